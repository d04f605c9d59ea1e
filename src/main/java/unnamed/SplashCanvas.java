/*
 * Shows a splash image centered on black, or ends the application when the image could not be
 * loaded or Flags2.ready is false. The constructor turns an array of codes into a resource path
 * and loads the image through openResource. openResource compares the resource's size with xorKey
 * and negates every byte before the image is built. splashActive stays true until the first
 * successful paint.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class SplashCanvas extends Canvas {
  public static boolean splashActive = true;

  private Image splashImage;
  private int xorKey;
  private int[] encodedPath;

  public SplashCanvas() {
    splashImage = null;
    xorKey = 1251;
    encodedPath = new int[]{1299, 1277, 1292, 1283, 1277, 1289, 1281, 1226, 1285, 1290};
    // The key is changed before use; that one value both shifts every code and is the expected
    // resource length.
    xorKey ^= 0x5e;
    for(int i = 0; i < encodedPath.length; i++) {
      encodedPath[i] = encodedPath[i] - xorKey;
    }
    try {
      splashImage = Image.createImage(openResource(buildPath(encodedPath)));
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private static String buildPath(int[] codes) {
    String path = "";
    for(int i = 0; i < codes.length; ++i) {
      // Each code plus 0x21 gives one character of the path.
      path = path + ((char)(int)(codes[i] + 0x21));
    }
    return path;
  }

  protected final void paint(Graphics g) {
    // A failed load leaves splashImage null, so the first paint ends the application.
    if(splashImage == null || !Flags2.ready) {
      GameMidlet.midlet.destroyApp(true);
      return;
    }
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
    // Cleared only after a real paint. HarvestAllAction does nothing while this is still true.
    splashActive = false;
  }

  private InputStream openResource(String path) throws IOException {
    InputStream rawstream;
    int length;
    // When the available byte count differs from xorKey, ready is cleared and destroyApp is
    // called, after which the method still reads the data.
    if((length = (rawstream = getClass().getResourceAsStream(path)).available()) != xorKey) {
      Flags2.ready = false;
      GameMidlet.midlet.destroyApp(true);
    }
    byte[] bytes = new byte[length];
    rawstream.read(bytes, 0, length);
    for(int i3 = 0; i3 < bytes.length; i3++) {
      // Each byte is negated to get the image data that is passed to Image.createImage.
      bytes[i3] = (byte)-bytes[i3];
    }
    ByteArrayInputStream instream = new ByteArrayInputStream(bytes);
    return instream;
  }
}
