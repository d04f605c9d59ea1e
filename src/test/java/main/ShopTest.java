package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.SettingsScreen;
import unnamed.BoardConfig;
import unnamed.Catalog;
import unnamed.CityMapScreen;
import unnamed.DialogManager;
import unnamed.ItemListScreen;
import unnamed.MapScreen;
import unnamed.PlayerHome;
import unnamed.Strings;

/** The shop and the inventory, from a player in a region, against the stand-in server. */
public class ShopTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("fay");
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   /**
    * shop picks which dialog is awaited: true needs previewMode set, false needs it clear, and
    * both also need infoVisible.
    */
   private static void awaitDialog(final boolean shop) throws InterruptedException {
      Emulator.await(shop ? "the shop" : "the inventory", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == DialogManager.instance && DialogManager.previewMode == shop
                  && DialogManager.infoVisible;
         }
      });
   }

   private static void awaitBox() throws InterruptedException {
      Emulator.await("a box", new Emulator.Condition() {
         public boolean holds() {
            // Any box satisfies this; it does not tell one box from another.
            return GameCanvas.messageBox != null;
         }
      });
   }

   /** Opens shop, chooses its cell, and the price of the currency in that row of the box. */
   private static void buy(int shop, int cell, int row) throws Exception {
      // The shop number goes straight to setCityState; the tests use 4 and 5.
      CityMapScreen.getInstance().setCityState((byte) shop);
      awaitDialog(true);
      // The cell is set directly and then chosen with command 1, without any key presses.
      DialogManager.selectedIndex = cell;
      DialogManager.getInstance().handleCommand(1, 0);
      awaitBox();
      // The row picks the currency: row 0 keeps the first, and row 1 presses 8 once.
      for (int i = 0; i < row; ++i) {
         GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM8);
      }
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      // This waits for the box that follows the choice of currency.
      awaitBox();
   }

   private static void leaveShop() throws InterruptedException {
      // The box is dismissed first, then command 0 closes the dialog.
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      DialogManager.getInstance().handleCommand(0, 0);
      RegionTest.awaitRegion();
   }

   @Test
   public void buyAnItemAndEquipIt() throws Exception {
      final int money = GameMidlet.player.getValue();
      // The price is taken in the first currency, which matches row 0 in the call below. For
      // example, money 500 and a price of 120 make the wait hold at 380.
      final int price = Catalog.findSprite(13).prices[0];
      buy(4, 1, 0); // the coat, for money
      Emulator.await("the coat", new Emulator.Condition() {
         public boolean holds() {
            return GameMidlet.player.getValue() == money - price;
         }
      });
      // The bought coat must be the first item in the player's list.
      assertEquals(0, GameMidlet.player.items.indexOf(Catalog.findItemById(GameMidlet.player.items, 13)));
      leaveShop();

      ItemListScreen.getInstance().runCommand(1, -1); // the inventory
      awaitDialog(false);
      // Tab 1 and entry 0 are expected to hold the coat, and command 1 asks about it in a box.
      DialogManager.getInstance().selectTab(1);
      DialogManager.selectedIndex = 0;
      DialogManager.getInstance().handleCommand(1, 0);
      awaitBox();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // yes: -48, whose reply takes it off
      Emulator.await("the coat taken off", new Emulator.Condition() {
         public boolean holds() {
            return Catalog.findItemById(GameMidlet.player.items, 13) == null;
         }
      });
      // Closes the inventory without waiting for the region.
      DialogManager.getInstance().handleCommand(0, 0);
   }

   @Test
   public void theOptionsTogglesAreReadBackFromTheStore() throws Exception {
      CityMapScreen.getInstance().menuButton.activate(); // the city's options
      // The list's selectedIndex is set by reflection to reach the settings entry.
      Field selected = ItemListScreen.class.getDeclaredField("selectedIndex");
      selected.setAccessible(true);
      selected.setInt(ItemListScreen.getInstance(), 0); // its settings entry
      ItemListScreen.getInstance().handleCommand(1, -1);
      Emulator.await("the settings", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == SettingsScreen.instance;
         }
      });
      // The first value is taken as 0 or 1: if it is shown as 0, the value read back must be 1.
      final int shown = SettingsScreen.getInstance().values[0];
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6); // the first row's toggle: name labels
      Emulator.await("the toggle", new Emulator.Condition() {
         public boolean holds() {
            return SettingsScreen.getInstance().values[0] != shown;
         }
      });
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT); // save
      Emulator.await("the region again", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == CityMapScreen.instance;
         }
      });
      // The static instance is cleared, so the value checked is the one that load puts in the
      // instance getInstance returns next.
      SettingsScreen.instance = null;
      SettingsScreen.getInstance().load();
      assertEquals(1 - shown, SettingsScreen.getInstance().values[0]);
   }

   @Test
   public void aPieceOfFurniturePlacedAndTakenAwayLeavesTheHomeAsItWas() throws Exception {
      GameCanvas.currentScreen.onActionSelected(2, 2); // the route menu's third place: the home
      Emulator.await("the home", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.mapId == 21 && GameMidlet.stage == 11 && GameCanvas.currentScreen == CityMapScreen.instance;
         }
      });
      // Placing a piece must add exactly one sprite, and taking it away must bring the count back
      // to this.
      final int before = BoardConfig.sprites.size();
      PlayerHome.getInstance().showFurniture();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // the first piece, where the player stands
      Emulator.await("the piece placed", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.sprites.size() == before + 1;
         }
      });
      PlayerHome.getInstance().showPlaced();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      Emulator.await("the piece taken away", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.sprites.size() == before;
         }
      });
      CityMapScreen.getInstance().resetAndExit(); // leaves the home for the world map
      Emulator.await("the world map", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == MapScreen.instance;
         }
      });
      // As at login, this chooses the city under the cursor to get back to the region.
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
      RegionTest.awaitRegion();
   }

   @Test
   public void aPurchaseBeyondOnesMoneyShowsTheRefusalAndChangesNothing() throws Exception {
      int second = GameMidlet.player.stats[2];
      int items = GameMidlet.player.items.size();
      // This is a precondition: the pet's price in the second currency must be higher than the
      // player holds, so the purchase has to be refused.
      assertTrue(Catalog.findSprite(15).prices[1] > second);
      buy(5, 1, 1); // the pet, in the second currency
      awaitRefusalThenOffer();
      assertEquals(second, GameMidlet.player.stats[2]);
      assertEquals(items, GameMidlet.player.items.size());
      assertFalse(GameMidlet.player.droppedItem == 15);
      File outbox = File.createTempFile("outbox", ".txt");
      outbox.deleteOnExit();
      // The outbox is a temporary file named by the sms.outbox property; after the send it must
      // hold exactly one line.
      System.setProperty("sms.outbox", outbox.getPath());
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // OK: the link's text message
      awaitStatus(Strings.smsSentText);
      BufferedReader lines = new BufferedReader(new FileReader(outbox));
      assertEquals("8000\tNAP fay", lines.readLine());
      assertNull(lines.readLine());
      lines.close();

      System.setProperty("sms.outbox", outbox.getParent()); // a folder: the send fails
      // The same purchase is repeated (cell 1, second currency through one press of 8), this time
      // with the outbox pointing at a folder.
      DialogManager.selectedIndex = 1;
      DialogManager.getInstance().handleCommand(1, 0);
      awaitBox();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM8);
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      awaitRefusalThenOffer();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      awaitStatus(Strings.smsFailedText);
      // The property is cleared so that no later test writes to the outbox.
      System.clearProperty("sms.outbox");
      DialogManager.getInstance().handleCommand(0, 0);
      RegionTest.awaitRegion();
   }

   /** The refusal (-24) is shown and stays while the top-up's link (-54) waits; its OK shows the link. */
   private static void awaitRefusalThenOffer() throws Exception {
      // Waits for the refusal text, then for a notice to be queued behind it. It checks the
      // refusal is still shown, presses OK, and waits for text containing "SMS".
      awaitText("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 mua");
      Emulator.await("the link behind it", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.notices.size() > 0;
         }
      });
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("ti\u1ec1n \u0111\u1ec3 mua") >= 0);
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      awaitText("SMS");
   }

   private static void awaitText(final String text) throws InterruptedException {
      Emulator.await(text, new Emulator.Condition() {
         public boolean holds() {
            try {
               // shownText may throw while the screen changes; that counts as the text not being
               // there yet.
               return LoginTest.shownText().indexOf(text) >= 0;
            } catch (Exception e) {
               return false;
            }
         }
      });
   }

   /** The status line shows text. */
   private static void awaitStatus(final String text) throws Exception {
      final Field status = GameCanvas.class.getDeclaredField("status");
      status.setAccessible(true);
      Emulator.await(text, new Emulator.Condition() {
         public boolean holds() {
            try {
               // The match must be exact, and the field is static, so it is read with get(null).
               return text.equals(status.get(null));
            } catch (Exception e) {
               return false;
            }
         }
      });
   }
}
