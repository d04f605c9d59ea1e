/*
 * Plays a track by id. If the shared player already holds data for it, that data starts; otherwise
 * the track is requested through RequestSender. Either way state becomes 1, so later playTrack
 * calls play without asking.
 */
package unnamed;

final class PlayTrackAction implements Action {
  private MusicPlayer owner;
  private final byte trackIndex;

  PlayTrackAction(MusicPlayer owner, byte trackIndex) {
    this.owner = owner;
    this.trackIndex = trackIndex;
  }

  public final void execute() {
    int trackIndex;
    if((trackIndex = MusicPlayer.instance.indexOfTrack(this.trackIndex + "")) == -1) {
      RequestSender.getInstance().requestTrack(this.trackIndex);
    } else {
      MusicPlayer.instance.startPlayer((byte[])MusicPlayer.getTrackData(this.owner).elementAt(trackIndex));
    }
    owner.state = 1;
  }
}
