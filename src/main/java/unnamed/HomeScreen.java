package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The door of the player's home, shown over the city the player enters while the home's flow is
 * on (HomeState.stage): a bar of two buttons, into the home (stage 11) and back to the city.
 * Left and right pick a button, the select key presses it.
 */
public final class HomeScreen extends BaseScreen {
   /**
    * getInstance casts this, so anything stored here must be a HomeScreen.
    */
   public static BaseScreen instance;
   /** How far the button bar is scrolled, for what is drawn over it. */
   public static int scrollX;
   public static int scrollY;
   /** Top left of the button bar. */
   public int offsetX;
   public int offsetY;
   public byte selectedButton;
   public MenuItem backCommand = new MenuItem(Strings.back, 1);
   private MenuItem[] buttons = { new MenuItem(Strings.home, 0), this.backCommand };

   public static HomeScreen getInstance() {
      if (instance == null) {
         instance = new HomeScreen();
      }
      return (HomeScreen) instance;
   }

   public final void show() {
      // The right soft key is the bar's own back button, so both leave the same way.
      this.rightCommand = this.backCommand;
      this.onEnter();
   }

   public final void handleCommand(int kind, int param) {
      if (kind == 0) {
         // Marks a home request as waiting until the server answers the opening of screen 11.
         HomeState.pending = true;
         RequestSender.getInstance().openScreen(11);
      } else {
         // Stage 0 ends the flow, so entering the city again no longer shows this door.
         HomeState.stage = 0;
         CityMapScreen.getInstance().onEnter();
      }
   }

   public final void tick() {
      // The city keeps running under the bar.
      CityMapScreen.getInstance().tick();
      BoardConfig.tick();
   }

   public final void handleInput() {
      if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(6)) {
         // With exactly two buttons, 1 - selected flips 0 and 1; a third button would need another
         // rule.
         this.selectedButton = (byte) (1 - this.selectedButton);
      } else if (GameCanvas.isKeyDown(5)) {
         this.buttons[this.selectedButton].activate();
      }
      super.handleInput();
   }

   public final void paint(Graphics g) {
      CityMapScreen.getInstance().paintOverlay(g);
      // Each button gets an equal share, e.g. 240 px gives two 120 px buttons; width - 1 leaves a
      // 1 px gap between them.
      int width = GameCanvas.screenWidth / this.buttons.length;
      this.offsetX = -scrollX;
      this.offsetY = GameCanvas.height - Layout.rowHeight - scrollY;
      Draw draw = Draw.getInstance();
      for (int i = 0; i < this.buttons.length; i++) {
         Draw.fillRect(this.offsetX + i * width, this.offsetY, width - 1, Layout.rowHeight, i == this.selectedButton ? draw.titleStyle : draw.borderStyle, g);
         GameCanvas.font.drawString(g, this.buttons[i].text, this.offsetX + i * width + width / 2, this.offsetY + (Layout.rowHeight - GameCanvas.font.getHeight()) / 2, 2);
      }
      super.paint(g);
   }
}
