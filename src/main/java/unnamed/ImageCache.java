/*
 * Loads images from the /img/ resource folder once per file name and keeps them in a static table,
 * so later requests for the same name return the same Image object.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
  private static Hashtable imageCache;

  static {
    imageCache = new Hashtable();
  }

  public static Image loadImage(String filename) {
    Image cached = (Image)imageCache.get(filename);
    if(cached != null) return cached;

    Image loaded;
    try {
      loaded = Image.createImage("/img/" + filename);
    } catch(IOException e) {
      e.printStackTrace();
      // A missing or unreadable file becomes a 1x1 placeholder, and it is cached too, so that name
      // is never loaded again.
      loaded = Image.createImage(1, 1);
    }
    imageCache.put(filename, loaded);
    return loaded;
  }
}
