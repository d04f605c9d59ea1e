/*
 * Tutorial overlay that shows wrapped text pages in a bubble over a bound screen, placing kind -9
 * marker sprites and moving the camera. Each sequence (home, city intro, level select, stage,
 * short level, farm bonus) keeps a static step counter. Its start method loads texts once, sets
 * the bound screen, places a marker, calls setLines and increments the counter. Past the last text
 * it calls showResult instead. onPageDone, on the left key, pages on and at the last page starts
 * the next step or hides the box. isKeyAllowed admits only the current step's key, and reset
 * zeroes every counter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class TutorialScreen extends Layout {
   private int margin = 10;
   private int boxY;
   private int boxHeight;
   /**
    * Current page within pages, advanced by onPageDone.
    */
   private int pageIndex = 0;
   /**
    * One wrapped line array per source string, built by setLines.
    */
   private String[][] pages;
   /**
    * Cycles 0..7 while a page is drawn. MapSprite reads it to bob the marker item.
    */
   public byte blinkFrame = 0;
   /**
    * Screen the overlay belongs to. update's input guarding and drawPanel do nothing unless this
    * is the current screen.
    */
   private static BaseScreen boundScreen;
   public static int introStep = 0;
   private String[][] introTexts;
   public static int stageIndex = 0;
   private String[][] stageTexts;
   /**
    * Shared by all instances. It is true while a page is in focus and cleared when the last page
    * closes, which makes the bubble blink.
    */
   public static boolean active = false;
   private static int tutorialStep = 0;
   private String[][] tutorialTexts;
   public static int levelIndex = 0;
   /**
    * Marker x positions of the running sequence, in unscaled map units. Each sequence's start
    * replaces them, and startNext also reads them.
    */
   private static short[] xPositions;
   private static short[] yPositions;
   private String[][] levelTexts;
   public static int levelStep = 0;
   private String[][] shortTexts;
   /**
    * Key codes accepted by isKeyAllowed, one per step, replaced by each sequence.
    */
   private static byte[] keyCodes;
   private static int bonusStep = 0;
   private String[][] bonusTexts;
   /**
    * Once set, isKeyAllowed accepts every key.
    */
   public static boolean resultShown = false;
   /**
    * Home-screen button to select at each tutorial step.
    */
   private static byte[] stepCodes = new byte[]{3, 7, 1, 4};

   /**
    * Every new screen marks the tutorial active and clears the result flag. Its left key pages on
    * and its right key asks to skip.
    */
   public TutorialScreen() {
      resultShown = false;
      active = true;
      leftCommand = new MenuItem("", new TutorialCallback(this));
      rightCommand = new MenuItem(Strings.skipLabel, new ShowDialogAction());
   }

   public final void onLoad() {
   }

   public final void update() {
      if (active) {
         super.update();
      }

      // Guidance applies only while the bound screen is current and no menu or message box is over
      // it.
      if (active && boundScreen == GameCanvas.currentScreen && !GameCanvas.menu.visible && GameCanvas.messageBox == null && !GameCanvas.menu.enabled) {
         // swallow the direction keys while a page is shown
         if (this.pages != null) {
            GameCanvas.keyPressed[8] = GameCanvas.keyPressed[6] = GameCanvas.keyPressed[4] = GameCanvas.keyPressed[2] = false;
         }

         // Pointer input is swallowed until the last page, except on the dialog screen, so taps
         // cannot act behind the text.
         if (this.pages != null && this.pageIndex < this.pages.length - 1 && GameCanvas.currentScreen != DialogManager.instance) {
            GameCanvas.pointerPressed = false;
            GameCanvas.pointerDragged = false;
            GameCanvas.pointerReleased = false;
         }
      }

   }

   private void layoutBox() {
      // The box fits the page's lines plus padding and is at least two lines tall, so a one-line
      // page gets the two-line height.
      this.boxHeight = this.pages[this.pageIndex].length * lineHeight + 2 * padding;
      if (this.boxHeight < (lineHeight << 1) + 2 * padding) {
         this.boxHeight = (lineHeight << 1) + 2 * padding;
      }

      this.boxY = 5;
   }

   public final void drawPanel(Graphics gfx) {
      if (boundScreen == GameCanvas.currentScreen && !GameCanvas.menu.visible && GameCanvas.messageBox == null && !GameCanvas.menu.enabled) {
         GameCanvas.drawOverlay(gfx);
         gfx.translate(0, GameCanvas.topMargin);
         // When inactive, the bubble blinks: it is hidden for 3 of every 20 ticks.
         if (active || GameCanvas.tick % 20 > 2) {
            Bubble.draw(gfx, this.margin, this.boxY, GameCanvas.screenWidth - (this.margin << 1), this.boxHeight, 16777215, 1, (byte)0);
            int lift;
            if (this.pages != null && this.pages[this.pageIndex] != null) {
               lift = 0;
               // Single-line pages are lifted by 2 pixels.
               if (this.pages[this.pageIndex].length == 1) {
                  lift = 2;
               }

               for(int line = 0; line < this.pages[this.pageIndex].length; ++line) {
                  // Each line is centred horizontally in the box, and the block of lines is
                  // centred vertically on the box middle.
                  GameCanvas.textFont.drawString(gfx, this.pages[this.pageIndex][line], this.margin + (GameCanvas.screenWidth - (this.margin << 1)) / 2, this.boxY + this.boxHeight / 2 - this.pages[this.pageIndex].length * lineHeight / 2 + line * lineHeight - lift, 2);
               }

               ++this.blinkFrame;
               if (this.blinkFrame >= 8) {
                  this.blinkFrame = 0;
               }

               // Translates into the bound screen's map coordinates for the panel drawing that
               // follows. The home screen uses its scroll and offset, other screens the camera.
               if (GameCanvas.currentScreen == HomeScreen.instance) {
                  gfx.translate(-HomeScreen.scrollX + HomeScreen.getInstance().offsetX, -HomeScreen.scrollY + HomeScreen.getInstance().offsetY);
               } else {
                  gfx.translate(-Camera.getInstance().x, -Camera.getInstance().y);
               }
            }
         }

         if (active) {
            super.drawPanel(gfx);
            // The continue label blinks, shown for ticks 6..9 of every 10, and is drawn bold while
            // a press is being timed.
            if (GameCanvas.tick % 10 > 5 || GameCanvas.pressTimer > 0) {
               TextPainter font = GameCanvas.font;
               if (GameCanvas.pressTimer > 0) {
                  font = GameCanvas.boldFont;
               }

               font.drawString(gfx, Strings.continueLabel, GameCanvas.softKeyPositions[1].x + BaseScreen.softKeyWidth / 2, GameCanvas.softKeyPositions[1].y + GameCanvas.barHeight / 2 - fontHeight / 2, 2);
            }
         }
      }

   }

   public final void advanceTutorial() {
      // With four step codes, steps 0-3 select a button and step 4 only shows text. The call that
      // finds the counter at 5 ends the tutorial.
      if (tutorialStep == stepCodes.length + 1) {
         GameCanvas.tutorial = null;
         GameCanvas.tutorialActive = false;
      } else {
         if (this.tutorialTexts == null) {
            this.tutorialTexts = Strings.getTutorialTexts();
         }

         boundScreen = HomeScreen.instance;
         active = true;
         if (tutorialStep < stepCodes.length) {
            HomeScreen.getInstance().selectedButton = stepCodes[tutorialStep];
         }

         GameCanvas.tutorial.setLines(this.tutorialTexts[tutorialStep]);
         ++tutorialStep;
      }
   }

   /**
    * Replaces the pages but leaves pageIndex as it is. Fresh instances start at 0, and showResult
    * resets it.
    */
   private void setLines(String[] strings) {
      this.pages = new String[strings.length][];

      for(int i = 0; i < this.pages.length; ++i) {
         // The wrap width leaves both margins plus 35 scaled pixels.
         this.pages[i] = GameCanvas.textFont.wrap(strings[i], GameCanvas.screenWidth - (this.margin << 1) - 35 * scale);
      }

      this.layoutBox();
      active = true;
   }

   public final void startLevelSelect() {
      if (this.levelTexts == null) {
         this.levelTexts = Strings.getLevelTexts();
      }

      boundScreen = CityMapScreen.instance;
      xPositions = new short[4];
      xPositions[0] = 72;
      xPositions[1] = 330;
      xPositions[2] = 480;
      xPositions[3] = 600;
      keyCodes = new byte[]{10, 57, 58, 59};
      // Step 0 leaves the camera where it is. Once the counter reaches the four positions, the
      // result page shows instead.
      if (levelIndex != 0) {
         if (levelIndex == xPositions.length) {
            this.showResult(288, 150);
            return;
         }

         Camera.getInstance().moveTo(xPositions[levelIndex] * scale, 20 * scale);
         Camera.moving = true;
      }

      // The marker sits at the step's x and y 30.
      MapSprite sprite = new MapSprite(-9, xPositions[levelIndex], 30, 20);
      BoardConfig.sprites.addElement(sprite);
      BoardConfig.sortSprites(BoardConfig.sprites);
      GameCanvas.tutorial.setLines(this.levelTexts[levelIndex]);
      ++levelIndex;
   }

   public static boolean isKeyAllowed(int keyCode) {
      if (resultShown) {
         return true;
      } else {
         // Counters are incremented after each step is shown, so the key for the current step sits
         // at counter-1. Map 9 uses the level-select counter, map 25 the short-level counter and
         // map 57 the stage counter. Any other map allows no key.
         switch(BoardConfig.mapId) {
         case 9:
            if (levelIndex > 0 && levelIndex - 1 < keyCodes.length && keyCode == keyCodes[levelIndex - 1]) {
               return true;
            }
            break;
         case 25:
            if (levelStep > 0 && levelStep <= keyCodes.length && keyCode == keyCodes[levelStep - 1]) {
               return true;
            }
            break;
         case 57:
            if (stageIndex > 0 && stageIndex <= keyCodes.length && keyCode == keyCodes[stageIndex - 1]) {
               return true;
            }
         }

         return false;
      }
   }

   public final void enterLevel(BaseScreen screen) {
      if (this.shortTexts == null) {
         this.shortTexts = Strings.getShortTexts();
      }

      boundScreen = screen;
      // Step 0 sets the tables. Only entries 0 and 3 hold real positions and keys, and entries 1
      // and 2 are -1.
      if (levelStep == 0) {
         xPositions = new short[]{372, -1, -1, 220};
         yPositions = new short[]{25, -1, -1, 25};
         keyCodes = new byte[]{52, -1, -1, 24};
      } else if (levelStep == this.shortTexts.length) {
         this.showResult(170, 150);
         return;
      }

      if (levelStep == 1) {
         // Step 1 first clears every kind -9 marker left from step 0.
         removeMarkers();
      }

      MapSprite sprite = new MapSprite(-9, xPositions[levelStep], yPositions[levelStep], 20);
      BoardConfig.sprites.addElement(sprite);
      BoardConfig.sortSprites(BoardConfig.sprites);
      Camera.getInstance().moveTo(xPositions[levelStep] * scale, 20 * scale);
      Camera.moving = true;
      GameCanvas.tutorial.setLines(this.shortTexts[levelStep]);
      ++levelStep;
   }

   private void startBonusStage() {
      if (this.bonusTexts == null) {
         this.bonusTexts = Strings.getBonusTexts();
      }

      boundScreen = FarmScreen.instance;
      if (bonusStep == 0) {
         FarmScreen farmScreen = FarmScreen.getInstance();
         // The positions are the first plot origin converted to map units, then the map-bounds x
         // and the map-start x, each plus 12.
         xPositions = new short[]{(short)(farmScreen.plotOrigins[0].x * BoardConfig.tileSize + 12), (short)(FarmScreen.mapBounds.x + 12), (short)(FarmScreen.mapStart.x + 12)};
      }

      // steps 0-2 share the first position, steps 3 and 4 use the next ones
      int index = bonusStep;
      if (index < 3) {
         index = 0;
      } else if (index == 3) {
         index = 1;
      } else if (index == 4) {
         index = 2;
      }

      // Only steps 0-2 add a marker; steps 3 and 4 only pan the camera.
      if (bonusStep < 3) {
         MapSprite sprite = new MapSprite(-9, xPositions[index], 36, 20);
         BoardConfig.sprites.addElement(sprite);
         BoardConfig.sortSprites(BoardConfig.sprites);
      }

      Camera.getInstance().moveTo(xPositions[index] * scale, 36 * scale);
      Camera.moving = true;
      GameCanvas.tutorial.setLines(this.bonusTexts[bonusStep]);
      ++bonusStep;
      FarmScreen.getInstance().rightCommand = null;
   }

   public final void startStage(BaseScreen screen) {
      if (this.stageTexts == null) {
         this.stageTexts = Strings.getStageTexts();
      }

      boundScreen = screen;
      // Step 0 marks x 192+12 = 204 at y 135 and points the camera there. Later steps only set the
      // camera moving, until the last text gives way to the result page.
      if (stageIndex == 0) {
         xPositions = new short[]{192};
         keyCodes = new byte[]{56};
         MapSprite sprite = new MapSprite(-9, xPositions[stageIndex] + 12, 135, 20);
         BoardConfig.sprites.addElement(sprite);
         BoardConfig.sortSprites(BoardConfig.sprites);
         Camera.getInstance().moveTo((xPositions[stageIndex] + 12) * scale, 130 * scale);
      } else {
         if (stageIndex == this.stageTexts.length) {
            this.showResult(180, 240);
            return;
         }

         Camera.moving = true;
      }

      GameCanvas.tutorial.setLines(this.stageTexts[stageIndex]);
      ++stageIndex;
   }

   public final void startIntro() {
      if (this.introTexts == null) {
         this.introTexts = Strings.getIntroTexts();
      }

      boundScreen = CityMapScreen.instance;
      // Step 0 only sets the allowed key. Steps 1-3 use table entry step-1, so step 2 marks
      // 480,110, and step 4 onward stops the camera.
      if (introStep == 0) {
         keyCodes = new byte[]{56};
      } else {
         if (introStep == this.introTexts.length) {
            this.showResult(170, 170);
            return;
         }

         if (introStep < 4) {
            xPositions = new short[]{12, 480, 230};
            yPositions = new short[]{110, 110, 12};
            Camera.getInstance().moveTo(xPositions[introStep - 1] * scale, yPositions[introStep - 1] * scale);
            Camera.moving = true;
            MapSprite sprite = new MapSprite(-9, xPositions[introStep - 1], yPositions[introStep - 1], 20);
            BoardConfig.sprites.addElement(sprite);
            BoardConfig.sortSprites(BoardConfig.sprites);
         } else {
            Camera.moving = false;
         }
      }

      GameCanvas.tutorial.setLines(this.introTexts[introStep]);
      ++introStep;
   }

   private static void removeMarkers() {
      for(int i = 0; i < BoardConfig.sprites.size(); ++i) {
         Positioned sprite;
         // The category check comes before the cast. Stepping i back after a removal re-checks the
         // element that shifted into that slot.
         if ((sprite = (Positioned)BoardConfig.sprites.elementAt(i)).category == 1 && ((MapSprite)sprite).kind == -9) {
            BoardConfig.sprites.removeElement(sprite);
            --i;
         }
      }

   }

   /**
    * Result page: it resets paging, allows all keys and replaces every marker with one at x, y.
    */
   private void showResult(int x, int y) {
      this.pageIndex = 0;
      resultShown = true;
      removeMarkers();
      MapSprite sprite = new MapSprite(-9, x, y, 20);
      BoardConfig.sprites.addElement(sprite);
      BoardConfig.sortSprites(BoardConfig.sprites);
      Camera.getInstance().moveTo(x * scale, y * scale);
      Camera.moving = true;
      GameCanvas.tutorial.setLines(Strings.getResultTexts());
   }

   /**
    * Maps the bonus counter to a position index as startBonusStage does. It starts a fresh screen
    * only while that index is within xPositions, and a counter of 5 keeps index 5, beyond the
    * three positions.
    */
   public static void startNext() {
      int index = bonusStep;
      if (index < 3) {
         index = 0;
      } else if (index == 3) {
         index = 1;
      } else if (index == 4) {
         index = 2;
      }

      if (index < xPositions.length) {
         (GameCanvas.tutorial = new TutorialScreen()).startBonusStage();
      }

   }

   /**
    * Zeroes every step counter and flag so that each sequence restarts at step 0.
    */
   public static void reset() {
      GameCanvas.tutorialActive = true;
      bonusStep = levelStep = introStep = levelIndex = tutorialStep = stageIndex = 0;
      resultShown = active = false;
   }

   static void onPageDone(TutorialScreen t) {
      // Before the last page: step on, re-mark the tutorial active and resize the box.
      if (t.pageIndex < t.pages.length - 1) {
         ++t.pageIndex;
         active = true;
         t.layoutBox();
         // During map 9's first level-select step, reaching the last page pans the camera to the
         // first position.
         if (BoardConfig.mapId == 9 && levelIndex == 1 && t.pageIndex == t.pages.length - 1) {
            Camera.getInstance().moveTo(xPositions[0] * scale, 20 * scale);
            Camera.moving = true;
            return;
         }
      } else if (t.pageIndex == t.pages.length - 1) {
         Camera.moving = false;
         // On the home screen, once the counter has used every tutorial text, advanceTutorial runs
         // again.
         if (GameCanvas.currentScreen == HomeScreen.instance && t.tutorialTexts != null && tutorialStep == t.tutorialTexts.length) {
            t.advanceTutorial();
            return;
         }

         // On map 24, counters 3 and 4 mean steps 2 and 3 were shown, so the next bonus step
         // starts on a fresh screen. At 5 the result page at 440,168 follows, but only once.
         if (BoardConfig.mapId == 24) {
            if (bonusStep == 3 || bonusStep == 4) {
               (GameCanvas.tutorial = new TutorialScreen()).startBonusStage();
               active = true;
               return;
            }

            if (bonusStep == 5 && active && !resultShown) {
               t.showResult(440, 168);
               return;
            }
         } else if (BoardConfig.mapId == 25) {
            // On map 25, when the counter sits one below the number of texts, the tutorial screen
            // is dropped.
            if (levelStep == t.shortTexts.length - 1) {
               GameCanvas.tutorial = null;
            }
         } else if (BoardConfig.mapId == 13) {
            // On map 13, paging resets and the next intro step starts, until the result page has
            // shown.
            t.pageIndex = 0;
            if (!resultShown) {
               t.startIntro();
               return;
            }
         }

         // In any other case the box returns to the top and the tutorial goes inactive, so the
         // bubble blinks.
         t.boxY = 5;
         active = false;
      }

   }
}
