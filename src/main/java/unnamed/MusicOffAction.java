/*
 * Sets its player's state to 0, so later playTrack calls return without playing or asking.
 */
package unnamed;

final class MusicOffAction implements Action {
  private MusicPlayer owner;

  MusicOffAction(MusicPlayer owner) {
    this.owner = owner;
  }

  public final void execute() {
    owner.state = 0;
  }
}
