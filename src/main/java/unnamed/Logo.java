package unnamed;

import javax.microedition.lcdui.Image;

/** The game's logo, loaded by the game hub and drawn on the title plate. */
public final class Logo {
   /**
    * Null until the game hub sets it.
    */
   public static Image logoImage;
}
