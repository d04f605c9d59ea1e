package main;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SettingsScreen;
import unnamed.ByteRecord;
import unnamed.Avatar;
import unnamed.SplashCanvas;

/**
 * The MIDlet. It shows the splash first and, once the splash has painted, the game canvas with
 * the first screen; it holds the values of the player's session.
 */
public class GameMidlet extends MIDlet {
   /** Address of the game server unless the MIDlet property Server-Address names another. */
   public static final String DEFAULT_SERVER = "socket://127.0.0.1:7777";

   /**
    * Set by the constructor; serverAddress allows it to be null.
    */
   public static GameMidlet midlet;
   /** The local player. */
   public static Avatar player = new Avatar();
   /** Stage of the game: 3, 8, 9, 10 or 11. */
   public static int stage;
   public static ByteRecord playerStats = new ByteRecord();
   /** Offers of the selected city, and the list of the world's players. */
   public static Vector offerList;
   public static byte serverKind;
   public static String serverName;

   private boolean destroyed;

   public GameMidlet() {
      midlet = this;
   }

   protected void startApp() {
      // A resume after pause shows the existing canvas again, with no second splash or loop.
      if (GameCanvas.mainScreen != null) {
         GameCanvas.mainScreen.show();
         return;
      }
      Display.getDisplay(this).setCurrent(new SplashCanvas());
      // Checks every 100 ms until the splash ends, and gives up if the MIDlet is destroyed first.
      new Thread() {
         public void run() {
            while (SplashCanvas.splashActive && !destroyed) {
               try {
                  Thread.sleep(100);
               } catch (InterruptedException e) {
                  return;
               }
            }
            if (!destroyed) {
               startGame();
            }
         }
      }.start();
   }

   /** The step after the splash: shows the game canvas and puts up the first screen. */
   public void startGame() {
      GameCanvas.start();
      // the options kept in RMS (the name labels and the volume), which the map's drawing reads
      SettingsScreen.getInstance().load();
      GameCanvas.showLoginScreen();
   }

   protected void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
      // A second call does nothing, so notifyDestroyed runs once.
      if (this.destroyed) {
         return;
      }
      this.destroyed = true;
      if (GameCanvas.mainScreen != null) {
         // The frame loop ends at its next check.
         GameCanvas.mainScreen.stop();
      }
      notifyDestroyed();
   }

   /** The game server's address: the MIDlet property Server-Address, or DEFAULT_SERVER. */
   public static String serverAddress() {
      String address = midlet == null ? null : midlet.getAppProperty("Server-Address");
      return address == null ? DEFAULT_SERVER : address;
   }

   public static void openUrl(String url) {
      try {
         // A failure is only printed; the player is shown nothing.
         midlet.platformRequest(url);
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }
   }

   /** Sends a text message on a thread of its own. */
   public static void sendMessage(String address, String body) {
      new Thread(new SmsSender(address, body)).start();
   }
}
