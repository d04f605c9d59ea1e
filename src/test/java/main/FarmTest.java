package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.FarmClock;
import server.GameServer;
import unnamed.BoardConfig;
import unnamed.Catalog;
import unnamed.EntryFinder;
import unnamed.FarmPacketSender;
import unnamed.FarmObject;
import unnamed.FarmPlot;
import unnamed.FarmScreen;
import unnamed.GameMap;
import unnamed.MapSprite;
import unnamed.MenuItem;
import unnamed.MovingSprite;
import unnamed.SlidingSprite;
import unnamed.SplashCanvas;

/** The farm's plots, from a player who takes the farm's route, against the stand-in server. */
public class FarmTest {
   private static GameServer server;
   /** The id of gus's friend ivy. */
   private static int friend;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("gus");
      // ivy, met in the region, asks to be a friend, and gus says yes
      final RawClient ivy = new RawClient(server.getPort(), "ivy");
      ivy.enterRegion();
      Emulator.await("ivy on the map", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.findCreature(ivy.id) != null;
         }
      });
      RegionTest.friendRequestSaidYesTo(ivy);
      // ivy waits for 59 after the yes before she closes. Her id stays for the tests that visit
      // her farm.
      ivy.receive((byte) 59);
      ivy.close();
      friend = ivy.id;
      GameCanvas.currentScreen.onActionSelected(2, 0); // the route menu's first place: the farm
      Emulator.await("the farm", new Emulator.Condition() {
         public boolean holds() {
            // The plots must be loaded as well, since every test indexes them.
            return GameCanvas.currentScreen == FarmScreen.instance && FarmScreen.plots != null && FarmScreen.plots.size() > 0;
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   /** The seeds of the first kind in the farm's stock. */
   private static int seeds() throws Exception {
      // inventory is private to FarmScreen and read by reflection. Its entry 0 is the seed kind
      // counted.
      Field inventory = FarmScreen.class.getDeclaredField("inventory");
      inventory.setAccessible(true);
      return ((EntryFinder) ((Vector) inventory.get(null)).elementAt(0)).amount;
   }

   private static FarmPlot plot(int index) {
      return (FarmPlot) FarmScreen.plots.elementAt(index);
   }

   /** The centre key on plot index, as when the player stands before it. */
   private static void act(int index) {
      // Putting the cursor on the plot's tile is enough for handleCommand(0, 0) to act on it. The
      // player does not walk there.
      FarmScreen.cursor.x = plot(index).tileX;
      FarmScreen.cursor.y = plot(index).tileY;
      FarmScreen.getInstance().handleCommand(0, 0);
   }

   @Test
   public void aPlotsStageFollowsItsGrowMinutesAndLifeHours() throws Exception {
      FarmPlot plot = plot(3);
      // Pairs of {growMinutes, stage}: 30 of the carrot's 60 minutes gives stage 2, 60 gives ripe
      // (5), and one minute past a ripe day, 60 + 1440 + 1 = 1501, gives stage 6.
      int[][] cases = {{30, 2}, {60, 5}, {60 + 24 * 60 + 1, 6}}; // a carrot: 1 hour to ripen, a day ripe
      for (int i = 0; i < cases.length; ++i) {
         plot.cropId = 1;
         plot.growMinutes = (short) cases[i][0];
         FarmScreen.getInstance().refreshPlot(3);
         assertEquals(cases[i][1], plot.stage);
      }
      // The refresh leaves plot 3 shown as empty for the tests after this one.
      plot.cropId = -1; // the plot is empty again, as the server has it
      FarmScreen.getInstance().refreshPlot(3);
   }

   @Test
   public void sowingWithNoSeedsShowsTheOutOfSeedsMessage() throws Exception {
      final FarmPlot plot = plot(3);
      act(3); // hoe
      Emulator.await("the plot hoed", new Emulator.Condition() {
         public boolean holds() {
            return plot.tileCode == 34;
         }
      });
      Field field = FarmScreen.class.getDeclaredField("inventory");
      field.setAccessible(true);
      Vector seeds = (Vector) field.get(null);
      // With the inventory emptied, the second act on the hoed plot finds no seeds. The same
      // vector is set back right after.
      field.set(null, new Vector());
      // Cleared so the text checked is the one this act shows, not a message left earlier.
      GameCanvas.messageBox = null;
      act(3);
      field.set(null, seeds);
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("h\u1ebft h\u1ea1t gi\u1ed1ng") >= 0);
      GameCanvas.messageBox = null;
   }

   @Test
   public void aSowingTourVisitsTheQueuedPlotsOnly() throws Exception {
      FarmScreen.getInstance().onActionSelected(7, 0); // sow the first seed, plot by plot
      tap(Canvas.KEY_NUM5); // plot 0
      // Two presses of 8 pass plot 1 without queuing it and stop on plot 2. Plot 3 is never
      // reached.
      tap(Canvas.KEY_NUM8);
      tap(Canvas.KEY_NUM8);
      tap(Canvas.KEY_NUM5); // plot 2
      Emulator.await("plots 0 and 2 sown", new Emulator.Condition() {
         public boolean holds() {
            return FarmClock.crop(server, "gus", 0) != -1 && FarmClock.crop(server, "gus", 2) != -1;
         }
      });
      // Plot 3 was never queued, so the server still has it empty.
      assertEquals(-1, FarmClock.crop(server, "gus", 3));
   }

   /** The tour sows the seed chosen as long as it lasts, and none of another kind after it. */
   @Test
   public void aSowingTourSowsNoMoreSeedsThanThereAre() throws Exception {
      for (int i = 0; i < 3; ++i) {
         FarmClock.sow(server, "gus", i, -1, 0); // plots 0 to 2 empty
      }
      FarmClock.seeds(server, "gus", 0, 2); // two carrots
      // The farm is asked for again, so the client holds the plots and seeds the server was just
      // given.
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the empty plots and two carrots", new Emulator.Condition() {
         public boolean holds() {
            try {
               // seeds() reads by reflection and may throw. A throw counts as not yet.
               return plot(0).cropId == -1 && plot(1).cropId == -1 && plot(2).cropId == -1 && seeds() == 2;
            } catch (Exception e) {
               return false;
            }
         }
      });
      GameCanvas.messageBox = null;
      FarmScreen.getInstance().onActionSelected(7, 0); // the carrots, over plots 0 to 2
      // Plots 0, 1 and 2 are each queued with 5, with a move down with 8 between them. The third
      // finds no carrot left.
      tap(Canvas.KEY_NUM5);
      tap(Canvas.KEY_NUM8);
      tap(Canvas.KEY_NUM5);
      tap(Canvas.KEY_NUM8);
      tap(Canvas.KEY_NUM5);
      awaitMessage(); // out of carrots at plot 2
      // Two carrots and two plots sown: crop 1 on plots 0 and 1, and plot 2 still empty.
      assertEquals(1, FarmClock.crop(server, "gus", 0));
      assertEquals(1, FarmClock.crop(server, "gus", 1));
      assertEquals(-1, FarmClock.crop(server, "gus", 2));
      GameCanvas.messageBox = null;
      FarmScreen.getInstance().handleCommand(5, 0); // the tour done
      for (int i = 0; i < 3; ++i) {
         FarmClock.sow(server, "gus", i, -1, 0); // the plots empty again, and carrots, as the other tests have them
      }
      FarmClock.seeds(server, "gus", 0, 5);
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the plots empty", new Emulator.Condition() {
         public boolean holds() {
            return plot(0).cropId == -1 && plot(1).cropId == -1;
         }
      });
   }

   private static void tap(int key) throws InterruptedException {
      GameCanvas.mainScreen.keyPressed(key);
      // 100 ms after the press and after the release, so the screen takes them as one tap.
      Thread.sleep(100);
      GameCanvas.mainScreen.keyReleased(key);
      Thread.sleep(100);
   }

   @Test
   public void buyingLandChargesItsPriceAndAddsPlots() throws Exception {
      final int plots = FarmScreen.plots.size();
      final int gold = GameMidlet.player.stats[1];
      for (int i = 0; i < GameMap.sprites.size(); ++i) {
         MapSprite sprite = (MapSprite) GameMap.sprites.elementAt(i);
         // The loop does not stop at a match, so the last tile of this kind found is the one used.
         if (sprite.kind == -3) { // the buy-land tile after the last plot
            FarmScreen.cursor.x = sprite.x / GameMap.tileSize;
            FarmScreen.cursor.y = sprite.y / GameMap.tileSize;
         }
      }
      FarmScreen.getInstance().handleCommand(0, 0);
      Emulator.await("the land's price", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // OK, in gold
      Emulator.await("the land", new Emulator.Condition() {
         public boolean holds() {
            // laid out on the map too
            return FarmScreen.plots.size() == plots + 4 && plot(plots + 3).tileX != 0;
         }
      });
      // The land costs 500 gold, taken from stats[1].
      assertEquals(gold - 500, GameMidlet.player.stats[1]);
   }

   /** The entry of that index of the menu shown, with the keys that move along it. */
   private static void choose(int index) {
      for (int i = 0; i < index; ++i) {
         // Each KEY_NUM6 moves one entry along. Index 0 picks the first entry with no move.
         GameCanvas.menu.keyPressed(Canvas.KEY_NUM6);
      }
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5);
   }

   /** The farm's menu, the automatic farming's entries first: the crops, their harvest. */
   private static void harvestAll() {
      FarmScreen.getInstance().handleCommand(7, 0);
      choose(2);
      choose(3);
   }

   /** The automatic harvest (the farm menu's crops, their harvest) takes each ripe plot, but only once the splash is done. */
   @Test
   public void harvestAllTakesEachRipePlotOnceTheSplashIsDone() throws Exception {
      final int ripe = FarmScreen.plots.size() - 1;
      FarmClock.sow(server, "gus", ripe, 1, 60); // a carrot, ripe
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the plot ripe", new Emulator.Condition() {
         public boolean holds() {
            return plot(ripe).stage == 5;
         }
      });
      harvestAll(); // the splash not done: nothing
      // Half a second for any request to reach the server before the crop is checked as still
      // there.
      Thread.sleep(500);
      assertEquals(1, FarmClock.crop(server, "gus", ripe));
      // The flag is set back in the finally, so the other tests see the splash as before even when
      // this one fails.
      SplashCanvas.splashActive = false;
      try {
         harvestAll();
         Emulator.await("the harvest", new Emulator.Condition() {
            public boolean holds() {
               return FarmClock.crop(server, "gus", ripe) == -1;
            }
         });
      } finally {
         SplashCanvas.splashActive = true;
         // Half a second for the question after the harvest to show before the menu is closed.
         Thread.sleep(500);
         GameCanvas.closeMenu(); // the sowing question that follows a harvest
      }
   }

   /**
    * Each entry of the farm menu's automatic farming does nothing while the splash is not done: no
    * request changes the farm's stock, and no outcome shows.
    */
   @Test
   public void theAutomaticFarmingDoesNothingBeforeTheSplashIsDone() throws Exception {
      String stock = FarmClock.stock(server, "gus");
      GameCanvas.messageBox = null;
      // quick care, care all, the crops' water, weeds and sowing (its first seed), buying full
      // items, the animals' tonic and sale (of the first kind, or of all when there are none)
      int[][] entries = {{0}, {1}, {2, 0}, {2, 1}, {2, 4, 0}, {4}, {3, 3}, {3, 4, 0}};
      for (int i = 0; i < entries.length; ++i) {
         FarmScreen.getInstance().handleCommand(7, 0);
         for (int j = 0; j < entries[i].length; ++j) {
            choose(entries[i][j]);
         }
      }
      Thread.sleep(500);
      // The whole stock as text: any change made by these entries makes the two differ.
      assertEquals(stock, FarmClock.stock(server, "gus"));
      // A message that shows becomes the failure's text.
      assertTrue(GameCanvas.messageBox == null ? "" : LoginTest.shownText(), GameCanvas.messageBox == null);
   }

   /** The farm's reload during the animals' care tour ends the tour: a plot offers its command again. */
   @Test
   public void aReloadDuringTheCareTourLeavesTheFarmUsable() throws Exception {
      // The first animal is used, and a pig is bought only when the farm has none, since the tests
      // may run in any order.
      final FarmObject pig = FarmScreen.animals.size() == 0 ? buyPig() : (FarmObject) FarmScreen.animals.elementAt(0);
      FarmClock.starve(server, "gus", pig.id, 60);
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the pig hungry", new Emulator.Condition() {
         public boolean holds() {
            return pig.hungry;
         }
      });
      FarmScreen.getInstance().onActionSelected(10, -1); // the animals' care tour: the pig to feed
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true); // the five-minute reload
      // Half a tile left of the plot and half a tile down, with dest set to the same point so the
      // player stays there. For tileX 5 and tileY 2 on 16-pixel tiles, x is 72 and y is 40.
      GameMidlet.player.x = GameMidlet.player.destX = plot(0).tileX * GameMap.tileSize - GameMap.tileSize / 2; // before plot 0, facing it
      GameMidlet.player.y = GameMidlet.player.destY = plot(0).tileY * GameMap.tileSize + GameMap.tileSize / 2;
      ((MovingSprite) GameMidlet.player).facing = 0;
      Emulator.await("the plot's command", new Emulator.Condition() {
         public boolean holds() {
            MenuItem command = FarmScreen.getInstance().centerCommand;
            // The plot's own command label shows again only once the tour no longer holds the
            // centre command.
            return command != null && "Ch\u1ecdn".equals(command.text);
         }
      });
   }

   /** The stall's marker sends 83 when its countdown runs out, which the built stall answers. */
   @Test
   public void theStallIsBuiltWhenItsCountdownRunsOut() throws Exception {
      final int level = FarmScreen.stall.level;
      FarmClock.stallBuilt(server, "gus");
      // The server is told first, so the 83 the countdown sends is answered with the stall built.
      FarmScreen.stall.remainingSeconds = 1; // the marker's countdown at its last second
      Emulator.await("the stall built", new Emulator.Condition() {
         public boolean holds() {
            // One level above the level read before.
            return FarmScreen.stall.level == level + 1;
         }
      });
   }

   @Test
   public void plantAndHarvest() throws Exception {
      final FarmPlot plot = plot(1); // plot 0 would offer its upgrade too
      act(1); // hoe
      Emulator.await("the plot hoed", new Emulator.Condition() {
         public boolean holds() {
            return plot.tileCode == 34;
         }
      });
      // Read after the hoeing, so the drop by one checked below is the sowing's.
      final int seeds = seeds();
      act(1); // the seed menu
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5); // its first seed
      Emulator.await("the seed planted", new Emulator.Condition() {
         public boolean holds() {
            return plot.cropId != -1;
         }
      });
      assertEquals(seeds - 1, seeds());

      // 20 of the carrot's 60 minutes.
      FarmClock.age(server, "gus", 1, 20); // a third of the carrot's hour: weeds
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the weeds", new Emulator.Condition() {
         public boolean holds() {
            return plot(1).hasWeeds;
         }
      });
      act(1); // the weed killer, the first item of its variant in the warehouse
      Emulator.await("the weeds pulled", new Emulator.Condition() {
         public boolean holds() {
            return !plot(1).hasWeeds;
         }
      });

      // 20 + 40 = 60 minutes: the carrot ripe, at stage 5.
      FarmClock.age(server, "gus", 1, 40); // the rest of the carrot's hour
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the plot ripe", new Emulator.Condition() {
         public boolean holds() {
            return plot(1).stage == 5;
         }
      });
      act(1); // harvest
      Emulator.await("the carrots in the cargo", new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.cargo.size() > 0;
         }
      });
      EntryFinder carrots = (EntryFinder) FarmScreen.cargo.elementAt(0);
      // The cargo's first entry is the crop of the plot harvested.
      assertEquals(plot(1).cropId, carrots.id);
      // One ripe carrot plot gives 5 carrots.
      assertEquals(5, carrots.amount);
   }

   private static void awaitMessage() throws InterruptedException {
      Emulator.await("a message", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
   }

   /** A pig (template 52, which walks and eats what is thrown to it) bought in the shop for its price in gold, once it is on the farm. */
   private static FarmObject buyPig() throws Exception {
      final int animals = FarmScreen.animals.size();
      final int gold = GameMidlet.player.stats[1];
      FarmScreen.getInstance().showAnimalPurchase(Catalog.templateById(52));
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // its price in gold
      Emulator.await("the pig on the farm", new Emulator.Condition() {
         public boolean holds() {
            // The pig must be among the map's creatures too, so it can be chosen there.
            return FarmScreen.animals.size() == animals + 1 && GameMap.creatures.contains(FarmScreen.animals.lastElement());
         }
      });
      // The pig costs 300 gold.
      assertEquals(gold - 300, GameMidlet.player.stats[1]);
      return (FarmObject) FarmScreen.animals.lastElement();
   }

   @Test
   public void buyAPigAndFeedIt() throws Exception {
      final FarmObject pig = buyPig();
      assertTrue(pig.hungry);
      Emulator.await("the pig chosen", new Emulator.Condition() {
         public boolean holds() {
            // it comes up to the player, who has it chosen
            pig.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            return GameMap.focusTarget == pig;
         }
      });
      FarmScreen.getInstance().handleCommand(2, 0); // the animal's menu
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5); // its food, thrown, which it eats
      Emulator.await("the pig fed", new Emulator.Condition() {
         public boolean holds() {
            return !FarmClock.hungry(server, "gus", pig.id);
         }
      });
   }

   @Test
   public void theCareTourGivesASickAnimalItsMedicine() throws Exception {
      if (FarmScreen.animals.size() == 0) {
         buyPig();
      }
      final FarmObject pig = (FarmObject) FarmScreen.animals.elementAt(0);
      FarmClock.starve(server, "gus", pig.id, 120); // hungry long enough to fall ill
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the pig sick", new Emulator.Condition() {
         public boolean holds() {
            return pig.sickFlags[0];
         }
      });
      FarmScreen.getInstance().onActionSelected(10, -1); // the animals' care tour: the sick pig first
      FarmScreen.getInstance().centerCommand.activate(); // its medicine, of the illness's variant
      Emulator.await("the pig cured", new Emulator.Condition() {
         public boolean holds() {
            return !pig.sickFlags[0];
         }
      });
      assertTrue(!FarmClock.sick(server, "gus", pig.id));
      FarmScreen.getInstance().handleCommand(8, 0); // the tour done
   }

   @Test
   public void sellTheCropsOfTheWarehouseThenNothingIsLeftToSell() throws Exception {
      FarmClock.harvested(server, "gus", 0, 4);
      Emulator.await("the carrots in the warehouse", new Emulator.Condition() {
         public boolean holds() {
            return EntryFinder.findById(FarmScreen.cargo, 1) != null;
         }
      });
      final int gold = GameMidlet.player.stats[1];
      GameCanvas.messageBox = null;
      FarmScreen.getInstance().confirmSell(1, "C\u00e0 r\u1ed1t");
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // yes
      Emulator.await("the carrots sold", new Emulator.Condition() {
         public boolean holds() {
            return EntryFinder.findById(FarmScreen.cargo, 1) == null;
         }
      });
      // 4 × 50 = 200 more gold.
      assertEquals(gold + 4 * 50, GameMidlet.player.stats[1]); // half the seed's price each
      GameCanvas.messageBox = null;
      // A second sale of the same crop, with none left: the message shows and the gold stays the
      // same.
      FarmScreen.getInstance().confirmSell(1, "C\u00e0 r\u1ed1t");
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5);
      awaitMessage();
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("kh\u00f4ng c\u00f3 h\u00e0ng") >= 0);
      assertEquals(gold + 4 * 50, GameMidlet.player.stats[1]);
      GameCanvas.messageBox = null;
   }

   @Test
   public void buyingPastTheWarehousesCapacityIsRefused() throws Exception {
      EntryFinder food = EntryFinder.findById(FarmScreen.warehouse, 122);
      final int amount = food.amount;
      final int gold = GameMidlet.player.stats[1];
      GameCanvas.messageBox = null;
      // 99 at once is past what the warehouse holds. The server refuses, and the amount and gold
      // are unchanged.
      FarmPacketSender.getInstance().buyItem((short) 122, (byte) 1, 99); // 99 of the chicken's food, as the shop's count sends it
      awaitMessage();
      assertTrue(LoginTest.shownText(), LoginTest.shownText().indexOf("\u0111\u00e3 \u0111\u1ea7y") >= 0);
      assertEquals(amount, EntryFinder.findById(FarmScreen.warehouse, 122).amount);
      assertEquals(gold, GameMidlet.player.stats[1]);
      GameCanvas.messageBox = null;
   }

   @Test
   public void aPigsPigletsAreCollectedAtItsSlot() throws Exception {
      if (FarmScreen.animals.size() == 0) {
         buyPig();
      }
      final FarmObject pig = (FarmObject) FarmScreen.animals.elementAt(0);
      FarmClock.raise(server, "gus", pig.id, 60); // grown up half an hour ago: three piglets
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the piglets", new Emulator.Condition() {
         public boolean holds() {
            return pig.produce == 3;
         }
      });
      GameMidlet.player.x = SlidingSprite.startPoint.x - GameMap.tileSize; // before the slot, facing it
      GameMidlet.player.y = SlidingSprite.startPoint.y;
      ((MovingSprite) GameMidlet.player).facing = 0;
      Emulator.await("the slot's command", new Emulator.Condition() {
         public boolean holds() {
            // The command must have an action, not merely exist.
            return FarmScreen.getInstance().centerCommand != null && FarmScreen.getInstance().centerCommand.action != null;
         }
      });
      FarmScreen.getInstance().centerCommand.activate();
      Emulator.await("the piglets in the warehouse", new Emulator.Condition() {
         public boolean holds() {
            EntryFinder piglets = EntryFinder.findById(FarmScreen.cargo, 52);
            return piglets != null && piglets.amount == 3;
         }
      });
      // Collecting takes the pig's produce back to 0.
      assertEquals(0, pig.produce);
   }

   @Test
   public void visitAFriendsFarmFromTheFriendsListAndFeedItsFish() throws Exception {
      FarmClock.sow(server, "ivy", 0, 1, 60);
      FarmClock.animal(server, "ivy", 54); // a fish, hungry
      FarmScreen.getInstance().select(15); // the friends menu's visit: the friends to choose from
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // ivy
      Emulator.await("ivy's farm and fish", new Emulator.Condition() {
         public boolean holds() {
            // guestMode false: a friend's visit, not the theft's guest mode.
            return !FarmScreen.guestMode && FarmScreen.worldId == friend && FarmScreen.plots.size() > 0 && plot(0).stage == 5
                  && FarmScreen.animals.size() == 1 && GameMap.creatures.contains(FarmScreen.animals.elementAt(0));
         }
      });
      final FarmObject fish = (FarmObject) FarmScreen.animals.elementAt(0);
      GameMidlet.player.x = FarmScreen.mapStart.x + 36; // on the pond's shore, where food thrown lands in the water
      GameMidlet.player.y = FarmScreen.mapStart.y + 60;
      Emulator.await("the fish chosen", new Emulator.Condition() {
         public boolean holds() {
            fish.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            return GameMap.focusTarget == fish;
         }
      });
      FarmScreen.getInstance().handleCommand(2, 0); // the fish's menu
      GameCanvas.menu.keyPressed(Canvas.KEY_NUM5); // its food, thrown into the pond, which it eats
      Emulator.await("ivy's fish fed", new Emulator.Condition() {
         public boolean holds() {
            return !FarmClock.hungry(server, "ivy", 0);
         }
      });
      FarmClock.starve(server, "ivy", 0, 60);
      FarmScreen.getInstance().requestFarm(friend, true); // the farm's five-minute reload
      Emulator.await("ivy's fish hungry again", new Emulator.Condition() {
         public boolean holds() {
            // The reload must keep the same fish object, not just any hungry fish.
            return fish.hungry && FarmScreen.animals.contains(fish);
         }
      });
      // Back on gus's own farm, as the other tests expect.
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the own farm", new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.worldId == GameMidlet.player.playerId;
         }
      });
   }

   /** A visitor's water and weed killer on a friend's plot go to that plot, not to the visitor's own plot of that index. */
   @Test
   public void aVisitorCaresForTheFriendsPlotNotItsOwn() throws Exception {
      FarmClock.sow(server, "gus", 0, 1, 30); // half the carrot's hour: thirsty, and weeds
      FarmClock.sow(server, "ivy", 0, 1, 30);
      FarmScreen.getInstance().select(15); // the friends menu's visit
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // ivy
      Emulator.await("ivy's thirsty, weedy plot", new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.worldId == friend && FarmScreen.plots.size() > 0 && plot(0).needsWater && plot(0).hasWeeds;
         }
      });
      act(0); // water, then the weed killer from gus's own warehouse
      Emulator.await("ivy's plot watered and weeded", new Emulator.Condition() {
         public boolean holds() {
            return FarmClock.watered(server, "ivy", 0) && FarmClock.weeded(server, "ivy", 0);
         }
      });
      // gus's plot 0 was just as thirsty and weedy, so care sent to the wrong farm would show
      // here.
      assertTrue(!FarmClock.watered(server, "gus", 0) && !FarmClock.weeded(server, "gus", 0));
      FarmClock.sow(server, "gus", 0, -1, 0); // gus's plot empty again, as the other tests have it
      FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
      Emulator.await("the own farm", new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.worldId == GameMidlet.player.playerId && plot(0).cropId == -1;
         }
      });
   }

   @Test
   public void stealFromAnotherPlayersFarmThenGoHome() throws Exception {
      FarmClock.sow(server, "ivy", 0, 1, 60); // a carrot, ripe, on the only other farm
      EntryFinder carrots = EntryFinder.findById(FarmScreen.cargo, 1);
      // With no carrots yet, the count is 0.
      final int before = carrots == null ? 0 : carrots.amount;
      FarmScreen.getInstance().select(17); // the friends menu's theft: the thief's status
      Emulator.await("the status", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.activeDialog != null;
         }
      });
      // Cleared so the price question waited for below is this theft's.
      GameCanvas.messageBox = null;
      GameCanvas.activeDialog.leftCommand.activate(); // steal: the next farm, at its price
      awaitMessage();
      GameCanvas.messageBox.keyPressed(Canvas.KEY_NUM5); // yes
      Emulator.await("ivy's farm, as a guest", new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.guestMode && FarmScreen.worldId == friend && FarmScreen.plots.size() > 0 && plot(0).stage == 5;
         }
      });
      FarmScreen.getInstance().select(20); // the guest's "steal" key
      act(0);
      Emulator.await("the stolen carrots", new Emulator.Condition() {
         public boolean holds() {
            EntryFinder carrots = EntryFinder.findById(FarmScreen.cargo, 1);
            // One ripe plot gives the thief two carrots.
            return carrots != null && carrots.amount == before + 2;
         }
      });
      assertTrue(FarmClock.stolen(server, "ivy", 0));
      FarmScreen.getInstance().select(18); // home
      Emulator.await("the own farm", new Emulator.Condition() {
         public boolean holds() {
            // Home is gus's own farm and its map, out of guest mode.
            return !FarmScreen.guestMode && FarmScreen.worldId == GameMidlet.player.playerId && GameMap.mapId == 24;
         }
      });
   }
}
