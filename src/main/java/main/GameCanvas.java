package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.Camera;
import unnamed.CharacterSelectScreen;
import unnamed.Dialog;
import unnamed.Effects;
import unnamed.GameMap;
import unnamed.GridCursor;
import unnamed.Layout;
import unnamed.SessionState;
import unnamed.MenuItem;
import unnamed.FormScreen;
import unnamed.NoAction;
import unnamed.Notice;
import unnamed.Point;
import unnamed.Popup;
import unnamed.Renderer;
import unnamed.InputDialog;
import unnamed.Screen;
import unnamed.PopupMenu;
import unnamed.Strings;
import unnamed.TextPainter;
import unnamed.TutorialScreen;
import unnamed.WorldView;

/**
 * Static facade of the game canvas: the current screen and what is drawn over it, key and pointer
 * state, fonts, screen metrics, the dialogs, floating numbers and number formats. MainCanvas, the
 * real Canvas, runs the frame loop over these.
 */
public final class GameCanvas {
   /**
    * Key codes of the left and right soft keys as this canvas gets them. They are negative, so
    * dispatch lets them past the tutorial to the current screen.
    */
   public static final int LEFT_SOFT = -6;
   public static final int RIGHT_SOFT = -7;

   /** The real canvas, the Displayable the LCDUI forms return to. */
   public static MainCanvas mainScreen;
   /** Frames run since start. */
   public static int tick;

   /**
    * The screen updated and painted each frame. It is null between sessions, and then paint fills
    * the canvas black.
    */
   public static BaseScreen currentScreen;
   /** Popup form drawn over the current screen (FormScreen); null when none. */
   public static FormScreen popup;
   /** The open message, confirm, list or purchase box; null when none. */
   public static Popup messageBox;
   /** The open info dialog; null when none. */
   public static Dialog activeDialog;
   /** The input dialog. */
   public static InputDialog inputDialog = new InputDialog();
   /** The popup icon menu. */
   public static PopupMenu menu = new PopupMenu();
   /** The cursor of the grid screen showing (the inventory grid). */
   public static GridCursor cursor = new GridCursor();
   /**
    * While set, only negative codes and keys TutorialScreen.isKeyAllowed passes reach the current
    * screen. It updates before that screen and draws its panel over it.
    */
   public static TutorialScreen tutorial;
   public static boolean tutorialActive;
   /** How many dialogs and menus are open over the current screen. */
   public static int dialogDepth;
   /** Notices waiting to be shown once no message box is open. */
   public static Vector notices = new Vector();
   /** Menu item that only closes the box or menu it is in. */
   public static MenuItem backItem = new MenuItem(Strings.backLabel, new NoAction());

   /**
    * Keys by digit slot (2 up, 4 left, 6 right, 8 down, 5 fire): held down now (fire only once it
    * repeats), pressed in this frame, and let go in this frame (the tap on which a walk reports
    * where it ended).
    */
   public static boolean[] keyHeld = new boolean[10];
   /**
    * MainCanvas.frame fills these once a frame from the queued input, so a press or tap is seen
    * for one frame only.
    */
   public static boolean[] keyPressed = new boolean[10];
   public static boolean[] keyTapped = new boolean[10];
   /** Frames left to show a key press as highlighted. */
   public static int pressTimer;

   /**
    * Set at once by the event thread, not once a frame like the pointer flags.
    */
   public static int pointerX;
   public static int pointerY;
   /** Where the pointer went down; getDragX/Y measure from there. */
   public static int dragX;
   static int dragY;
   /** Pointer went down, was released or was dragged in this frame; is down now. */
   public static boolean pointerPressed;
   public static boolean pointerReleased;
   public static boolean pointerDragged;
   public static boolean pointerHeld;

   /** Light text with a dark rim, for any background. */
   public static TextPainter font = new TextPainter(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0xFFFFFF, 0x000000);
   /**
    * Its height, like font's, goes to Layout.setup and sizes the status line.
    */
   public static TextPainter smallFont = new TextPainter(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF, 0x000000);
   /** Own names, titles and highlights. */
   public static TextPainter boldFont = new TextPainter(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFE040, 0x000000);
   /** Dark text for light boxes. */
   public static TextPainter textFont = new TextPainter(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0x202020, -1);

   /**
    * The whole canvas, command bar included.
    */
   public static int screenWidth;
   public static int screenHeight;
   /** Height above the command bar. */
   public static int height;
   /**
    * centerY is the middle of height, above the bar, not of the whole screen.
    */
   public static int centerX;
   public static int centerY;
   /** Height of the command bar at the foot of the screen. */
   public static int barHeight;
   /** Height of the header at the top. */
   public static int topMargin;
   /** Layout.scale less one: how many steps the screen is above the smallest. */
   public static int scaleStep;
   /** Top left corners of the centre, left and right soft-key buttons. */
   public static Point[] softKeyPositions = {new Point(), new Point(), new Point()};
   /** At least 240 pixels wide: icons and tiles a third larger. */
   public static boolean largeScreen;
   /** Where the popup icon menu sits (Graphics anchor). */
   public static int menuAnchor = Graphics.BOTTOM | Graphics.HCENTER;
   /** 0 keypad, 1 touch screen. */
   public static int mode;
   public static int layoutType;
   public static int focusIndex;
   /** The avatar screen offers its fourth row. */
   public static boolean hasExtra = true;
   /** Soft-key labels are shown. */
   public static boolean softKeys = true;

   /** Values that screens and handlers keep here between calls. */
   public static int state;
   public static int initState;
   public static int loadingState;
   public static int overlayState;
   public static int lastCommand;
   public static int actionCounter;
   public static byte serverMode;
   /** Whether a session is on: a login was sent and the connection has not dropped. */
   public static SessionState loginState = SessionState.getInstance();
   /** The world map stage as the server drives it. */
   public static WorldView worldView = new WorldView();

   /** The farm's map: builds, moves and draws it. */
   public static GameMap mapView = new GameMap();

   /** Draws the cards, soft-key bar, frames and panels, and runs the soft key pressed. */
   public static Renderer menuRenderer = new Renderer();

   /** Floating numbers and texts: {text, image, int[] {x, y, age, life, rises, colour}}. */
   private static Vector floats = new Vector();
   /**
    * Measures and draws every float; half its height centres the text on the float's y.
    */
   private static final Font FLOAT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * With statusTimer running, a null status draws statusIcon instead. statusTimer counts frames,
    * so 40 frames of at least 70 ms each last at least 2.8 s.
    */
   private static String status;
   private static int statusIcon = -1;
   private static int statusTimer;
   /** Eight rows of half-transparent black, repeated down the screen by drawOverlay. */
   private static Image shade;

   /**
    * No instances: every member is static.
    */
   private GameCanvas() {
   }

   /** Creates the real canvas, shows it and starts the frame loop. */
   public static void start() {
      mainScreen = new MainCanvas();
      mainScreen.show();
      // The metrics are set here as well as from sizeChanged, so they exist before the first
      // frame.
      resize(mainScreen.getWidth(), mainScreen.getHeight());
      // Touch mode when the device reports pointer events.
      mode = mainScreen.hasPointerEvents() ? 1 : 0;
      PopupMenu.loadIcons("/img/icons.png", 16);
      // The loop starts last, once metrics, mode and icons are set, since its first frame may
      // paint.
      mainScreen.start();
   }

   /** Sets the screen metrics from the canvas size. */
   public static void resize(int width, int screenH) {
      // Layout goes first, because the fields below copy its bar height, header height and scale.
      Layout.setup(width, font.getHeight(), smallFont.getHeight());
      screenWidth = width;
      screenHeight = screenH;
      barHeight = Layout.commandBarHeight;
      height = screenH - barHeight;
      centerX = width / 2;
      centerY = height / 2;
      topMargin = Layout.headerHeight;
      scaleStep = Layout.scale - 1;
      largeScreen = width >= 240;
      // The left key stays at x 0 and the centre one is centred: width 240 and softKeyWidth 60 put
      // it at 90.
      softKeyPositions[0].x = (width - Layout.softKeyWidth) / 2;
      softKeyPositions[2].x = width - Layout.softKeyWidth;
      // All three sit on the top edge of the command bar.
      for (int i = 0; i < softKeyPositions.length; i++) {
         softKeyPositions[i].y = screenH - barHeight;
      }
   }

   /** Asks for the next frame to be painted at once. */
   public static void refresh() {
      // Before start there is no canvas, and nothing is painted.
      if (mainScreen != null) {
         mainScreen.repaint();
      }
   }

   /** Goes to the first screen: the list of saved accounts, which logs the chosen one in. */
   public static void showLoginScreen() {
      // Clearing first keeps no box of the last session over the account list.
      resetCanvas();
      new CharacterSelectScreen().execute();
   }

   /**
    * Closes every dialog and menu and drops the floating numbers and the screen, for a new screen
    * or session: no screen of a session that ended stays under the next one's.
    */
   public static void resetCanvas() {
      closeMenu();
      floats.removeAllElements();
      currentScreen = null;
   }

   /** Closes every box, dialog and menu over the current screen and drops the keys pressed. */
   public static void closeMenu() {
      messageBox = null;
      activeDialog = null;
      popup = null;
      inputDialog.visible = false;
      menu.hide();
      // The keys of this frame are dropped so the one that closed the boxes does not also act on
      // the screen below.
      clearKeys();
   }

   // keys and pointer

   /**
    * The digit slot of a key code: the digit of a number key, or 2, 4, 6, 8 or 5 for the up, left,
    * right, down and fire keys; -1 for any other key.
    */
   public static int slotOf(int keyCode) {
      // Number keys go by their codes, which are the characters '0' to '9', before any game action
      // they may also carry.
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         return keyCode - Canvas.KEY_NUM0;
      }
      // 0 is no game action and falls to -1.
      int action = 0;
      if (mainScreen != null) {
         try {
            action = mainScreen.getGameAction(keyCode);
         } catch (IllegalArgumentException e) {
            // not a key of this device
         }
      }
      switch (action) {
         case Canvas.UP:
            return 2;
         case Canvas.LEFT:
            return 4;
         case Canvas.RIGHT:
            return 6;
         case Canvas.DOWN:
            return 8;
         case Canvas.FIRE:
            return 5;
         default:
            return -1;
      }
   }

   /** The key of this digit slot was pressed in this frame. */
   public static boolean isKeyDown(int slot) {
      // slot must be 0 to 9.
      return keyPressed[slot];
   }

   /**
    * Drops this frame's presses and taps. keyHeld stays, since it follows the physical key.
    */
   public static void clearKeys() {
      for (int i = 0; i < keyPressed.length; i++) {
         keyPressed[i] = keyTapped[i] = false;
      }
   }

   /**
    * Half-open: a box at x 0 of width 10 holds x 0 to 9, and its right and bottom edges are
    * outside.
    */
   public static boolean isPointerIn(int x, int y, int width, int h) {
      return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + h;
   }

   /**
    * Distance from where the pointer went down, positive to the right and down.
    */
   public static int getDragX() {
      return pointerX - dragX;
   }

   public static int getDragY() {
      return pointerY - dragY;
   }

   // dialogs

   /** A message with OK. */
   public static void showMessage(String text) {
      // This OK runs nothing but closing the box.
      open(text, new MenuItem(Strings.labelOk, new NoAction()), null);
   }

   /** A message whose OK runs handler: an Action, or a layout or form that gets command 0. */
   public static void showMessage(String text, Object handler) {
      open(text, choice(Strings.labelOk, handler, 0), null);
   }

   /**
    * The server's screen (a link offer -54, a retry -53/-90): a message whose OK runs handler, over
    * the menus, which it closes; a message being read (a refusal that came with the offer) stays,
    * and this one follows once it is answered.
    */
   public static void openScreen(String text, Object handler) {
      Popup reading = messageBox;
      closeMenu();
      if (reading == null) {
         showMessage(text, handler);
      } else {
         // closeMenu cleared it; the box being read is put back.
         messageBox = reading;
         // tickOverlays shows this notice once messageBox is null.
         notices.addElement(new Notice(text, handler));
      }
   }

   /** A message whose OK sends the command id to listener, or to the current screen when null. */
   public static void showMessage(String text, int id, Object listener) {
      open(text, choice(Strings.labelOk, listener, id), null);
   }

   /** A message, and the notice after it. */
   public static void showMessageWithNotice(String text, Notice notice) {
      showMessage(text);
      // The notice waits in the queue while messageBox is set.
      notices.addElement(notice);
   }

   /** A line at the top of the screen for a few seconds, over whatever is open. */
   public static void showStatus(String text) {
      status = text;
      statusIcon = -1;
      statusTimer = 40;
   }

   /** A question whose yes runs action; no runs nothing. */
   public static void showConfirm(String text, Action action) {
      open(text, new MenuItem(Strings.yes, action), new MenuItem(Strings.decline, new NoAction()));
   }

   /** A question whose yes sends the command id to listener, or to the current screen when null. */
   public static void showConfirm(String text, int id, Object listener) {
      open(text, choice(Strings.yes, listener, id), new MenuItem(Strings.decline, new NoAction()));
   }

   /** A titled list of menu items; the chosen one runs after the list closes. */
   public static void showMenu(String title, Vector items) {
      Popup.instance.open(title, items);
   }

   /** Buying for price or for premiumPrice, each with its own action, or going back. */
   public static void showPurchase(int price, int premiumPrice, Action buy, Action buyPremium, String text) {
      Vector items = new Vector();
      // Only the first price carries the currency suffix.
      items.addElement(new MenuItem(Strings.priceLabel + formatValue(price) + Strings.currencySuffix, buy));
      items.addElement(new MenuItem(Strings.priceLabel + formatValue(premiumPrice), buyPremium));
      items.addElement(backItem);
      // A null text becomes an empty title.
      Popup.instance.open(text == null ? "" : text, items);
   }

   /**
    * second may be null for a box with one button.
    */
   private static void open(String text, MenuItem first, MenuItem second) {
      Vector items = new Vector();
      items.addElement(first);
      if (second != null) {
         items.addElement(second);
      }
      Popup.instance.open(text, items);
   }

   /**
    * The command is sent when chosen, so a null target reaches whichever screen is current then.
    */
   private static MenuItem choice(String label, final Object target, final int id) {
      return new MenuItem(label, new Action() {
         public void execute() {
            runCommand(target, id);
         }
      });
   }

   /**
    * Answers a dialog: an Action runs, a layout gets select(id), a form gets handleCommand(id, 0),
    * and with no target the current screen gets handleCommand(id, 0).
    */
   public static void runCommand(Object target, int id) {
      // Action is tested first, so a target that is both an Action and a Layout only runs execute.
      // A non-null target of another type gets nothing.
      if (target instanceof Action) {
         ((Action) target).execute();
      } else if (target instanceof Layout) {
         ((Layout) target).select(id);
      } else if (target instanceof Screen) {
         ((Screen) target).handleCommand(id, 0);
      } else if (target == null && currentScreen != null) {
         currentScreen.handleCommand(id, 0);
      }
   }

   // floating numbers and texts

   /** A number rising from x, y for life frames (-1: 20), green when gained and red when lost. */
   public static void showFloat(int value, int x, int y, int life) {
      showFloat(value, x, y, null, life);
   }

   /** A number beside an icon, rising from x, y; a zero number shows the icon alone. */
   public static void showFloat(int value, int x, int y, Image icon, int life) {
      // A zero value gives empty text and green, as a gain does.
      addFloat(value == 0 ? "" : value > 0 ? "+" + value : String.valueOf(value), icon, x, y, life, 0,
            value < 0 ? 0xFF4040 : 0x40FF40);
   }

   /** A number beside the farm image of iconId (Effects), rising from x, y. */
   public static void showFloat(int value, int x, int y, int iconId, int life) {
      // iconId is narrowed to short, so values outside its range wrap.
      showFloat(value, x, y, Effects.getFrame((short) iconId).image, life);
   }

   /** A text at x, y for life frames (-1: 20); style 0 rises, 1 stays in place. */
   public static void showFloatingText(String text, int x, int y, int style, int life) {
      addFloat(text, null, x, y, life, style, 0xFFFF40);
   }

   private static void addFloat(String text, Image icon, int x, int y, int life, int style, int colour) {
      // A negative life becomes 20 frames. Style 0 rises 1 pixel a frame, other styles 0.
      floats.addElement(new Object[] {text, icon, new int[] {x, y, 0, life < 0 ? 20 : life, style == 0 ? 1 : 0, colour}});
   }

   /** Draws the floating numbers and texts at their own coordinates in g. */
   public static void paintFloats(Graphics g) {
      for (int i = 0; i < floats.size(); i++) {
         Object[] entry = (Object[]) floats.elementAt(i);
         String text = (String) entry[0];
         Image icon = (Image) entry[1];
         int[] v = (int[]) entry[2];
         // A rising float made at y 100 draws at 95 when 5 frames old.
         int y = v[1] - v[2] * v[4];
         // The icon, a 2-pixel gap and the text are centred together on x.
         int width = FLOAT_FONT.stringWidth(text) + (icon == null ? 0 : icon.getWidth() + 2);
         int left = v[0] - width / 2;
         if (icon != null) {
            g.drawImage(icon, left, y, Graphics.LEFT | Graphics.VCENTER);
            left += icon.getWidth() + 2;
         }
         // The icon is vertically centred on y and the text top moves up half a line, so both
         // share one centre line.
         y -= FLOAT_FONT.getHeight() / 2;
         g.setFont(FLOAT_FONT);
         g.setColor(0x000000);
         // A black copy 1 pixel down and right gives the shadow under the coloured text.
         g.drawString(text, left + 1, y + 1, Graphics.LEFT | Graphics.TOP);
         g.setColor(v[5]);
         g.drawString(text, left, y, Graphics.LEFT | Graphics.TOP);
      }
   }

   /** The floats of a map, in its units, over the part of it in view. */
   public static void paintFloats(Graphics g, Camera view) {
      g.translate(-view.x, -view.y);
      paintFloats(g);
      // Undone so later drawing is in screen units again.
      g.translate(view.x, view.y);
   }

   /** Dims everything drawn so far, under a window or a text box drawn over the screen. */
   public static void drawOverlay(Graphics g) {
      // Built once and again only when the screen width changes.
      if (shade == null || shade.getWidth() != screenWidth) {
         int[] pixels = new int[screenWidth * 8];
         for (int i = 0; i < pixels.length; i++) {
            // Alpha 0x80 is half-transparent black.
            pixels[i] = 0x80000000;
         }
         shade = Image.createRGBImage(pixels, screenWidth, 8, true);
      }
      // Strips of 8 rows; clipping cuts off the last one where it passes the bottom.
      for (int y = 0; y < screenHeight; y += 8) {
         // Taking off the translation makes the shade cover the screen whatever origin g has.
         g.drawImage(shade, -g.getTranslateX(), y - g.getTranslateY(), Graphics.LEFT | Graphics.TOP);
      }
   }

   // formats

   /** An amount with a dot between each three digits: 12345 is "12.345". */
   public static String formatValue(int value) {
      String digits = String.valueOf(Math.abs(value));
      StringBuffer text = new StringBuffer(value < 0 ? "-" : "");
      for (int i = 0; i < digits.length(); i++) {
         // A dot goes before each digit that has a multiple of three digits after it: 1234567
         // becomes "1.234.567".
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            text.append('.');
         }
         text.append(digits.charAt(i));
      }
      return text.toString();
   }

   /** The money, and when both is set the second amount after it. */
   public static String formatValue(int money, int second, boolean both) {
      return formatValue(money) + Strings.currencySuffix + (both ? " - " + formatValue(second) : "");
   }

   // per frame, from MainCanvas

   /** Ages the floats and the status line, and shows the next notice when no box is open. */
   static void tickOverlays() {
      // Going backwards lets removal not skip the next entry.
      for (int i = floats.size() - 1; i >= 0; i--) {
         int[] v = (int[]) ((Object[]) floats.elementAt(i))[2];
         // Age rises after each paint, so a float of life 20 is painted at ages 0 to 19.
         if (++v[2] >= v[3]) {
            floats.removeElementAt(i);
         }
      }
      if (statusTimer > 0) {
         statusTimer--;
      }
      if (pressTimer > 0) {
         pressTimer--;
      }
      // At most one notice a frame, and only while no message box is open.
      if (messageBox == null && notices.size() > 0) {
         Notice notice = (Notice) notices.elementAt(0);
         notices.removeElementAt(0);
         if (notice.handler != null) {
            showMessage(notice.text, notice.handler);
         } else if (notice.text != null) {
            showMessage(notice.text);
         } else {
            // A notice with neither handler nor text shows the icon of its kind for 40 frames.
            status = null;
            statusIcon = notice.kind;
            statusTimer = 40;
         }
      }
      // The menu counts when visible even if it is not enabled, unlike in MainCanvas.modal.
      dialogDepth = (messageBox != null ? 1 : 0) + (activeDialog != null ? 1 : 0) + (popup != null ? 1 : 0)
            + (inputDialog.visible ? 1 : 0) + (menu.visible ? 1 : 0);
   }

   /** The status line, or the icon of a notice, at the top of the screen. */
   static void paintStatus(Graphics g) {
      if (statusTimer <= 0) {
         return;
      }
      if (status != null) {
         // The bar is 4 pixels taller than the small font, with the text 2 pixels down.
         int h = smallFont.getHeight() + 4;
         g.setColor(0x000000);
         g.fillRect(0, 0, screenWidth, h);
         smallFont.drawString(g, status, centerX, 2, 2);
      } else if (statusIcon >= 0 && PopupMenu.iconSheet != null) {
         PopupMenu.iconSheet.drawChecked(statusIcon, centerX, topMargin, 0, Graphics.HCENTER | Graphics.TOP, g);
      }
   }
}
