/*
 * Drives the account-list login flow of the emulated midlet against a GameServer subclass that
 * records the type of every message it receives. The helpers chain together: press runs a command
 * and waits for a new screen of the given class, addAccount and fillForm go through the account
 * form, choose selects an entry and confirms it, and awaitMap waits until the world map, the
 * catalogue and the login handler are all ready. One midlet and one server serve the whole class,
 * so each test first reopens the account list instead of relying on the screen an earlier test
 * left. The reconnect test closes the server and replaces it with a new one on the same port.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.ByteDataHandler;
import unnamed.Catalog;
import unnamed.InputBox;
import unnamed.ItemData;
import unnamed.MapScreen;
import unnamed.FormScreen;
import unnamed.MenuBuilder;
import unnamed.MenuItem;
import unnamed.MessageDispatcher;
import unnamed.Popup;
import unnamed.SocketClient;

/** The login jobs, from the account list, against the stand-in server on a free port. */
public class LoginTest {
   /**
    * Reassigned by the reconnect test, so stop closes whichever server is current at the end.
    */
   private static GameServer server;
   /**
    * Kept from the first start so that a restarted server listens on the port the client
    * reconnects to.
    */
   private static int port;
   /** The types of the messages the server received. */
   private static final Vector received = new Vector();

   /**
    * Called with 0 when the class starts, after which the port in use is read back through
    * getPort; the reconnect test passes the saved port instead.
    */
   private static GameServer startServer(int port) throws IOException {
      return new GameServer(port) {
         protected void handle(Session session, byte type, byte[] payload) throws IOException {
            // The type is recorded before the normal handling runs, so a test can check afterwards
            // what the client sent, for example that no type 50 arrived.
            received.addElement(new Byte(type));
            super.handle(session, type, payload);
         }
      }.start();
   }

   @BeforeClass
   public static void start() throws Exception {
      server = startServer(0);
      port = server.getPort();
      // The port is passed to the midlet, so the client connects to this server.
      Emulator.run("main.StartedMidlet", port);
      // Every test begins from the account list, so the class waits for it once before any test
      // runs.
      awaitAccountList();
   }

   static void awaitAccountList() throws InterruptedException {
      Emulator.await("the account list", new Emulator.Condition() {
         public boolean holds() {
            return current() instanceof List;
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   static Object current() {
      // Before the midlet exists this gives null, so the wait conditions simply stay false until
      // startup finishes.
      return GameMidlet.midlet == null ? null : Display.getDisplay(GameMidlet.midlet).getCurrent();
   }

   /** Presses a command (or, with null, opens the account list) and waits for the screen after it. */
   static Object press(String label, final Class screen) throws Exception {
      // Recording the screen first lets the wait demand a different object: a List that shows
      // again after Save only counts if it replaces the earlier one.
      final Object before = current();
      if (label == null) {
         // With no label, the login screen is opened directly instead of through a command.
         GameCanvas.showLoginScreen();
      } else {
         Emulator.command(label);
      }
      Emulator.await("a new " + screen.getName(), new Emulator.Condition() {
         public boolean holds() {
            return current() != before && screen.isInstance(current());
         }
      });
      return current();
   }

   /** New, the name and password typed, Save: the list shows again. */
   static void addAccount(String name, String password) throws Exception {
      press("Th\u00eam nh\u00e2n v\u1eadt", Form.class);
      fillForm(name, password);
   }

   static void fillForm(String name, String password) throws Exception {
      // The form's first field holds the name and its second the password; Save returns to the
      // list.
      Form form = (Form) current();
      ((TextField) form.get(0)).setString(name);
      ((TextField) form.get(1)).setString(password);
      press("L\u01b0u", List.class);
   }

   static int indexOf(String name) {
      List list = (List) current();
      for (int i = 0; i < list.size(); ++i) {
         if (list.getString(i).equals(name)) {
            return i;
         }
      }
      // An absent name gives -1, which the tests use to show that an account is gone.
      return -1;
   }

   static void choose(String name) throws Exception {
      ((List) current()).setSelectedIndex(indexOf(name), true);
      // Nothing waits here; each caller waits for whichever screen it expects next.
      Emulator.command("OK");
   }

   static void awaitMap(final String name) throws InterruptedException {
      Emulator.await("the world map of " + name, new Emulator.Condition() {
         public boolean holds() {
            // the login's handler has registered the next one: it has done with the dispatcher; the
            // catalogue's count is 0 for a moment before its blobs are counted: loaded, each has the version wanted
            return name.equals(GameMidlet.player.label) && Catalog.loadState == 0
                  && Arrays.equals((short[]) TableTest.field(Catalog.class, "versions"), (short[]) TableTest.field(Catalog.class, "wanted"))
                  && GameCanvas.currentScreen == MapScreen.instance
                  && MessageDispatcher.getInstance().delegate instanceof ByteDataHandler;
         }
      });
   }

   /**
    * An account is added on each call, so logging in again with the same name adds it again before
    * choosing it.
    */
   static void logIn(String name, String password) throws Exception {
      press(null, List.class);
      addAccount(name, password);
      choose(name);
      awaitMap(name);
   }

   static String shownText() throws Exception {
      // The popup's wrapped lines are read by reflection and joined with single spaces, so {"a",
      // "b"} becomes "a b" and a search can match text split across a line break.
      Field lines = Popup.class.getDeclaredField("lines");
      lines.setAccessible(true);
      StringBuffer text = new StringBuffer();
      String[] shown = (String[]) lines.get(GameCanvas.messageBox);
      for (int i = 0; i < shown.length; ++i) {
         text.append(i > 0 ? " " : "").append(shown[i]);
      }
      return text.toString();
   }

   @Test
   public void loginAppliesTheServersReplyAndOpensTheWorldMap() throws Exception {
      logIn("bob", "pw");
      assertTrue(GameMidlet.player.playerId > 0);
      assertEquals(5000, GameMidlet.player.getValue());
      assertEquals(20, GameMidlet.player.stats[2]);
      assertEquals(1, GameMidlet.player.rank);
      assertEquals(5, GameMidlet.playerStats.level);
      // The counts and values below are the ones the server's login reply gives a new account.
      assertEquals(3, GameMidlet.player.items.size()); // the shirt, the trousers and the fishing rod
      ItemData shirt = (ItemData) GameMidlet.player.items.elementAt(0);
      assertEquals(0, shirt.count); // no wear yet
      assertEquals(Catalog.findSprite(shirt.id).label, shirt.title);
      assertSame(GameMidlet.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
      assertSame(GameCanvas.mainScreen, current());
      // A second login with the same name and password must come back with the same player id.
      int id = GameMidlet.player.playerId;
      logIn("bob", "pw");
      assertEquals(id, GameMidlet.player.playerId);
   }

   @Test
   public void aGuestSavesUnderANameAndPasswordOnTheSaveForm() throws Exception {
      saveGuest("guest", "gina", "pw");
      awaitMap("gina");
   }

   /** A guest added with no password logs in, and its save form is filled in and saved. */
   static void saveGuest(String guest, String name, String password) throws Exception {
      // A guest added with an empty password reaches the save form rather than the map.
      press(null, List.class);
      addAccount(guest, "");
      choose(guest);
      awaitSaveForm();
      Field items = FormScreen.class.getDeclaredField("items");
      items.setAccessible(true);
      // The boxes are the name, the password and its repeat, matching the order of texts below.
      InputBox[] boxes = (InputBox[]) items.get(FormScreen.getInstance());
      String[] texts = {name, password, password};
      for (int i = 0; i < texts.length; ++i) {
         for (int j = 0; j < texts[i].length(); ++j) {
            // Each character is sent as a key press because an InputBox is filled through its key
            // handling.
            boxes[i].keyPressed(texts[i].charAt(j));
         }
      }
      // The right soft key submits the save form.
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT);
   }

   static void awaitSaveForm() throws InterruptedException {
      Emulator.await("the save form", new Emulator.Condition() {
         public boolean holds() {
            // The save form is shown as the canvas popup, not as the current screen.
            return GameCanvas.popup == FormScreen.getInstance();
         }
      });
   }

   /** The save form, shown in the map's place over no screen, goes back to the account list. */
   @Test
   public void theGuestsSaveFormGoesBackToTheAccountListToLogInAgain() throws Exception {
      press(null, List.class);
      addAccount("gwen", "");
      choose("gwen");
      awaitSaveForm();
      // The box array is kept so that a rebuilt form can be told apart from this one by reference.
      final InputBox[] first = (InputBox[]) TableTest.field(FormScreen.getInstance(), "items");
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM2); // the focus up, round to the last box
      Emulator.await("the last box focused", new Emulator.Condition() {
         public boolean holds() {
            return first[2].isFocused();
         }
      });
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // its back
      awaitAccountList();
      choose("gwen");
      Emulator.await("the save form anew", new Emulator.Condition() {
         public boolean holds() {
            // A different items array shows that the form was built again rather than shown again
            // as it was.
            return GameCanvas.popup == FormScreen.getInstance() && TableTest.field(FormScreen.getInstance(), "items") != first;
         }
      });
      assertTrue(((InputBox[]) TableTest.field(FormScreen.getInstance(), "items"))[0].isFocused()); // on its first box again
   }

   @Test
   public void wrongPasswordShowsTheServersMessageThenTheAccountList() throws Exception {
      // Carol is saved with "one" and then edited to "two", so the next login sends a password the
      // server rejects.
      logIn("carol", "one");
      press(null, List.class);
      ((List) current()).setSelectedIndex(indexOf("carol"), true);
      press("S\u1eeda", Form.class);
      fillForm("carol", "two");
      choose("carol");
      Emulator.await("the login error", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      // The server's message names the account, so the shown text must contain it.
      assertTrue(shownText(), shownText().indexOf("carol") >= 0);
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      awaitAccountList();
   }

   @Test
   public void accountsAreReadBackFromTheStoreAfterAddEditAndDelete() throws Exception {
      press(null, List.class);
      addAccount("dave", "x");
      press(null, List.class);
      assertTrue(indexOf("dave") >= 0);
      ((List) current()).setSelectedIndex(indexOf("dave"), true);
      press("S\u1eeda", Form.class);
      fillForm("dan", "y");
      press(null, List.class);
      // The edit renamed the entry, so the old name is gone once the list is read back.
      assertEquals(-1, indexOf("dave"));
      ((List) current()).setSelectedIndex(indexOf("dan"), true);
      press("X\u00f3a", List.class);
      press(null, List.class);
      assertEquals(-1, indexOf("dan"));
   }

   @Test
   public void deletingTheLastAccountLeavesAnEmptyList() throws Exception {
      press(null, List.class);
      addAccount("gail", "x");
      // Entries left by earlier tests are deleted too, one at a time, until the list is empty.
      while (((List) current()).size() > 0) {
         ((List) current()).setSelectedIndex(0, true);
         press("X\u00f3a", List.class);
      }
      // with no one to choose, edit or delete, the empty list stays
      Object list = current();
      Emulator.command("OK");
      Emulator.command("S\u1eeda");
      Emulator.command("X\u00f3a");
      assertSame(list, current());
   }

   @Test
   public void aSpaceInANameOrPasswordStaysWithinItsAccount() throws Exception {
      press(null, List.class);
      addAccount("mary ann", "a b");
      addAccount("hal", "x");
      press(null, List.class);
      assertTrue(indexOf("hal") >= 0);
      ((List) current()).setSelectedIndex(indexOf("mary ann"), true);
      press("S\u1eeda", Form.class);
      assertEquals("a b", ((TextField) ((Form) current()).get(1)).getString());
      // Cancel goes back to the list without saving anything.
      press("H\u1ee7y", List.class);
   }

   @Test
   public void logOutFromTheOptionsMenuReturnsToTheAccountList() throws Exception {
      logIn("erin", "pw");
      Vector items = new Vector();
      MenuBuilder.addOptionItems(items);
      ((MenuItem) items.elementAt(4)).activate();
      awaitAccountList();
      assertFalse(SocketClient.getInstance().isConnected());
   }

   @Test
   public void lostConnectionOffersAReconnectThatLogsInAgain() throws Exception {
      logIn("frank", "pw");
      Thread.sleep(600); // a drop in the first half second counts as a refused connect
      // Closing the server drops the client's connection, which brings up the lost-connection
      // message.
      server.close();
      Emulator.await("the lost connection message", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null && !SocketClient.getInstance().isConnected();
         }
      });
      // The server is back on the same port before the key press, so the reconnect has something
      // to reach.
      server = startServer(port);
      assertTrue(shownText().indexOf("M\u1ea5t k\u1ebft n\u1ed1i") >= 0);
      // Clearing the label means awaitMap's name check can only pass once a fresh login reply has
      // set it again.
      GameMidlet.player.label = "";
      // Clearing the record leaves only the messages sent after the reconnect for the check below.
      received.removeAllElements();
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM5);
      awaitMap("frank");
      // the key that answered the message did not also choose a city on the map below it
      assertFalse(received.contains(new Byte((byte) 50)));
      Emulator.await("the login's handler", new Emulator.Condition() {
         public boolean holds() {
            return MessageDispatcher.getInstance().delegate instanceof ByteDataHandler;
         }
      });
   }
}
