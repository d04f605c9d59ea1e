/*
 * Part of the stand-in game server (see GameServer): the stage switches (-1), the world map's
 * cities and the region they open (stage 9), where the players of one city walk, pose, chat and
 * act on each other, and the routes of the login reply.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

final class Region {
   /** The region the world map's cities open (the client's enterRegion(9, city)). */
   static final byte REGION = 9;
   /** The tutorial's intro, a region of its own on the same map, where a new player comes in first. */
   static final byte INTRO = 13;
   /** The stand-in opens the first six cities of the world map; the others are refused. */
   static final int OPEN_CITIES = 6;
   /** Side of a cell in map units, as the client's BoardConfig.tileSize. */
   static final int CELL = 24;
   /**
    * The region's cells, a row a line: '.' walkable (cell value 80, the client's open ground, where
    * a pose is left: Avatar.checkCeiling), '#' blocked (0), '~' water to fish in (79), 's' the
    * city's sign (84), which shows the city's number. The client casts a line to the left of the
    * water (to the right only before a lake's cell: FishingScreen), so the water has four cells of
    * ground on its left, where the line and its prompts land in view.
    */
   static final String[] MAP = {
      "####################",
      "#......#...........#",
      "#......#...........#",
      "#..........####....#",
      "#......#...........#",
      "###.####.s.........#",
      "#..................#",
      "#.....#####........#",
      "#....~~~~..........#",
      "#..........#.......#",
      "####################",
   };
   /** The cell value of water, where the client sits a player down to fish (Avatar.tryEnterTile). */
   static final byte WATER = 79;
   /** The cell value of the city's sign (BoardConfig.CITY_SIGN), a walkable cell. */
   static final byte SIGN = 84;

   /** Whether a point of the map (map units) is in water. */
   static boolean water(int x, int y) {
      return MAP[y / CELL].charAt(x / CELL) == '~';
   }

   /** Where a player enters: the middle of cell (4, 6). */
   static final short START_X = 4 * CELL + CELL / 2;
   static final short START_Y = 6 * CELL + CELL / 2;
   /**
    * The routes of the login reply, the places a player goes to: the first three open the stages
    * of other screens, the others a menu of the server's (see Shop.openPlace).
    */
   static final String[] ROUTES = {"N\u00f4ng tr\u1ea1i", "Tr\u00f2 ch\u01a1i", "Nh\u00e0 ri\u00eang", "C\u1eeda h\u00e0ng",
      "Ng\u00e2n h\u00e0ng", "Ch\u1ee3", "Quay s\u1ed1"};
   static final byte[] ROUTE_STAGES = {10, 3, 11};

   /**
    * The pending entries of the login reply: their text and whom they are for (0 the player, 1
    * the player selected), and the kinds each shows in turn, POSE_TICKS apart.
    */
   static final String[] ENTRIES = {"Nhảy", "Vẫy tay"};
   static final byte[] ENTRY_KINDS = {0, 1};
   static final short[][] ENTRY_POSES = {{5, 6, 5, 6, 0}, {7, 0}};
   static final short POSE_TICKS = 10;
   /** The region's one zone (-84): its id, and where and how far it reaches. */
   static final byte ZONE = 1;
   static final byte ZONE_CELL = 8;
   static final short ZONE_RADIUS = 48;

   /** The action of a friend request (RegionSender.sendPlayerAction(id, 100)). */
   static final short FRIEND_REQUEST = 100;

   /** Each city's box: the item in it, where it stands, and how many it holds at first. */
   static final short BOX_ITEM = 7;
   static final short BOX_X = 8 * CELL + CELL / 2;
   static final short BOX_Y = 6 * CELL + CELL / 2;
   static final int BOX_COUNT = 5;

   private final GameServer server;
   private final int[] boxes = new int[OPEN_CITIES];

   Region(GameServer server) {
      this.server = server;
      for (int i = 0; i < OPEN_CITIES; ++i) {
         this.boxes[i] = BOX_COUNT;
      }
   }

   /** Handles a request of the region; false when the type is not one of them. */
   boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      if (account == null) {
         return false;
      }
      switch (type) {
         case -1:
            switchStage(session, in.readByte());
            return true;
         case -96:
            switchStage(session, REGION); // the game hub left: back to the region
            return true;
         case 50:
            return enter(session, in.readByte(), in.readByte());
         case 54: {
            account.x = in.readShort();
            account.y = in.readShort();
            account.direction = in.readByte();
            Reply out = new Reply();
            out.writeInt(account.id);
            out.writeShort(account.x);
            out.writeShort(account.y);
            out.writeByte(account.direction);
            sendToOthers(session, type, out.bytes());
            boolean away = account.x / CELL != START_X / CELL || account.y / CELL != START_Y / CELL;
            if (account.tutorial != 0 && account.stage == REGION && away) {
               lead(session);
            }
            return true;
         }
         case 57: {
            // 100 and more is an expression (100 + its kind), less a pose.
            int mode = in.readByte();
            if (mode >= 100) {
               account.expression = (byte) (mode - 100);
            } else {
               account.pose = (byte) mode;
            }
            sendToOthers(session, type, poseReply(account.id, mode));
            return true;
         }
         case 55: {
            Reply out = new Reply();
            out.writeInt(account.id);
            out.writeUTF(in.readUTF());
            sendToPlace(session, type, out.bytes());
            return true;
         }
         case -6: {
            // A private line reaches its target only, wherever that player is.
            GameServer.Session target = this.server.sessionOf(in.readInt());
            if (target != null) {
               Reply out = new Reply();
               out.writeInt(account.id);
               out.writeUTF(account.name);
               out.writeUTF(in.readUTF());
               target.send(type, out.bytes());
            }
            return true;
         }
         case 59:
            ask(session, in.readInt(), in.readShort());
            return true;
         case -19:
            answer(session, in.readInt(), in.readByte() != 0);
            return true;
         case -69:
            // the yes to a friend request (-68)
            answer(session, in.readInt(), true);
            return true;
         case -22: {
            Account other = this.server.find(in.readInt());
            if (other != null) {
               session.send(type, Shop.stats(other));
            }
            return true;
         }
         case 34: {
            in.readByte();
            Account other = this.server.find(in.readInt());
            Reply out = new Reply();
            if (other == null) {
               out.writeInt(-1);
            } else {
               // A player's price is its money; the four stats are its first four attributes.
               out.writeInt(other.id);
               out.writeUTF(other.name);
               out.writeInt(other.money);
               out.writeShort(0);
               out.writeInt(other.experience);
               for (int i = 0; i < 4; ++i) {
                  out.writeInt(other.attributes[i]);
               }
            }
            session.send(type, out.bytes());
            return true;
         }
         case -85: {
            // a pending entry of the login reply, run by the player: its timed poses to the place
            int entry = in.readShort();
            in.readInt(); // the player it is aimed at: the stand-in's entries are shown by the user alone
            if (entry >= 0 && entry < ENTRY_POSES.length) {
               Reply out = new Reply();
               out.writeInt(account.id);
               out.writeByte(ENTRY_POSES[entry].length);
               for (int i = 0; i < ENTRY_POSES[entry].length; ++i) {
                  out.writeByte(0);
                  out.writeShort(POSE_TICKS);
                  out.writeShort(ENTRY_POSES[entry][i]);
               }
               sendToPlace(session, type, out.bytes());
            }
            return true;
         }
         case -84:
            // the animation of a zone the client lacks (see zone)
            session.send(type, animation(in.readByte()));
            return true;
         case -23: {
            // the friends of the player named: each with whether it is online, and its money
            Account named = this.server.named(in.readUTF());
            Reply out = new Reply();
            for (int i = 0; named != null && i < named.friends.size(); ++i) {
               Account friend = this.server.find(((Integer) named.friends.elementAt(i)).intValue());
               out.writeUTF(friend.name);
               out.writeUTF(this.server.sessionOf(friend.id) != null ? "Trực tuyến" : "Vắng mặt");
               out.writeUTF("");
               out.writeUTF(friend.money + " xu");
            }
            session.send(type, out.bytes());
            return true;
         }
         case 89: {
            // one taken from the city's box: into the bag, and the box's new count to the place
            in.readInt();
            if (account.city == -1 || this.boxes[account.city] == 0) {
               return true;
            }
            this.boxes[account.city]--;
            if (account.item(BOX_ITEM) == null) {
               account.items.addElement(new short[] {BOX_ITEM, 0, 0});
            }
            Reply out = new Reply();
            out.writeByte(1);
            out.writeInt(0);
            out.writeInt(this.boxes[account.city]);
            sendToPlace(session, type, out.bytes());
            return true;
         }
         case -20: {
            // the client says so itself; the friendship ends on both sides
            Account other = this.server.find(in.readInt());
            if (other != null) {
               account.friends.removeElement(new Integer(other.id));
               other.friends.removeElement(new Integer(account.id));
            }
            return true;
         }
         default:
            return false;
      }
   }

   /** The player leaves the place it stood in: the others there see it go (53). */
   void leave(GameServer.Session session) throws IOException {
      Account account = session.account;
      if (account == null || account.city == -1) {
         return;
      }
      Reply out = new Reply();
      out.writeInt(account.id);
      sendToOthers(session, (byte) 53, out.bytes());
      account.city = -1;
   }

   void switchStage(GameServer.Session session, byte stage) throws IOException {
      if (stage != REGION) {
         leave(session);
      }
      synchronized (session) { // the place's messages to the player come before the switch or not at all (sendToOthers)
         session.account.stage = stage;
         session.send((byte) -1, new byte[] {stage});
      }
   }

   /**
    * A city chosen on the world map switches the client to the region's stage first; the client
    * then asks for the region's entrance (city -1), and gets the map (-93) and the entry (50) of
    * the city chosen, or -1 for a city that is not open.
    */
   private boolean enter(GameServer.Session session, byte region, byte city) throws IOException {
      Account account = session.account;
      if (region == -1 && account.stage == REGION) {
         region = REGION; // back from the games, which don't say the region they were left from
      }
      if (region != REGION && region != INTRO) {
         return false; // the other places come with their own stages
      }
      if (city != -1) {
         account.chosenCity = city;
      }
      if (account.stage != REGION) {
         switchStage(session, REGION);
         return true;
      }
      city = account.chosenCity;
      if (city < 0 || city >= OPEN_CITIES) {
         session.send((byte) 50, new byte[] {region, -1});
         return true;
      }
      leave(session);
      account.city = city;
      account.x = START_X;
      account.y = START_Y;
      region = account.tutorial == INTRO ? INTRO : REGION; // a new player comes in at the intro
      session.send((byte) -93, map(region));
      Vector others = others(session);
      Reply out = new Reply();
      out.writeByte(region);
      out.writeByte(city);
      out.writeShort(account.x);
      out.writeShort(account.y);
      out.writeByte(others.size());
      for (int i = 0; i < others.size(); ++i) {
         Account other = ((GameServer.Session) others.elementAt(i)).account;
         out.writeInt(other.id);
         out.writeUTF(other.name);
         other.writeLook(out);
         out.writeShort(other.x);
         out.writeShort(other.y);
         out.writeByte(other.badge);
      }
      for (int i = 0; i < others.size(); ++i) {
         out.writeByte(((GameServer.Session) others.elementAt(i)).account.direction);
      }
      for (int i = 0; i < others.size(); ++i) {
         out.writeByte(100 - ((GameServer.Session) others.elementAt(i)).account.dropProgress);
      }
      for (int i = 0; i < others.size(); ++i) {
         out.writeShort(((GameServer.Session) others.elementAt(i)).account.icon);
      }
      // the city's box of gifts, a placed item (type 5, slot 0) the players take from (89)
      out.writeByte(1);
      out.writeByte(5);
      out.writeShort(BOX_ITEM);
      out.writeInt(this.boxes[city]);
      out.writeShort(BOX_X);
      out.writeShort(BOX_Y);
      session.send((byte) 50, out.bytes());
      session.send((byte) -84, zone());
      for (int i = 0; i < others.size(); ++i) {
         Account other = ((GameServer.Session) others.elementAt(i)).account;
         session.send((byte) 57, poseReply(other.id, other.pose));
         session.send((byte) 57, poseReply(other.id, other.expression + 100));
      }
      sendToOthers(session, (byte) 51, arrival(account));
      return true;
   }

   /**
    * The tutorial leads its player on once it walks away from where it came in: the walk is the one
    * request a client sends in a region while the tutorial has cleared the region's soft keys.
    * From the intro's region it goes into the city; from the city to its farm (stage 10, the key of
    * the city's first tutorial step), each time, until the player is out of the tutorial (see Shop).
    */
   private void lead(GameServer.Session session) throws IOException {
      Account account = session.account;
      if (account.tutorial == INTRO) {
         account.tutorial = REGION;
         enter(session, REGION, (byte) -1);
      } else {
         switchStage(session, (byte) 10);
      }
   }

   /** The player as the others get it on arrival (51). */
   byte[] arrival(Account account) throws IOException {
      Reply out = new Reply();
      out.writeInt(account.id);
      out.writeUTF(account.name);
      account.writeLook(out);
      out.writeShort(account.x);
      out.writeShort(account.y);
      out.writeByte(account.badge);
      out.writeByte(100 - account.dropProgress);
      out.writeShort(account.icon);
      return out.bytes();
   }

   /**
    * A request to another player in the same place goes to that player, a friend request (100) as
    * its confirm (-68), any other (101 challenge, ...) as a dialog (-21); the answer comes back
    * through answer.
    */
   private void ask(GameServer.Session session, int targetId, short action) throws IOException {
      Account account = session.account;
      GameServer.Session target = this.server.sessionOf(targetId);
      if (target == null || !samePlace(account, target.account)) {
         optionReply(session, account.id, targetId, "Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng c\u00f2n \u1edf \u0111\u00e2y");
         return;
      }
      target.account.askedBy = account.id;
      target.account.askedAction = action;
      Reply out = new Reply();
      if (action == FRIEND_REQUEST) {
         out.writeByte(0);
         out.writeInt(account.id);
         target.send((byte) -68, out.bytes());
         return;
      }
      out.writeInt(account.id);
      out.writeUTF(account.name);
      out.writeUTF(account.name + " mu\u1ed1n " + (action == 101 ? "th\u00e1ch \u0111\u1ea5u" : "l\u00e0m quen") + " v\u1edbi b\u1ea1n");
      target.send((byte) -21, out.bytes());
   }

   /** The asked player's yes shows the pair's action to the place (59); a no goes to the asker. */
   private void answer(GameServer.Session session, int askerId, boolean yes) throws IOException {
      Account account = session.account;
      GameServer.Session asker = this.server.sessionOf(askerId);
      if (asker == null || account.askedBy != askerId) {
         return;
      }
      account.askedBy = -1;
      if (yes && account.askedAction == FRIEND_REQUEST && !account.friends.contains(new Integer(askerId))) {
         account.friends.addElement(new Integer(askerId));
         asker.account.friends.addElement(new Integer(account.id));
      }
      if (!yes) {
         optionReply(asker, askerId, account.id, account.name + " t\u1eeb ch\u1ed1i");
         return;
      }
      Reply out = new Reply();
      out.writeInt(askerId);
      out.writeInt(account.id);
      out.writeShort(account.askedAction);
      out.writeShort(0);
      sendToPlace(session, (byte) 59, out.bytes());
   }

   private static void optionReply(GameServer.Session session, int id, int targetId, String text) throws IOException {
      Reply out = new Reply();
      out.writeInt(id);
      out.writeInt(targetId);
      out.writeShort(-1);
      out.writeUTF(text);
      session.send((byte) 59, out.bytes());
   }

   private static byte[] poseReply(int id, int mode) throws IOException {
      Reply out = new Reply();
      out.writeInt(id);
      out.writeByte(mode);
      return out.bytes();
   }

   private static boolean samePlace(Account a, Account b) {
      return a.stage == REGION && b.stage == REGION && a.city != -1 && a.city == b.city;
   }

   /** The sessions of the others in the player's place. */
   Vector others(GameServer.Session session) {
      Vector list = new Vector();
      synchronized (this.server.sessions) {
         for (int i = 0; i < this.server.sessions.size(); ++i) {
            GameServer.Session other = (GameServer.Session) this.server.sessions.elementAt(i);
            if (other != session && other.account != null && samePlace(session.account, other.account)) {
               list.addElement(other);
            }
         }
      }
      return list;
   }

   void sendToOthers(GameServer.Session session, byte type, byte[] payload) throws IOException {
      Vector list = others(session);
      for (int i = 0; i < list.size(); ++i) {
         GameServer.Session other = (GameServer.Session) list.elementAt(i);
         synchronized (other) {
            // still there: one switched to another stage meanwhile would read it as that stage's
            // message of the type (a move, 54, as the farm's tile chunk)
            if (samePlace(session.account, other.account)) {
               other.send(type, payload);
            }
         }
      }
   }

   void sendToPlace(GameServer.Session session, byte type, byte[] payload) throws IOException {
      sendToOthers(session, type, payload);
      session.send(type, payload);
   }

   /** The region's zone (-84 kind 0): a circle round a cell, with no end time. */
   private static byte[] zone() throws IOException {
      Reply out = new Reply();
      out.writeByte(0);
      out.writeByte(ZONE);
      out.writeByte(0); // mode 0: timed
      out.writeByte(ZONE_CELL);
      out.writeShort(0); // free to enter
      out.writeByte(1); // a circle
      out.writeShort(ZONE_RADIUS);
      out.writeInt(0);
      return out.bytes();
   }

   /** A zone's animation (-84 of another kind): one blank frame, as the art can't be had. */
   private static byte[] animation(byte id) throws IOException {
      byte[] image = Catalogue.image(id);
      Reply out = new Reply();
      out.writeByte(1);
      out.writeByte(id);
      out.write(image, 2, image.length - 2); // the blank image with its length
      out.writeByte(1);
      out.write(new byte[] {0, 0, 0, Catalogue.FRAME_SIZE, Catalogue.FRAME_SIZE});
      out.writeByte(0); // no groups
      out.writeByte(0); // no data
      return out.bytes();
   }

   /** The region's map (-93) as map id: its cells, no cell images, and a backdrop drawn from the cells. */
   static byte[] map(byte id) throws IOException {
      Reply out = mapHead(id, MAP);
      out.writeShort(0);
      return out.bytes();
   }

   /** A map (-93) up to its extras: its id, its cells ('.' open) and a backdrop drawn from them. */
   static Reply mapHead(byte id, String[] rows) throws IOException {
      int columns = rows[0].length();
      byte[] cells = new byte[columns * rows.length];
      BufferedImage image = new BufferedImage(columns * CELL, rows.length * CELL, BufferedImage.TYPE_INT_RGB);
      for (int row = 0; row < rows.length; ++row) {
         for (int column = 0; column < columns; ++column) {
            char cell = rows[row].charAt(column);
            cells[row * columns + column] = (byte) (cell == '.' ? 80 : cell == '~' ? WATER : cell == 's' ? SIGN : 0);
            for (int y = 0; y < CELL; ++y) {
               for (int x = 0; x < CELL; ++x) {
                  image.setRGB(column * CELL + x, row * CELL + y, cell == '~' ? 0x1e88e5 : cell == '#' ? 0x5d4037 : 0x7cb342);
               }
            }
         }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      Reply out = new Reply();
      out.writeByte(id);
      out.writeByte(-1); // the world map's kind: the client asks for no sub screen
      out.writeShort(0);
      out.writeByte(columns);
      out.writeShort(cells.length);
      out.write(cells);
      out.writeByte(0);
      out.writeShort(png.size());
      png.writeTo(out);
      return out;
   }
}
