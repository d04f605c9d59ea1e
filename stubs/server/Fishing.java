/*
 * Part of the stand-in game server (see GameServer): fishing, the game hub's fifth game, on the
 * water of a city's region (Region.MAP's '~' cells): the place joined (87, answered with the lines
 * of the others fishing there), a line cast from the water (86, then 82 to the place), the prompts
 * once the line has settled (91, each a key drawn as an arrow on a placeholder image), the answer
 * (84, a catch with the catcher's bag sent anew, -47), and the line taken in (85) or the water
 * left (82).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

final class Fishing {
   /** The answers the client records for the keys 2, 4, 6 and 8, and the arrows drawn for the answers 1 to 4 (left, up, right, down). */
   static final byte[] KEYS = {2, 1, 3, 4};
   private static final int[][] ARROWS_X = {{2, 14, 14}, {8, 2, 14}, {14, 2, 2}, {8, 2, 14}};
   private static final int[][] ARROWS_Y = {{8, 2, 14}, {2, 14, 14}, {8, 2, 14}, {14, 2, 2}};
   /** The prompts of a cast, the time for each, and how long a cast line takes to settle. */
   static final int PROMPTS = 4;
   static final short PROMPT_MILLIS = 2000;
   static final long SETTLE_MILLIS = 6000;

   private final Region region;
   private final Random random = new Random();

   Fishing(Region region) {
      this.region = region;
   }

   /** Handles a request of fishing; false when the type is not one of them. */
   boolean handle(final GameServer.Session session, byte type, DataInputStream in) throws IOException {
      final Account account = session.account;
      if (account == null || account.stage != Region.REGION && !(type == 87 && account.stage == 3)) {
         return false;
      }
      Reply out = new Reply();
      switch (type) {
         case 87: {
            if (account.stage != Region.REGION) {
               // from the games' stage: the region's first, where the hub shows again to be chosen from
               this.region.switchStage(session, Region.REGION);
               return true;
            }
            if (account.city == -1 && account.chosenCity != -1) {
               account.city = account.chosenCity;
               this.region.sendToOthers(session, (byte) 51, this.region.arrival(account));
            }
            Vector others = this.region.others(session);
            for (int i = 0; i < others.size(); ++i) {
               Account other = ((GameServer.Session) others.elementAt(i)).account;
               if (other.prompts != null) {
                  Reply line = new Reply();
                  line.writeInt(other.id);
                  line.writeByte(2); // pulling
                  session.send(type, line.bytes());
               }
            }
            return true;
         }
         case 86: {
            // a cast: only from the water, where the client sat the player down (pose 2, or 13 with a line out before)
            if (account.pose != 2 && account.pose != 13 || !Region.water(account.x, account.y)) {
               out.writeBoolean(false);
               out.writeUTF("H\u00e3y ch\u1ecdn ch\u1ed7 c\u00f3 n\u01b0\u1edbc \u0111\u1ec3 c\u00e2u");
               session.send(type, out.bytes());
               return true;
            }
            final byte[] prompts = new byte[PROMPTS];
            for (int i = 0; i < PROMPTS; ++i) {
               prompts[i] = KEYS[this.random.nextInt(KEYS.length)];
            }
            account.prompts = prompts;
            account.fish = Catalogue.FISH[this.random.nextInt(Catalogue.FISH.length)];
            out.writeBoolean(true);
            session.send(type, out.bytes());
            Reply cast = new Reply();
            cast.writeInt(account.id);
            this.region.sendToPlace(session, (byte) 82, cast.bytes());
            new Thread() {
               public void run() {
                  try {
                     Thread.sleep(SETTLE_MILLIS);
                     if (account.prompts == prompts) {
                        Fishing.this.region.sendToPlace(session, (byte) 91, sequence(account));
                     }
                  } catch (Exception e) {
                     // the player is gone
                  }
               }
            }.start();
            return true;
         }
         case 84: {
            // the keys the prompts asked for catch the fish; any other key, or a prompt let pass, misses it
            byte[] answers = new byte[in.readByte()];
            in.readFully(answers);
            boolean caught = account.prompts != null && Arrays.equals(answers, account.prompts);
            out.writeInt(account.id);
            out.writeShort(caught ? account.fish : -1);
            this.region.sendToPlace(session, type, out.bytes());
            if (caught) {
               account.items.addElement(new short[] {account.fish, 0, 0});
               session.send((byte) -47, Shop.bag(account)); // the catcher's client shows its bag as sent
               Reply shown = new Reply();
               shown.writeInt(account.id);
               shown.writeByte(0);
               shown.writeByte(0);
               shown.writeInt(account.fish);
               shown.writeShort(answers.length);
               this.region.sendToOthers(session, (byte) 88, shown.bytes());
            }
            account.prompts = null;
            return true;
         }
         case 85:
         case 82:
            // the line taken in, or the water left: the line goes from the place
            account.prompts = null;
            out.writeInt(account.id);
            this.region.sendToPlace(session, (byte) 85, out.bytes());
            return true;
         default:
            return false;
      }
   }

   /** The prompts of the player's cast (91): the fish on the line, the time each, their images. */
   private static byte[] sequence(Account account) throws IOException {
      Reply out = new Reply();
      out.writeInt(account.id);
      out.writeShort(account.fish);
      out.writeShort(PROMPT_MILLIS);
      out.writeByte(account.prompts.length);
      for (int i = 0; i < account.prompts.length; ++i) {
         BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = image.createGraphics();
         int arrow = account.prompts[i] - 1;
         g.setColor(Color.WHITE);
         g.fillPolygon(ARROWS_X[arrow], ARROWS_Y[arrow], 3);
         g.dispose();
         ByteArrayOutputStream png = new ByteArrayOutputStream();
         ImageIO.write(image, "png", png);
         out.writeShort(png.size());
         png.writeTo(out);
      }
      return out.bytes();
   }
}
