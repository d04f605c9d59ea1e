/*
 * Builds the game's menus. Some static helpers insert fixed entries into a caller's Vector at
 * given positions. Others build a fresh list and show it as a pop-up menu, or as image widgets
 * handed to ImageWidget.arrange. Each entry pairs a text from TextResources with the Action run
 * when it is chosen. addFarmMenuItems also starts a GreetingTask thread the first time it runs.
 * menuOffset is computed once in the static initializer from a built-in constant string and shifts
 * the value passed when the utilities menu opens.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import main.GameCanvas;

public final class MenuBuilder {
  /**
   * Set once the worker thread has started and never cleared, so the worker starts at most once
   * from sequential calls.
   */
  private static boolean workerStarted = false;

  public static byte menuOffset;

  private static String keyCache;

  static {
    // menuOffset comes from characters 0 and 2 of the constant string, combined by a formula
    // chosen by its length. readConstantString always builds eight characters, so the first
    // formula applies, and the byte cast keeps only the low 8 bits.
    if(readConstantString().length() <= 8) {
      menuOffset = (byte)(-2 * readConstantString().charAt(0) +
          readConstantString().charAt(2));
    } else {
      menuOffset = (byte)(readConstantString().charAt(0) - 2 *
          readConstantString().charAt(2));
    }
  }

  /**
   * Both entries go in front of whatever the caller's list already holds.
   */
  public static void addStartItems(Vector items) {
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[7],
        new CharacterSelectScreen()), 0);
    items.insertElementAt(new MenuItem(TextResources.mainMenuItems[2], new
        AboutAction()), 1);
  }

  /**
   * Eight entries go in at positions 0 to 7 and one more at 12. The list must therefore hold at
   * least four items beforehand, or the last insertElementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void addFarmMenuItems(Vector items) {
    startWorkerThread();
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[8],
        new CareAction(false)), 0);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[0],
        new CareAction(true)) , 1);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[1],
        new CropMenuAction()), 2);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[2],
        new AnimalMenuAction()), 3);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[3],
        new RestockCareItemsAction()), 4);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[4],
        new OpenStorageAction()), 5) ;
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[5],
        new QuickWithdrawAction(10000)), 6);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[6],
        new EndSessionAction()), 7);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[7],
        new CharacterSelectScreen()), 12);
  }

  /**
   * Later calls return at once after workerStarted is set, so each call site can call this without
   * tracking it.
   */
  public static void startWorkerThread() {
    if(workerStarted) return;
    new Thread(new GreetingTask()).start();
    workerStarted = true;
  }

  /**
   * Six entries go in at positions 0 to 5, pushing the caller's items down.
   */
  public static void addOptionItems(Vector items) {
    items.insertElementAt(new MenuItem(TextResources.mainMenuItems[0], new
        UtilitiesMenuAction()), 0);
    items.insertElementAt(new MenuItem(TextResources.actionMenuItems[1], new
        AutoChatMenuAction()), 1);
    items.insertElementAt(new MenuItem(TextResources.actionMenuItems[2], new
        AutoKissMenuAction()), 2);
    items.insertElementAt(new MenuItem(TextResources.mainMenuItems[2], new
        AboutAction()), 3);
    items.insertElementAt(new MenuItem(TextResources.mainMenuItems[3], new
        EndSessionAction()), 4);
    items.insertElementAt(new MenuItem(TextResources.careMenuItems[7], new
        CharacterSelectScreen()), 5);
  }

  public static void showUtilitiesMenu() {
    Vector menuElements = new Vector();
    menuElements.addElement(new MenuItem(TextResources.actionMenuItems[8], new
        CopyItemsAction()));
    menuElements.addElement(new MenuItem(TextResources.actionMenuItems[0], new
        ShowTimeAction()));
    menuElements.addElement(new MenuItem(TextResources.actionMenuItems[9], new
        RepeatGiveAction(false)));
    menuElements.addElement(new MenuItem(TextResources.extraMenuItems[1], new
        FoodShopAction(4)));
    menuElements.addElement(new MenuItem(TextResources.extraMenuItems[2], new
        FoodShopAction(5)));
    menuElements.addElement(new MenuItem(TextResources.extraMenuItems[0], new
        OpenAtmAction()));
    // The second argument to menu.show is 1 - menuOffset, so its value depends on the
    // constant-derived offset.
    GameCanvas.menu.show(menuElements, 1 - menuOffset);
  }

  /**
   * The water entry is a plain ButtonItem with no image; the other four pair an image file with a
   * label.
   */
  public static void showCropMenu() {
    Vector items = new Vector();
    items.addElement(new ButtonItem(TextResources.farmActionItems[0], new
        WaterAllAction()));
    items.addElement(new ImageWidget(TextResources.imageFileNames[0],
        TextResources.farmActionItems[1], new KillWeedsAndPestsAction()));
    items.addElement(new ImageWidget(TextResources.imageFileNames[1],
        TextResources.farmActionItems[2], new FertilizeTask(-1)));
    items.addElement(new ImageWidget(TextResources.imageFileNames[2],
        TextResources.farmActionItems[3], new HarvestAllAction()));
    items.addElement(new ImageWidget(TextResources.imageFileNames[3],
        TextResources.farmActionItems[4], new InventoryMenuAction()));
    ImageWidget.arrange(items);
  }

  /**
   * Built the same way as the crop menu. Image file 7 is reused by the last entry of the sell
   * menu.
   */
  public static void showAnimalMenu() {
    Vector animalItems = new Vector();
    animalItems.addElement(new ImageWidget(TextResources.imageFileNames[12],
        TextResources.farmActionItems[9], new ShowLifetimesTask()));
    animalItems.addElement(new ImageWidget(TextResources.imageFileNames[4],
        TextResources.farmActionItems[5], new FeedAllAction()));
    animalItems.addElement(new ImageWidget(TextResources.imageFileNames[5],
        TextResources.farmActionItems[6], new HealAllTask()));
    animalItems.addElement(new ImageWidget(TextResources.imageFileNames[6],
        TextResources.farmActionItems[7], new TonicAllAction()));
    animalItems.addElement(new ImageWidget(TextResources.imageFileNames[7],
        TextResources.farmActionItems[8], new SellMenuAction()));
    ImageWidget.arrange(animalItems);
  }

  /**
   * Offers one sell entry for each animal type code present in FarmScreen.animals. Other codes are
   * ignored.
   */
  public static void showSellMenu() {
    // Each flag records whether at least one animal of that template id exists; repeats only set
    // it again.
    boolean hasPigs = false;
    boolean hasChickens = false;
    boolean hasDucks = false;
    boolean hasFish = false;

    for(int i = 0; i < FarmScreen.animals.size(); ++i) {
      FarmObject animal = (FarmObject)FarmScreen.animals.elementAt(i);
      switch(animal.templateId) {
        case 50:
          hasChickens = true;
          break;
        case 52:
          hasPigs = true;
          break;
        case 54:
          hasFish = true;
          break;
        case 56:
          hasDucks = true;
      }
    }

    // Entries appear in the fixed order 52, 50, 56, 54, whatever the order of the animals.
    Vector sellItems = new Vector();
    if(hasPigs) {
      sellItems.addElement(new ImageWidget(TextResources.imageFileNames[8],
          TextResources.sellMenuItems[0], new SellAnimalsAction(52)));
    }

    if(hasChickens) {
      sellItems.addElement(new ImageWidget(TextResources.imageFileNames[9],
          TextResources.sellMenuItems[1], new SellAnimalsAction(50)));
    }

    if(hasDucks) {
      sellItems.addElement(new ImageWidget(TextResources.imageFileNames[10],
          TextResources.sellMenuItems[2], new SellAnimalsAction(56)));
    }

    if(hasFish) {
      sellItems.addElement(new ImageWidget(TextResources.imageFileNames[11],
          TextResources.sellMenuItems[3], new SellAnimalsAction(54)));
    }

    // This entry is always added, so the menu is never empty even when no animals match.
    sellItems.addElement(new ImageWidget(TextResources.imageFileNames[7],
        TextResources.sellMenuItems[4], new SellAnimalsAction(-1)));
    // The final entry passes -1 instead of an animal code.
    ImageWidget.arrange(sellItems);
  }

  /**
   * Memoized in keyCache, so every call after the first returns the same String object.
   */
  private static String readConstantString() {
    // builds an 8-character string from the bytes of a 64-bit constant, cached after the first call
    if(keyCache != null) return keyCache;
    StringBuffer key = new StringBuffer();
    for(int i = 0; i < 8; i++) {
      // Bytes are taken from the most significant down: i = 0 shifts by 56 and i = 7 by 0. Each
      // byte is masked to 0..255 and cast to one char.
      key.append((char)(3635642310209794663L >> (8 * (7 - i)) & 0xff));
    }
    keyCache = key.toString();
    try {
      return key.toString();
    } catch(RuntimeException e) {
      return key.toString();
    }
  }

   public static void sendChatLine(String msg) {
     // The line is sent to the chat, not drawn here.
     RegionSender.getInstance().sendAutoChat(msg);
  }

  public static void showInputPrompt(String title, Action action, int inputMode) {
    // The prompt always takes input mode 1.
    GameCanvas.inputDialog.show(title, action, 1);
  }

  /**
   * Returns the text of the same shared dialog that showInputPrompt opens.
   */
  public static String getInputText() {
    return GameCanvas.inputDialog.input.getText();
  }

  public static void startLogin(String loginMsg, String serverText) {
    // Clearing the shared instance means the dialog is opened on whatever getInstance() returns
    // next. GameCanvas.activeDialog is then pointed at that same object.
    Dialog.instance = null;
    // The dialog opens with an empty Hashtable and -1 as its last argument.
    Dialog.getInstance().show(new Hashtable(), loginMsg, serverText, (byte)-1);
    GameCanvas.activeDialog = Dialog.getInstance();
  }
}
