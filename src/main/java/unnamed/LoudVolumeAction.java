package unnamed;

/**
 * Stores 100 through SettingsScreen, which sets volume 10, then runs the wrapped action.
 */
final class LoudVolumeAction implements Action {
  private final Action next;

  LoudVolumeAction(Action next) {
    this.next = next;
  }

  public final void execute() {
    // Saved first, so the volume is set before the wrapped action runs.
    SettingsScreen.getInstance().save(100);
    next.execute();
  }
}
