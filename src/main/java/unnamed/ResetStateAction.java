package unnamed;

/**
 * With state 0, later playTrack calls return without playing or asking.
 */
final class ResetStateAction implements Action {
  private MusicPlayer owner;

  ResetStateAction(MusicPlayer owner) {
    this.owner = owner;
  }

  public final void execute() {
    owner.state = 0;
  }
}
