package unnamed;

import java.util.Calendar;

import main.GameCanvas;

/** Started once with the farm menu: greets the player on the status line by the time of day. */
final class GreetingTask implements Runnable {
   public final void run() {
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(greeting(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
   }

   /** Early morning, morning, noon, afternoon, evening, night. */
   static String greeting(int hour) {
      // 4-5 early morning, 6-10 morning, 11-13 noon, 14-18 afternoon, 19-22 evening; 23 and 0-3
      // are night.
      int index = hour >= 4 && hour < 6 ? 0 : hour < 11 && hour >= 6 ? 1 : hour >= 11 && hour < 14 ? 2
            : hour >= 14 && hour < 19 ? 3 : hour >= 19 && hour < 23 ? 4 : 5;
      return TextResources.greetings[index];
   }
}
