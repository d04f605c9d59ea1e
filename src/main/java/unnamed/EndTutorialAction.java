/*
 * Ends the tutorial: it clears the canvas tutorial state, stops the camera, puts back the home
 * screen's back command, and rebuilds the city-map buttons and farm menus.
 */
package unnamed;

import main.GameCanvas;

final class EndTutorialAction implements Action {
   public final void execute() {
      GameCanvas.tutorialActive = false;
      GameCanvas.tutorial = null;
      Camera.moving = false;
      HomeScreen.getInstance().rightCommand = HomeScreen.getInstance().backCommand;
      CityMapScreen.getInstance().initButtons();
      FarmScreen.getInstance().initMenus();
   }
}
