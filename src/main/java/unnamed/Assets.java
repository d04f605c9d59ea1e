package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * Loads the images of a pack: openPack names the folder, loadImage reads "name.png" from it (or
 * from the resource root with no pack open), closePack ends the pack.
 */
public final class Assets {
   private static String folder = "/";

   public static void openPack(String pack) {
      // A pack named "trees" makes later loads read from the prefix, then "/trees/".
      folder = Strings.getResourcePrefix() + "/" + pack + "/";
   }

   public static void closePack() {
      // Loads go back to the resource root, as before any pack was opened.
      folder = "/";
   }

   /** The image, or null when the pack has no such image. */
   public static Image loadImage(String name) {
      try {
         // A missing file gives null, not an exception, so every caller must check the result.
         return Image.createImage(folder + name + ".png");
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Shows text on the status line while a screen loads its images. It is only asked to be
    * painted: the loads run on the network's thread too, which must not wait for the painting.
    */
   public static void showLoading(String text) {
      GameCanvas.showStatus(text);
      GameCanvas.refresh();
   }

   /** Takes the loading text off the status line. */
   public static void hideLoading() {
      GameCanvas.showStatus(null);
   }
}
