package unnamed;

import main.GameCanvas;

final class ConfirmLoginAction implements Action {
  private final InputBox[] entries;

  ConfirmLoginAction(InputBox[] entries) {
    this.entries = entries;
  }

  public final void execute() {
    CityMapScreen.getInstance();
    // Login is sent only when validation passes. Otherwise the dialog stays open.
    if(CityMapScreen.validateNames(entries)) {
      TutorialScreen.reset(); // the saved guest is a new player: the login that follows takes it into the tutorial
      // The first two entries are passed to login in that order.
      RequestSender.getInstance().login(entries[0].getText(), entries[1].getText());
      GameCanvas.closeMenu();
      FormScreen.getInstance();
      GameCanvas.activeDialog = null;
    }
  }
}
