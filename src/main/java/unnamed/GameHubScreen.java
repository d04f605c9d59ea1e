/*
 * Shows a four-column grid of game icons, one per Strings.levelNames entry, and turns key presses,
 * taps and long presses into opening the chosen game. Indexes 0 to 3 request screen 3 with the
 * index stored in CityMapScreen.pendingCommand, and index 4 starts fishing. onEnter loads the
 * shared images once and computes the grid geometry that handleInput's hit tests and paintItems
 * both use. handleInput moves the selection and records drags, tick eases scrollOffset towards
 * scrollTarget and runs fling momentum and the delayed tap selection, and paint draws the grid and
 * then the soft-key bar. Images and scroll state are static, so they outlive the singleton until
 * releaseResources clears them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameCanvas;

public final class GameHubScreen extends BaseScreen {
   public static GameHubScreen instance;
   private MenuItem selectCommand;
   private int selectedIndex;
   private int startX;
   private int startY;
   private int cellWidth;
   private int columns;
   private int cellHeight;
   /**
    * Shared icon strip with one frame per game index; a null value is what makes onEnter load the
    * images again.
    */
   private static SpriteSheet iconImage;
   private static int scrollTarget;
   private static int scrollOffset;
   private static int scrollVelocity;
   private static int scrollDelta;
   private static int maxScroll;
   public static boolean active = true;
   /**
    * While true, the highlight is hidden outside mode 0 and a released long press does not select;
    * a still touch held for ticks 4 to 7 clears it, and any larger drag or selectGame sets it
    * again.
    */
   private static boolean selectionLocked;
   private static Image selectHighlight;
   /**
    * Set to 1 by the exit command.
    */
   public static int pendingAction = 0;
   private float dragStartOffset = 0.0F;
   private float flingVelocity;
   private float lastTouchX;
   private float selectTimer;
   private float elapsedTime;
   private float touchStartTime;
   private float lastTouchTime;
   private boolean dragging = false;
   private int touchPos;
   /**
    * Bounce state for tick: starting at -40, the offset climbs by 0, 2, 4, ... and reaches 2 on
    * the seventh tick. It then reverses with its speed cut by twice the step (14 to 10), so each
    * swing is smaller than the last.
    */
   private int bounceStep = 2;
   private int bounceSpeed = 0;
   private int bounceOffset = -40;
   private int bounceDirection = 1;

   /**
    * Only nulls the references, so the next onEnter sees iconImage == null and reloads both
    * images; the logo is reloaded only if it is still null.
    */
   public static void releaseResources() {
      iconImage = null;
      selectHighlight = null;
      Logo.logoImage = null;
   }

   /**
    * Created on first call; later calls return the same object and so reuse the commands built
    * once in the constructor.
    */
   public static GameHubScreen getInstance() {
      if (instance == null) {
         instance = new GameHubScreen();
      }

      return instance;
   }

   public final void onEnter() {
      screenState = 2;
      GameCanvas.menu.enabled = false;
      GameCanvas.resetCanvas();
      if (iconImage == null) {
         Assets.showLoading(Strings.loadingText);
         SpriteSheet.load("up", 13 * Layout.scale, 11 * Layout.scale);
         Assets.hideLoading();

         try {
            // Icon frames use the same size as cellHeight (70 * scale, or 40 in mode 0), so the
            // hit boxes in handleInput match the drawn frames.
            int iconSize = 70 * Layout.scale;
            if (GameCanvas.mode == 0) {
               iconSize = 40;
            }

            iconImage = new SpriteSheet(
               Image.createImage(new StringBuffer(String.valueOf(Strings.getResourcePrefix())).append("/on/iconGame0.on").toString()), iconSize, iconSize
            );
            selectHighlight = Image.createImage(new StringBuffer(String.valueOf(Strings.getResourcePrefix())).append("/on/select.on").toString());
            if (Logo.logoImage == null) {
               Logo.logoImage = Image.createImage(new StringBuffer(String.valueOf(Strings.getResourcePrefix())).append("/on/logo.on").toString());
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      super.onEnter();
      // Worked example with screenHeight 320, barHeight 30 and spacing 10: 30 / 3 << 1 = 20, (320
      // - 20) / 3 << 1 = 200, and 200 - 15 = 185, which puts the first row about two thirds of the
      // way down. Layout type 2 instead centres it above the bar: (320 - 30 - 5) / 2 = 142.
      this.startY = ((GameCanvas.screenHeight - (GameCanvas.barHeight / 3 << 1)) / 3 << 1) - (Layout.spacing + 5);
      if (GameCanvas.layoutType == 2) {
         this.startY = (GameCanvas.screenHeight - GameCanvas.barHeight - Layout.spacing / 2) / 2;
      }

      this.columns = 4;
      this.cellHeight = 70 * Layout.scale;
      if (GameCanvas.mode == 0) {
         this.cellHeight = 40;
      }

      // One quarter of the screen, capped at 100 * scale; with width 480 and scale 1 this gives
      // 120, which is capped to 100.
      this.cellWidth = GameCanvas.screenWidth / this.columns;
      if (this.cellWidth > 100 * Layout.scale) {
         this.cellWidth = 100 * Layout.scale;
      }

      // The grid is centred and startX is the centre of the first column. For width 480 and cell
      // 100: (480 - 400) / 2 + 50 = 90; for width 240: cell 60 and startX 30.
      this.startX = (GameCanvas.screenWidth - this.columns * this.cellWidth) / 2 + this.cellWidth / 2;
      // cellWidth is at most screenWidth / 4, so four columns never exceed the screen width and
      // the clamp below leaves maxScroll at 0.
      maxScroll = this.columns * this.cellWidth - GameCanvas.screenWidth;
      if (maxScroll < 0) {
         maxScroll = 0;
      }

      updateLayout();
      if (GameCanvas.focusIndex == 0) {
         GameCanvas.focusIndex = 1;
      }

      // Entry starts locked, so the highlight stays hidden in touch modes until a still press
      // unlocks it.
      selectionLocked = true;
      active = true;
   }

   /**
    * The bar is commandBarHeight, or status bar height + 5 in mode 0. The usable height is the
    * display height minus that bar, and the first three soft-key positions are moved to the bar's
    * top edge.
    */
   private static void updateLayout() {
      GameCanvas.barHeight = BaseScreen.commandBarHeight;
      if (GameCanvas.mode == 0) {
         GameCanvas.barHeight = Layout.statusBarHeight + 5;
      }

      GameCanvas.height = ((Displayable)GameCanvas.mainScreen).getHeight() - GameCanvas.barHeight;

      for (int i = 0; i < 3; i++) {
         GameCanvas.softKeyPositions[i].y = GameCanvas.screenHeight - GameCanvas.barHeight;
      }
   }

   /**
    * Ids come from the commands built in the constructor: 0 is select, 1 is exit, 2 is ranking,
    * and 3 is mode 0's left soft key; param is never read.
    */
   public final void handleCommand(int commandId, int param) {
      switch (commandId) {
         case 0:
            // Only the first five indexes lead anywhere; a selection at 5 or above does nothing.
            switch (this.selectedIndex) {
               case 0:
               case 1:
               case 2:
               case 3:
                  int index = this.selectedIndex;
                  GameCanvas.closeMenu();
                  RequestSender.getInstance().openScreen(3);
                  CityMapScreen.pendingCommand = (byte)index;
                  return;
               case 4:
                  GameCanvas.closeMenu();
                  RequestSender.getInstance().goFishing();
                  FishingScreen.getInstance().onEnter();
                  return;
               default:
                  return;
            }
         case 1:
            // Exit flags pendingAction, clears active so resumeIfActive stops acting, stops the
            // music, and sends an empty message of type -96 before closing the menu.
            pendingAction = 1;
            active = false; // the hub is left: stage 9 is the region's again
            MusicPlayer.instance.stopPlayer();
            PacketWriter writer;
            (writer = RequestSender.getInstance()).startMessage((byte)-96);
            writer.send();
            GameCanvas.closeMenu();
            return;
         case 2:
            RequestSender.getInstance().requestRanking(1);
            GameCanvas.closeMenu();
            return;
         case 3:
            this.selectGame();
         default:
            return;
      }
   }

   /**
    * selectCommand is never shown as a soft key; selectGame activates it, which carries id 0 for
    * the game switch. Outside mode 0 leftCommand stays as BaseScreen leaves it.
    */
   public GameHubScreen() {
      this.selectedIndex = 0;
      this.selectCommand = new MenuItem(Strings.labelSelect, 0);
      this.rightCommand = new MenuItem(Strings.labelExit, 1);
      this.centerCommand = new MenuItem("Xếp hạng", 2);
      if (GameCanvas.mode == 0) {
         this.leftCommand = new MenuItem(Strings.labelSelect, 3);
      }
   }

   /**
    * Activating the screen goes through the same path as the exit command.
    */
   public final void onActivate() {
      this.handleCommand(1, -1);
   }

   /**
    * Relocking first hides the highlight and stops a second release from selecting the game again.
    */
   private void selectGame() {
      selectionLocked = true;
      this.selectCommand.activate();
   }

   /**
    * selectTimer counts down from 5 in whole steps, so it reaches exactly 0. If a dialog is
    * current at that moment the pending selection is dropped.
    */
   public final void tick() {
      if (this.selectTimer > 0.0F) {
         this.selectTimer--;
         if (this.selectTimer == 0.0F && GameCanvas.currentScreen != DialogManager.instance) {
            this.selectGame();
         }
      }

      // Inside the range the fling moves the offset by v / 15 per tick and keeps 19/20 of v; v =
      // 300 moves 20 px, then 285 moves 19 px.
      if (this.flingVelocity != 0.0F) {
         // damp the fling harder while scrolled past either edge
         if (scrollOffset < 0 || scrollOffset > maxScroll) {
            if (this.flingVelocity > 500.0F) {
               this.flingVelocity = 500.0F;
            } else if (this.flingVelocity < -500.0F) {
               this.flingVelocity = -500.0F;
            }

            this.flingVelocity = this.flingVelocity - this.flingVelocity / 5.0F;
            // Past an edge, 500 falls to 400, 320, 256, 204.8, 163.8, 131.1 and 104.9, and at
            // 104.9 the value 10 is reached and the fling stops.
            if (MathUtil.abs((int)(this.flingVelocity / 10.0F)) <= 10) {
               this.flingVelocity = 0.0F;
            }
         }

         scrollOffset += (int)(this.flingVelocity / 15.0F);
         scrollTarget = scrollOffset;
         this.flingVelocity -= this.flingVelocity / 20.0F;
      } else if (scrollOffset < 0) {
         scrollTarget = 0;
      } else if (scrollOffset > maxScroll) {
         scrollTarget = maxScroll;
      }

      // ease the offset towards the target in 1/16 fixed-point steps
      if (scrollOffset != scrollTarget) {
         // Each tick covers about a quarter of the gap, and the low four bits carry the fraction.
         // With offset 0 and target 100, velocity 400 moves 25 px and leaves 0. Then 75 * 4 = 300
         // moves 18 px and keeps 300 & 15 = 12.
         scrollDelta = scrollTarget - scrollOffset << 2;
         scrollVelocity = scrollVelocity + scrollDelta;
         scrollOffset = scrollOffset + (scrollVelocity >> 4);
         scrollVelocity &= 15;
      }

      if (this.bounceSpeed >= 0) {
         this.bounceOffset = this.bounceOffset + this.bounceDirection * this.bounceSpeed;
         this.bounceSpeed = this.bounceSpeed + this.bounceDirection * this.bounceStep;
         if (this.bounceSpeed <= 0) {
            this.bounceDirection = -this.bounceDirection;
         }

         if (this.bounceOffset > 0) {
            this.bounceDirection = -this.bounceDirection;
            this.bounceSpeed -= 2 * this.bounceStep;
         }
      }
   }

   /**
    * elapsedTime counts calls and is the clock for every touch timing below. Key 4 lowers and key
    * 6 raises the selection, clamped to the list with no wrap.
    */
   public final void handleInput() {
      this.elapsedTime++;
      if (GameCanvas.isKeyDown(4)) {
         this.selectedIndex--;
         if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
         }
      } else if (GameCanvas.isKeyDown(6)) {
         this.selectedIndex++;
         if (this.selectedIndex >= Strings.levelNames.length) {
            this.selectedIndex = Strings.levelNames.length - 1;
         }
      }

      // The hit box is cellHeight square around each icon centre, extended down by spacing + 10 to
      // cover the label. Rows are cellWidth * 6 / 5 apart, as in paintItems. A press outside all
      // icons is left unconsumed.
      if (GameCanvas.pointerPressed) {
         for (int i = 0; i < Strings.levelNames.length; i++) {
            if (GameCanvas.isPointerIn(
               this.startX + i % this.columns * this.cellWidth - this.cellHeight / 2,
               this.startY + i / this.columns * (this.cellWidth + this.cellWidth / 5) - this.cellHeight / 2,
               this.cellHeight,
               this.cellHeight + Layout.spacing + 10
            )) {
               this.touchPos = GameCanvas.pointerX;
               this.touchStartTime = this.elapsedTime;
               this.dragStartOffset = scrollOffset;
               this.flingVelocity = 0.0F;
               GameCanvas.pointerPressed = false;
               this.dragging = true;
               break;
            }
         }
      }

      if (this.dragging) {
         float elapsed = this.elapsedTime - this.touchStartTime;
         // Positive when the pointer moved left since the previous call.
         int delta = this.touchPos - GameCanvas.pointerX;
         this.touchPos = GameCanvas.pointerX;
         if (GameCanvas.pointerHeld) {
            // pointerX is sampled every other tick into lastTouchX, and the fling speed is
            // measured from that sample.
            if (this.elapsedTime % 2.0F == 0.0F) {
               this.lastTouchX = GameCanvas.pointerX;
               this.lastTouchTime = this.elapsedTime;
            }

            this.flingVelocity = 0.0F;
            // Strictly inside the range the target follows the pointer one to one. At or past an
            // edge it moves by only half the total drag from where the touch started, and
            // dragStartOffset is not advanced there.
            if (scrollTarget > 0 && scrollTarget < maxScroll) {
               scrollTarget = (int)(this.dragStartOffset + delta);
               this.dragStartOffset = scrollTarget;
            } else {
               scrollTarget = (int)(this.dragStartOffset + GameCanvas.getDragX() / 2);
            }

            // Setting the offset as well as the target means the easing in tick has nothing to do
            // while the pointer is held.
            scrollOffset = scrollTarget;
            // The selection tracks the pointer (its column, and its row of cellWidth * 6 / 5) only
            // during the first 20 ticks of a touch.
            if (elapsed < 20.0F) {
               // With cellWidth 60, startX 30, startY 185, no scroll and pointer (100, 200):
               // column (100 - 0) / 60 = 1 and row (200 - 185 + 36) / 72 = 0, so index 1. The +
               // cellWidth * 3 / 5 term splits rows halfway between centres.
               this.selectedIndex = (scrollTarget + GameCanvas.pointerX - (this.startX - this.cellWidth / 2)) / this.cellWidth
                  + (GameCanvas.pointerY - this.startY + this.cellWidth * 3 / 5) / (this.cellWidth + this.cellWidth / 5) * this.columns;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = 0;
               }

               if (this.selectedIndex >= Strings.levelNames.length) {
                  this.selectedIndex = Strings.levelNames.length - 1;
               }
            }

            if (MathUtil.abs(GameCanvas.getDragX()) < 10 * Layout.scale
               && MathUtil.abs(GameCanvas.getDragY()) < 10 * Layout.scale) {
               // elapsedTime grows by 1, so this unlocks only on ticks 4 to 7 of a still press; a
               // still press held longer keeps whichever state it had.
               if (elapsed > 3.0F && elapsed < 8.0F) {
                  selectionLocked = false;
               }
            } else {
               selectionLocked = true;
            }
         }

         if (GameCanvas.pointerReleased) {
            // Speed is measured from the last even-tick sample to the release. A 60 px move in 1
            // frame gives velocity 600, which moves the first tick by 40 px; moves of 40 px or
            // less, samples 20 or more frames old, or targets outside the open range never fling.
            float flingDistance = this.lastTouchX - GameCanvas.pointerX;
            int flingFrames = (int)(this.elapsedTime - this.lastTouchTime);
            if (MathUtil.abs((int)flingDistance) > 40 && flingFrames < 20 && scrollTarget > 0 && scrollTarget < maxScroll) {
               this.flingVelocity = flingDistance / flingFrames * 10.0F;
            }

            this.lastTouchTime = -1.0F;
            if (MathUtil.abs(GameCanvas.getDragX()) < 10 * Layout.scale
               && MathUtil.abs(GameCanvas.getDragY()) < 10 * Layout.scale) {
               // A tap of at most 4 ticks enters the game 5 ticks later through selectTimer. A
               // longer still press opens it at once if unlocked.
               if (elapsed <= 4.0F) {
                  this.selectTimer = 5.0F;
                  selectionLocked = false;
               } else if (!selectionLocked) {
                  this.selectGame();
               }
            }

            this.dragging = false;
            // pointerReleased is consumed here, so the release is handled only once.
            GameCanvas.pointerReleased = false;
         }
      }

      // Outside mode 0 the soft keys are reassigned on every call; mode 0 falls back to
      // BaseScreen's handling, which uses leftCommand id 3.
      if (GameCanvas.mode != 0) {
         GameCanvas.menuRenderer.setMenus(this.centerCommand, this.leftCommand, this.rightCommand);
      } else {
         super.handleInput();
      }
   }

   public final void paintItems(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      if (GameCanvas.layoutType != 2) {
         // Unless layoutType is 2, the renderer's item is drawn centred horizontally, halfway
         // between the top and the first icon row.
         GameCanvas.menuRenderer.drawAt(g, GameCanvas.centerX, (this.startY - iconImage.frameHeight / 2) / 2);
      }

      // Both translations are undone at the end, so grid coordinates are relative to the first
      // cell's centre and shifted left by scrollOffset.
      g.translate(this.startX, this.startY);
      g.translate(-scrollOffset, 0);

      for (int i = 0; i < Strings.levelNames.length; i++) {
         iconImage.drawChecked(
            i,
            i % this.columns * this.cellWidth,
            i / this.columns * (this.cellWidth + this.cellWidth / 5),
            Sprite.TRANS_NONE,
            Graphics.HCENTER | Graphics.VCENTER,
            g
         );
         // The label is placed 5 px below the icon's bottom edge.
         GameCanvas.font.drawString(
            g,
            Strings.levelNames[i],
            i % this.columns * this.cellWidth,
            i / this.columns * (this.cellWidth + this.cellWidth / 5) + iconImage.frameHeight / 2 + 5,
            2
         );
         if (this.selectedIndex == i) {
            // The highlight is hidden only when mode is not 0 and selectionLocked is set.
            if (GameCanvas.mode == 0 || !selectionLocked) {
               g.drawImage(
                  selectHighlight,
                  i % this.columns * this.cellWidth,
                  i / this.columns * (this.cellWidth + this.cellWidth / 5),
                  Graphics.HCENTER | Graphics.VCENTER
               );
            }
         }
      }
      // Reverses the two earlier translations (+startX - scrollOffset) so later painting uses
      // screen coordinates again.
      g.translate(scrollOffset - this.startX, -this.startY);
   }

   /**
    * Items are drawn before the menu so the soft-key bar and footer sit on top.
    */
   public final void paint(Graphics g) {
      GameCanvas.paintFloats(g);
      this.paintItems(g);
      paintMenu(g, this.centerCommand, this.leftCommand, this.rightCommand);
   }

   /**
    * The footer is always drawn, but the soft-key menu is left out while a dialog is open.
    */
   public static void paintMenu(Graphics g, MenuItem first, MenuItem second, MenuItem third) {
      GameCanvas.paintFloats(g);
      GameCanvas.menuRenderer.drawFooter(g);
      if (GameCanvas.activeDialog == null) {
         GameCanvas.menuRenderer.paintMenu(g, first, second, third);
      }
   }

   /**
    * Acts only while the hub is active and settings have flagged a reload: it clears the flag,
    * zeroes settings value 4, refreshes the canvas and then reapplies the bar heights and soft-key
    * positions that updateLayout computes.
    */
   public static void resumeIfActive() {
      if (active && SettingsScreen.reloadNeeded) {
         SettingsScreen.reloadNeeded = false;
         SettingsScreen.getInstance().values[4] = 0;
         GameCanvas.refresh();
         updateLayout();
      }
   }
}
