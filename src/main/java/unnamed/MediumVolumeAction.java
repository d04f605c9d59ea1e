package unnamed;

/**
 * Stores 50 through AvatarScreen, which sets volume 5, then runs the wrapped action.
 */
final class MediumVolumeAction implements Action {
  private final Action next;

  MediumVolumeAction(Action next) {
    this.next = next;
  }

  public final void execute() {
    AvatarScreen.getInstance().save(50);
    next.execute();
  }
}
