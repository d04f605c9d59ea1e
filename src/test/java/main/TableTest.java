package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.Card;
import unnamed.TableListScreen;
import unnamed.RoomListScreen;
import unnamed.GameHubScreen;
import unnamed.MenuItem;
import unnamed.MusicPlayer;
import unnamed.ThirteenCardTable;
import unnamed.Strings;
import unnamed.TableScreen;

/** The card tables, from a player who takes the games' route, with a second player beside. */
public class TableTest {
   /**
    * One server serves the class; start leaves the player at the 13-card game's rooms, where
    * sitAtATableAndStartAGame begins.
    */
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("ann");
      toHub(0); // its music at half volume
      GameHubScreen.getInstance().handleCommand(0, 0); // choose its first game, the 13-card game: the rooms
      Emulator.await("the rooms", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == RoomListScreen.getInstance();
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   /** The hub's game of that index (its keys move along the icons), then room 1 and table 1. */
   static void sitAt(int game) throws Exception {
      // Each KEY_NUM6 moves one icon on; the pause lets each press take effect before the next.
      for (int i = 0; i < game; ++i) {
         GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6);
         Thread.sleep(100);
      }
      GameHubScreen.getInstance().handleCommand(0, 0);
      Emulator.await("the rooms", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == RoomListScreen.getInstance();
         }
      });
      choose(TableListScreen.getInstance()); // room 1: its tables
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // table 1: sat down, the owner
      // The screen alone is not enough: leftCommand is null until the table's first frame.
      Emulator.await("the table and its bar", new Emulator.Condition() { // its first frame sets the bar
         public boolean holds() {
            return GameCanvas.currentScreen instanceof TableScreen && ((TableScreen) GameCanvas.currentScreen).leftCommand != null;
         }
      });
   }

   /** A second player at table 1 of room 1 of the game of that sub-code, ready. */
   static RawClient beside(GameServer server, String name, byte game) throws Exception {
      RawClient other = new RawClient(server.getPort(), name);
      // The order matters: the game's sub-code (61) is sent and its reply awaited before sitting
      // down (8).
      other.send((byte) -1, new byte[] {3});
      other.send((byte) 61, new byte[] {game});
      other.receive((byte) 61);
      other.send((byte) 8, new byte[] {1, 1, 0, 0}); // room 1, table 1, no password
      final int id = other.id;
      Emulator.await(name + " at the table", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(id) != null;
         }
      });
      other.send((byte) 16, new byte[] {1, 1, 1}); // ready
      Emulator.await(name + " ready", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(id).visible;
         }
      });
      return other;
   }

   /**
    * Into the hub, by the route menu's second place, with that answer (2: none) to its music's
    * question; -1 where it was answered before, and is not asked again.
    */
   static void toHub(final int musicChoice) throws InterruptedException {
      GameCanvas.currentScreen.onActionSelected(2, 1);
      Emulator.await("the hub, and its music's question", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == GameHubScreen.getInstance()
                  && (musicChoice < 0 || GameCanvas.messageBox != null);
         }
      });
      // musicChoice presses of KEY_NUM8 then KEY_NUM5 pick that answer: 2 moves down twice, to
      // none; -1 presses nothing.
      for (int i = 0; i < musicChoice; ++i) {
         GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM8);
      }
      if (musicChoice >= 0) {
         GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      }
   }

   static void choose(final Object screen) throws InterruptedException {
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
      Emulator.await(screen.getClass().getName(), new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == screen;
         }
      });
   }

   /** The music's question, answered with half volume on the way in (start): the volume set, the track fetched (-51). */
   @Test
   public void theMusicsHalfVolumeSetsTheVolumeAndFetchesTheTrack() throws Exception {
      Field volume = MusicPlayer.class.getDeclaredField("volume");
      volume.setAccessible(true);
      // The half-volume answer given in start must leave the volume at 5.
      assertEquals(5, volume.getInt(MusicPlayer.instance));
      Emulator.await("the track", new Emulator.Condition() {
         public boolean holds() {
            return MusicPlayer.instance.indexOfTrack("1") != -1;
         }
      });
   }

   /** A game chosen (start), then logged in again: the games' route shows the hub, not that game's rooms. */
   @Test
   public void theGamesRouteShowsTheHubAgainAfterAGameWasChosen() throws Exception {
      // This relies on start having already chosen a game.
      RegionTest.logInToRegion("ann");
      toHub(-1);
   }

   /** The hub reached again by the rooms' way back (-1 [9]): its ranking (-7) is answered. */
   @Test
   public void theRankingIsAnsweredInTheHubReachedFromTheRooms() throws Exception {
      RegionTest.logInToRegion("ann");
      toHub(-1);
      GameHubScreen.getInstance().handleCommand(0, 0); // its first game: the rooms
      Emulator.await("the rooms", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == RoomListScreen.getInstance();
         }
      });
      RoomListScreen.getInstance().handleCommand(1, 0); // the way back
      Emulator.await("the hub", new Emulator.Condition() {
         public boolean holds() {
            // Stage 9 must also hold; the hub screen alone is not enough.
            return GameCanvas.currentScreen == GameHubScreen.getInstance() && GameMidlet.stage == 9;
         }
      });
      // The box is cleared so the wait sees only the ranking's own box; it is cleared again
      // afterwards so later tests do not find it.
      GameCanvas.messageBox = null;
      GameHubScreen.getInstance().handleCommand(2, 0); // the ranking
      Emulator.await("the ranking", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      assertEquals("X\u1ebfp h\u1ea1ng", LoginTest.shownText());
      GameCanvas.messageBox = null;
   }

   @Test
   public void sitAtATableAndStartAGame() throws Exception {
      choose(TableListScreen.getInstance()); // room 1: its tables
      choose(ThirteenCardTable.getInstance()); // table 1: sat down, the owner
      RawClient ben = new RawClient(server.getPort(), "ben");
      ben.send((byte) -1, new byte[] {3});
      ByteArrayOutputStream sit = new ByteArrayOutputStream();
      new DataOutputStream(sit).write(new byte[] {1, 1, 0, 0}); // room 1, table 1, no password
      ben.send((byte) 8, sit.toByteArray());
      final int benId = ben.id;
      Emulator.await("ben at the table", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(benId) != null;
         }
      });

      // the table menu's settings: the seat count only where the code offers it, not at this table
      ThirteenCardTable.getInstance().onActionSelected(1, 0);
      Vector settings = (Vector) field(GameCanvas.menu, "items");
      assertEquals(2, settings.size());
      for (int i = 0; i < settings.size(); ++i) {
         assertTrue(!Strings.seatCountText.equals(((MenuItem) settings.elementAt(i)).text));
      }
      // The menu is hidden so the next keys reach the table.
      GameCanvas.menu.visible = false;

      Emulator.await("the start command", new Emulator.Condition() { // the table's first frame sets its bar
         public boolean holds() {
            return ThirteenCardTable.getInstance().leftCommand != null;
         }
      });
      // Status is cleared first, so the wait sees only the refusal this press brings.
      setField(GameCanvas.class, "status", null);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start, with ben not ready
      Emulator.await("the refusal", new Emulator.Condition() {
         public boolean holds() {
            return Strings.notReadyText.equals(field(GameCanvas.class, "status"));
         }
      });

      ben.send((byte) 16, new byte[] {1, 1, 1}); // ready
      Emulator.await("ben ready", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(benId).visible;
         }
      });
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start
      Emulator.await("the hand", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.playing && hand().size() == 13;
         }
      });
      DataInputStream deal = ben.receive((byte) 20); // ben's own hand, none of ann's cards in it
      // The deal is read as two skipped bytes, the leader's index, then ben's 13 card ids.
      deal.skipBytes(2);
      assertEquals(0, deal.readByte()); // ann leads, in the deal of the test server (seed 1)
      byte[] cards = new byte[13];
      deal.readFully(cards);
      // Every id in ben's hand must differ from every card in ann's, so no card is dealt to both.
      for (int i = 0; i < 13; ++i) {
         for (int j = 0; j < hand().size(); ++j) {
            assertTrue(((Card) hand().elementAt(j)).cardId != cards[i]);
         }
      }

      // leaving while the game is on asks first
      GameCanvas.messageBox = null;
      ThirteenCardTable.getInstance().onBackPressed();
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf(Strings.confirmExit) >= 0);
      GameCanvas.messageBox = null; // stays

      // ann plays a card, which ben sees, with his turn next
      tap(Canvas.KEY_NUM6); // the next card
      // The card id is read after the focus moves and before raising, so it is the card that is
      // then played.
      byte card = ((Card) hand().elementAt(ThirteenCardTable.getInstance().focusIndex)).cardId;
      tap(Canvas.KEY_NUM2); // raised
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // played
      DataInputStream play = ben.receive((byte) 21);
      play.skipBytes(2);
      // The play is read as two skipped bytes, the next turn's id, a count of 1, then the card
      // played.
      assertEquals(ben.id, play.readInt()); // ben's turn next
      assertEquals(1, play.readByte());
      assertEquals(card, play.readByte());
      Emulator.await("the card gone from ann's hand", new Emulator.Condition() {
         public boolean holds() {
            return hand().size() == 12;
         }
      });
      ben.close();
   }

   /**
    * Each key is released after a pause, and the pause that follows lets the table act before the
    * next key.
    */
   private static void tap(int key) throws InterruptedException {
      GameCanvas.mainScreen.keyPressed(key);
      Thread.sleep(100);
      GameCanvas.mainScreen.keyReleased(key);
      Thread.sleep(100);
   }

   private static Vector hand() {
      return (Vector) field(ThirteenCardTable.class, "hand");
   }

   static Object field(Class type, String name) {
      return field(type, null, name);
   }

   static Object field(Object owner, String name) {
      return field(owner.getClass(), owner, name);
   }

   /**
    * A reflection failure becomes an AssertionError, so callers need declare no exception.
    */
   private static Object field(Class type, Object owner, String name) {
      try {
         Field field = type.getDeclaredField(name);
         field.setAccessible(true);
         return field.get(owner);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Static fields only: the owner passed is null.
    */
   private static void setField(Class type, String name, Object value) throws Exception {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
   }
}
