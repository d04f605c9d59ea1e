package unnamed;

/**
 * Stores 50 through SettingsScreen, which sets volume 5, then runs the wrapped action.
 */
final class MediumVolumeAction implements Action {
  private final Action next;

  MediumVolumeAction(Action next) {
    this.next = next;
  }

  public final void execute() {
    // Saved before the wrapped action runs, so that action sees the new setting.
    SettingsScreen.getInstance().save(50);
    next.execute();
  }
}
