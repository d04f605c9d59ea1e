package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Integer maths (random numbers, x1024 sine and cosine by degree, angles, distances) and small
 * helpers for resources, record stores and images.
 */
public final class MathUtil {
   /**
    * One generator shared by all callers, seeded by the platform.
    */
   private static final Random rnd = new Random();
   /**
    * One entry per whole degree. Cosine reads the same table at degree + 90 after wrapping.
    */
   private static final int[] SIN = new int[360];

   static {
      for (int i = 0; i < 360; ++i) {
         // Rounds half up to the nearest integer, e.g. sin 30 = 0.5 * 1024 = 512 and sin 90 =
         // 1024.
         SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
      }
   }

   /** A number from 0 to n - 1; 0 when n is not positive. */
   public static int random(int n) {
      if (n <= 0) {
         return 0;
      }
      return rnd.nextInt(n);
   }

   /** Either a or b, at even odds. */
   public static int randomBetween(int a, int b) {
      return random(2) == 0 ? a : b;
   }

   public static int abs(int v) {
      return v < 0 ? -v : v;
   }

   public static int sign(int v) {
      return v > 0 ? 1 : (v < 0 ? -1 : 0);
   }

   /** The angle brought into 0..359 degrees. */
   public static int wrapAngle(int degrees) {
      // Java's % keeps the sign of the dividend, so -90 % 360 is -90, which is then lifted to 270.
      degrees %= 360;
      return degrees < 0 ? degrees + 360 : degrees;
   }

   /** Sine of an angle in degrees, times 1024. */
   public static int sin(int degrees) {
      return SIN[wrapAngle(degrees)];
   }

   /** Cosine of an angle in degrees, times 1024. */
   public static int cos(int degrees) {
      return SIN[wrapAngle(degrees + 90)];
   }

   /**
    * Direction of the vector (dx, dy) in degrees 0..359, counted from the x axis towards y (so
    * callers pass screen dy negated to count upwards).
    */
   public static int angle(int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return 0;
      }
      int ax = abs(dx);
      int ay = abs(dy);
      // Worked example for (1, 1): d climbs until SIN[45] = 724 no longer falls below SIN[135] =
      // 724, so the result is 45. ax times 1024 overflows an int once ax passes about 2,097,000.
      int d = 0;
      // first-quadrant angle: the smallest d whose tangent reaches ay / ax
      while (d < 90 && ax * SIN[d] < ay * SIN[d + 90]) {
         ++d;
      }
      // Maps the first-quadrant d into its quadrant. d = 0 with dy < 0 gives 360, which wraps to
      // 0.
      if (dx >= 0) {
         return dy >= 0 ? d : wrapAngle(360 - d);
      }
      return dy >= 0 ? 180 - d : 180 + d;
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      int dx = x2 - x1;
      int dy = y2 - y1;
      // The squares are taken in double so large offsets do not overflow int. The cast truncates,
      // so (0,0) to (1,1) gives 1.
      return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
   }

   public static InputStream openResource(String path) {
      return MathUtil.class.getResourceAsStream(path);
   }

   /** The first record of the named record store (no bytes when empty), or null when there is none. */
   public static byte[] readRecord(String name) {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(name, false);
         // A store that exists but holds no records reads as absent, the same as a missing one.
         if (store.getNumRecords() == 0) {
            return null;
         }
         byte[] data = store.getRecord(1);
         return data != null ? data : new byte[0]; // MIDP reads a record of no bytes as null
      } catch (Exception e) {
         // Any failure ends in null, including a missing store, since it is opened without
         // creating it.
         return null;
      } finally {
         close(store);
      }
   }

   /** Stores data as the first record of the named record store, creating the store if needed. */
   public static void writeRecord(String name, byte[] data) {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(name, true);
         if (store.getNumRecords() > 0) {
            // Record 1 is overwritten rather than a record added, so the store keeps a single
            // record.
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }
      } catch (Exception e) {
         // Failures are only printed. The caller is not told that nothing was stored.
         e.printStackTrace();
      } finally {
         close(store);
      }
   }

   /**
    * Errors while closing are swallowed, so the finally blocks never replace a result or throw.
    */
   private static void close(RecordStore store) {
      if (store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }
   }

   /** An image from PNG bytes. */
   public static Image decodeImage(byte[] data) {
      return Image.createImage(data, 0, data.length);
   }

   /** The w x h region of source at (x, y) as an image of its own. */
   public static Image cropImage(int x, int y, int w, int h, Image source) {
      // Transform 0 copies the region unrotated. The region must lie inside the source.
      return Image.createImage(source, x, y, w, h, 0);
   }
}
