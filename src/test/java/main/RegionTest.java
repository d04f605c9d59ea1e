package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.BoardConfig;
import unnamed.ChatScreen;
import unnamed.CityMapScreen;
import unnamed.Avatar;
import unnamed.ItemListScreen;
import unnamed.Packet;
import unnamed.MessageDispatcher;

/** The region's jobs: the client in MicroEmulator and other players as raw clients, one server. */
public class RegionTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = enterRegion("ann");
   }

   /** A stand-in server, and the client (on those device options) logged in as name to the first city's region. */
   static GameServer enterRegion(String name, String... device) throws Exception {
      // Port 0 lets the system pick a free port.
      GameServer server = new GameServer(0).start();
      Emulator.run("main.StartedMidlet", server.getPort(), device);
      LoginTest.awaitAccountList();
      logInToRegion(name);
      return server;
   }

   /** From the account list, name logged in to the first city's region. */
   static void logInToRegion(String name) throws Exception {
      LoginTest.logIn(name, "pw");
      // the world map's choose key, on the city under the cursor (the first)
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
      awaitRegion();
   }

   static void awaitRegion() throws InterruptedException {
      Emulator.await("the region", new Emulator.Condition() {
         public boolean holds() {
            // The region is map 9 and stage 9, with the city map current.
            return GameCanvas.currentScreen == CityMapScreen.instance && BoardConfig.mapId == 9 && GameMidlet.stage == 9;
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   private static RawClient arrive(String name) throws Exception {
      return arrive(new RawClient(server.getPort(), name));
   }

   /** other, logged in, enters the region, and the player sees it on the map. */
   private static RawClient arrive(final RawClient other) throws Exception {
      other.enterRegion();
      Emulator.await("the other player on the map", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.findCreature(other.id) != null;
         }
      });
      return other;
   }

   private static byte[] utf(String text) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      new DataOutputStream(bytes).writeUTF(text);
      return bytes.toByteArray();
   }

   private static void select(RawClient other) {
      // The selection is set directly, not chosen on the map.
      CityMapScreen.selectedPlayer = BoardConfig.findCreature(other.id);
   }

   /** 6 held until the player has stepped to the right, then let go. */
   private static void walkRight() throws InterruptedException {
      final int x = GameMidlet.player.x;
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6);
      Emulator.await("the walk", new Emulator.Condition() {
         public boolean holds() {
            // Letting go only after x has grown makes sure at least one step was taken.
            return GameMidlet.player.x > x;
         }
      });
      GameCanvas.mainScreen.keyReleased(Canvas.KEY_NUM6);
   }

   @Test
   public void walkAndChatInARegion() throws Exception {
      final RawClient ben = arrive("ben");
      walkRight();
      // the arrow let go reports where the walk ended
      DataInputStream move = ben.receive((byte) 54);
      assertEquals(GameMidlet.player.playerId, move.readInt());
      assertEquals(GameMidlet.player.x, move.readShort());

      final ChatScreen chat = ChatScreen.getInstance(); // made here, not raced with the line's arrival
      ben.send((byte) 55, utf("xin chao"));
      final Avatar speaker = BoardConfig.findCreature(ben.id);
      Emulator.await("ben's bubble", new Emulator.Condition() {
         public boolean holds() {
            // Both the bubble and the chat tab's line must have arrived.
            return speaker.bubble != null && chat.defaultTab.lines.contains("ben: xin chao");
         }
      });
      assertEquals("xin chao", speaker.bubble.lines[0]);
      ben.close();
   }

   @Test
   public void aDmwLineReachesTheSelectedPlayerOnly() throws Exception {
      RawClient cal = arrive("cal");
      RawClient dee = arrive("dee");
      select(cal);
      // The "dmw" line goes to the selected player only, and "hi all" goes to everyone.
      CityMapScreen.getInstance().onTextInput("dmw hi cal");
      CityMapScreen.getInstance().onTextInput("hi all");
      DataInputStream line = cal.receive((byte) -6);
      assertEquals(GameMidlet.player.playerId, line.readInt());
      assertEquals("ann", line.readUTF());
      assertEquals("dmw hi cal", line.readUTF());
      // dee must get the public line with no -6 before it, so the private line never reached dee.
      dee.receive((byte) 55, (byte) -6);
      cal.close();
      dee.close();
   }

   @Test
   public void aMoveOfAPlayerNotOnTheMapLeavesTheMapAsItWas() throws Exception {
      int creatures = BoardConfig.players.size();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream move = new DataOutputStream(bytes);
      // The id 424242 is on no map.
      move.writeInt(424242);
      move.writeShort(100);
      move.writeShort(100);
      move.writeByte(0);
      MessageDispatcher.getInstance().onMessage(new Packet((byte) 54, bytes.toByteArray()));
      assertEquals(creatures, BoardConfig.players.size());
      assertEquals(null, BoardConfig.findCreature(424242));
   }

   @Test
   public void aRequestThePlayerDeclinesShowsTheDecline() throws Exception {
      RawClient eve = arrive("eve");
      select(eve);
      // Cleared so that the await sees only a box shown after this point.
      GameCanvas.messageBox = null;
      ItemListScreen.getInstance().runCommand(10, -1); // a challenge
      DataInputStream request = eve.receive((byte) -21);
      int asker = request.readInt();
      assertEquals(GameMidlet.player.playerId, asker);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream answer = new DataOutputStream(bytes);
      answer.writeInt(asker);
      // An answer byte of 0 declines.
      answer.writeByte(0);
      eve.send((byte) -19, bytes.toByteArray());
      Emulator.await("the decline", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("eve") >= 0);
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      eve.close();
   }

   /** other asks the player to be a friend (59 with the friend request's action, 100), and the player says yes. */
   static void friendRequestSaidYesTo(RawClient other) throws Exception {
      GameCanvas.messageBox = null;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream request = new DataOutputStream(bytes);
      request.writeInt(GameMidlet.player.playerId);
      // 100 is the friend request's action.
      request.writeShort(100);
      other.send((byte) 59, bytes.toByteArray());
      Emulator.await("the request", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
   }

   /** A friend request said yes to leaves both in the pair's pose (4), which a step onto open ground ends. */
   @Test
   public void aHeldArrowWalksOnAfterAFriendRequestSaidYesTo() throws Exception {
      RawClient kit = arrive("kit");
      friendRequestSaidYesTo(kit);
      Emulator.await("the pair's pose", new Emulator.Condition() {
         public boolean holds() {
            return GameMidlet.player.moveState == 4 && GameMidlet.player.state == 0;
         }
      });
      walkRight();
      kit.close();
   }

   /** A player who wears nothing arrives (a look of no items), and the map with it is drawn. */
   @Test
   public void aPlayerWearingNothingIsDrawnOnTheMap() throws Exception {
      RawClient liz = new RawClient(server.getPort(), "liz");
      for (int i = 0; i < liz.worn.length; ++i) {
         // Each item id goes as two bytes, high first, then 0. Each reply is awaited before the
         // next.
         liz.send((byte) -48, new byte[] {(byte) (liz.worn[i] >> 8), (byte) liz.worn[i], 0}); // taken off
         liz.receive((byte) -48);
      }
      arrive(liz);
      // Drawing the map with the bare player must not throw.
      GameCanvas.mainScreen.paint(Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
      liz.close();
   }

   /**
    * Up held in the right part of the region's cell (4, 6), under a wall, with a way up above the
    * cell to its left: the player goes round to it, and up.
    */
   @Test
   public void upHeldUnderAWallGoesRoundToTheWayUpBeside() throws Exception {
      // Cell (4, 6) spans 96 to 119 across. Adding 20 gives 116, in its right part, and 156 is the
      // row's centre.
      GameMidlet.player.x = 4 * 24 + 20;
      GameMidlet.player.y = 6 * 24 + 12;
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM2);
      Emulator.await("the way up", new Emulator.Condition() {
         public boolean holds() {
            // Any y below 120 is above the top of row 5.
            return GameMidlet.player.y < 5 * 24;
         }
      });
      GameCanvas.mainScreen.keyReleased(Canvas.KEY_NUM2);
   }

   /** The route menu (its options first), and its option of that index. */
   private static void option(int index) {
      // Command 0 opens the route menu, whose options come first.
      CityMapScreen.getInstance().handleCommand(0, 0);
      for (int i = 0; i < index; ++i) {
         GameCanvas.menu.keyPressed(Canvas.KEY_NUM6);
      }
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5);
   }

   /** Auto Chat, the route menu's second option, and the entry of that index of its menu. */
   private static void autoChat(int entry) {
      option(1);
      for (int i = 0; i < entry; ++i) {
         // In this menu, 8 moves down one entry.
         GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM8);
      }
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
   }

   /** The next chat line (55) the other player gets. */
   private static String line(RawClient other) throws Exception {
      DataInputStream chat = other.receive((byte) 55);
      // The speaker's id.
      chat.readInt();
      return chat.readUTF();
   }

   @Test
   public void autoChatPostsItsLinesInTurnUntilSwitchedOff() throws Exception {
      RawClient cal = arrive("cal");
      autoChat(0); // its lines
      Emulator.await("the lines' box", new Emulator.Condition() {
         public boolean holds() {
            return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof TextBox;
         }
      });
      ((TextBox) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).setString("one\ntwo");
      // The lines are split at the newline.
      Emulator.command("OK");
      autoChat(1); // on
      // The lines come in order and start over after the last.
      assertEquals("one", line(cal));
      assertEquals("two", line(cal));
      assertEquals("one", line(cal));
      autoChat(1); // off
      Emulator.await("the stop", new Emulator.Condition() {
         public boolean holds() {
            try {
               return LoginTest.shownText().indexOf("d\u1eebng autochat") >= 0;
            } catch (Exception e) {
               return false;
            }
         }
      });
      cal.close();
   }

   @Test
   public void aGiftCountOutsideOneToTenIsRefusedAndSendsNothing() throws Exception {
      RawClient dan = arrive("dan");
      option(0); // the utilities
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM6);
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM6);
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5); // give N times: its number
      // 0 is outside 1 to 10.
      GameCanvas.inputDialog.keyPressed(Canvas.KEY_NUM0);
      GameCanvas.inputDialog.keyPressed(GameCanvas.LEFT_SOFT);
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("kh\u00f4ng \u0111\u00fang") >= 0);
      dan.send((byte) 55, utf("end"));
      // dan's own line comes back with no gift message before it, so nothing was sent.
      assertEquals("end", line(dan)); // its own line back, with none of the gifts' before it
      dan.close();
   }
}
