/*
 * Plays MIDI tracks held in memory and lets the user choose how. playTrack plays at once, does
 * nothing, or shows a menu, depending on state; the menu actions set the volume and play, turn
 * music off, or just play. Tracks are kept as two index-aligned vectors of ids and MIDI bytes.
 * PlayTrackAction starts a stored track or requests a missing one, and addTrack stores an arriving
 * track and starts it. One Player is held at a time, and startPlayer closes the previous one
 * first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.GameCanvas;

public final class MusicPlayer {
  public static MusicPlayer instance = new MusicPlayer();
  private int volume;
  private Vector trackNames;
  private Vector trackData;
  /**
   * Current Player; stopPlayer closes it but leaves the field set.
   */
  private Player player;

  // state: -1 asks before playing, 0 skips playing, 1 plays without asking
  int state = -1;

  public final void playTrack(String title, byte trackIndex) {
    if(state == 0) return;

    // Every playing menu entry wraps this same action, so choosing a volume also plays the track.
    Action playAction = new PlayTrackAction(this, trackIndex);
    if(state == 1) {
      playAction.execute();
    } else {
      Vector menuItems = new Vector();
      menuItems.addElement(new MenuItem(Strings.musicMenuItems[1], new
          MediumVolumeAction(playAction)));
      menuItems.addElement(new MenuItem(Strings.musicMenuItems[2], new
          LoudVolumeAction(playAction)));
      menuItems.addElement(new MenuItem(Strings.stopLabel, new
          MusicOffAction(this)));
      menuItems.addElement(new MenuItem(Strings.musicMenuItems[0], new
          DelegatingCommand(playAction)));
      GameCanvas.showMenu(title, menuItems);
    }
  }

  /**
   * Linear search by string. addTrack stores ids as decimal strings, so callers pass that form.
   * Returns -1 when absent; otherwise the index also locates the data in trackData.
   */
  public final int indexOfTrack(String trackSource) {
    if(trackNames == null) {
      trackNames = new Vector();
    }
    for(int i = 0; i < trackNames.size(); i++) {
      if(((String)trackNames.elementAt(i)).equals(trackSource)) {
        return i;
      }
    }
    return -1;
  }

  public final void addTrack(byte[] audioData, byte trackId) {
    if(trackData == null) {
      trackData = new Vector();
      trackNames = new Vector();
    }
    try {
      // Name and data are added together to keep both vectors index-aligned; playback goes through
      // the static instance.
      trackNames.addElement(trackId + "");
      trackData.addElement(audioData);
      instance.startPlayer(audioData);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void stopPlayer() {
    if(player != null) {
      if(player.getState() == Player.STARTED) {
        try {
          player.stop();
        } catch(MediaException mediaExc) {
          mediaExc.printStackTrace();
        }
      }
      // close runs whether or not the player was started.
      player.close();
    }
  }

  public final void startPlayer(byte[] audioBuffer) {
    stopPlayer();
    try {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(audioBuffer);
      player = Manager.createPlayer(inputStream, "audio/midi");
      // A loop count of 1 plays the track once.
      player.setLoopCount(1);
      inputStream.close();
      // With volume 0 or less the Player is created but not started; a later setVolume above 0
      // starts it.
      if(volume <= 0) return;
      player.start();
      VolumeControl volCtrl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
      // Example: the settings value 50 arrives as volume 5 and gives level 100. VolumeControl
      // clamps any level above 100 to 100.
      int volumeLevel = volume * 20;
      volCtrl.setLevel(volumeLevel);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void setVolume(int targetVolume) {
    if(player != null && player.getState() != Player.CLOSED) {
      try {
        Controllable controllablePlayer;
        if(targetVolume > 0) {
          player.start();
          controllablePlayer = (Controllable)player;
          VolumeControl controlObj = (VolumeControl)controllablePlayer.getControl("VolumeControl");
          controlObj.setLevel(targetVolume * 20);
        } else {
          player.stop();
        }
      } catch(MediaException mediaExc) {
        mediaExc.printStackTrace();
      }
    }
    // The volume is stored even when no player is open, so the next startPlayer uses it.
    volume = targetVolume;
  }

  /**
   * Static accessor that PlayTrackAction uses to reach the stored MIDI data.
   */
  static Vector getTrackData(MusicPlayer musicPlayer) {
    return musicPlayer.trackData;
  }
}
