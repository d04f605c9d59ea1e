package unnamed;

import java.util.Calendar;

import main.GameCanvas;

/** The view-time entry of the utilities menu: shows the time and the date, with a greeting. */
final class ShowTimeAction implements Action {
   public final void execute() {
      Calendar now = Calendar.getInstance();
      // Minutes under 10 get a leading zero, so 5 shows as ":05". Hours are not padded.
      int minute = now.get(Calendar.MINUTE);
      // Calendar.MONTH counts from 0, hence the plus one. The time is local to the device's
      // default time zone.
      GameCanvas.showMessage(now.get(Calendar.HOUR_OF_DAY) + (minute < 10 ? ":0" : ":") + minute + "  "
            + now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR)
            + "\n" + GreetingTask.greeting(now.get(Calendar.HOUR_OF_DAY)));
   }
}
