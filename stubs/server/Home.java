/*
 * Part of the stand-in game server (see GameServer): the player's home (stage 11), a room of its
 * own with the furniture the player placed in it, kept while the server runs.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;

final class Home {
   /** The home's map id, as the client enters it (RegionSender.enterRegion(21, 0)). */
   static final byte MAP_ID = 21;
   static final String[] ROOM = {
      "##########",
      "#........#",
      "#........#",
      "#........#",
      "#........#",
      "#........#",
      "##########",
   };
   /** Where the player enters: the middle of cell (4, 3). */
   static final short START_X = 4 * Region.CELL + Region.CELL / 2;
   static final short START_Y = 3 * Region.CELL + Region.CELL / 2;
   /** The furniture there is, by id: the catalogue's map frames (-37) and the home map's frames. */
   static final String[] FURNITURE = {"Gh\u1ebf", "B\u00e0n", "T\u1ee7"};
   /** The image id of furniture id 0; the others follow (-80, blank). */
   static final short IMAGE = 2000;

   /** Handles a request of the home; false when the type is not one of them. */
   boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      if (account == null || account.stage != 11) {
         return false;
      }
      switch (type) {
         case 50:
            if (in.readByte() != MAP_ID) {
               return false;
            }
            enter(session);
            return true;
         case -67: {
            // the player's own look in the home: its expression and pose
            in.readByte();
            Reply out = new Reply();
            out.writeByte(0);
            out.writeShort(account.expression);
            out.writeByte(account.pose);
            session.send(type, out.bytes());
            return true;
         }
         case -74:
         case -66: {
            // a piece placed (-74) where the player stands, or taken away (-66)
            byte[] piece = {(byte) in.readShort(), in.readByte(), in.readByte()};
            byte[] placed = find(account, piece);
            if (type == -74 && placed == null && piece[0] >= 0 && piece[0] < FURNITURE.length) {
               account.furniture.addElement(piece);
            } else if (type == -66 && placed != null) {
               account.furniture.removeElement(placed);
            } else {
               return true;
            }
            Reply out = new Reply();
            out.writeShort(piece[0]);
            out.writeByte(piece[1]);
            out.writeByte(piece[2]);
            session.send(type, out.bytes());
            return true;
         }
         case 76:
         case 77:
            // moves and chat in one's own home: no one else is there to tell
            return true;
         default:
            return false;
      }
   }

   private static byte[] find(Account account, byte[] piece) {
      for (int i = 0; i < account.furniture.size(); ++i) {
         byte[] placed = (byte[]) account.furniture.elementAt(i);
         if (placed[0] == piece[0] && placed[1] == piece[1] && placed[2] == piece[2]) {
            return placed;
         }
      }
      return null;
   }

   /** The room (-93, its furniture frames and the pieces placed) and the entry (50). */
   private void enter(GameServer.Session session) throws IOException {
      Account account = session.account;
      Reply map = Region.mapHead(MAP_ID, ROOM);
      map.writeShort(1);
      map.writeByte(FURNITURE.length);
      for (int i = 0; i < FURNITURE.length; ++i) {
         map.writeByte(i);
         map.writeShort(IMAGE + i);
         map.writeByte(0);
         map.writeShort(0);
         map.writeShort(0);
         map.writeByte(0);
      }
      map.writeByte(account.furniture.size());
      for (int i = 0; i < account.furniture.size(); ++i) {
         byte[] piece = (byte[]) account.furniture.elementAt(i);
         map.writeByte(0);
         map.write(piece);
      }
      session.send((byte) -93, map.bytes());
      account.x = START_X;
      account.y = START_Y;
      Reply out = new Reply();
      out.writeByte(MAP_ID);
      out.writeByte(0);
      out.writeShort(account.x);
      out.writeShort(account.y);
      out.writeByte(0); // no one else
      out.writeByte(0); // no placed items
      session.send((byte) 50, out.bytes());
   }
}
