package unnamed;

import java.util.Hashtable;

/**
 * Named MIDI tracks the server sends (-81): kept in memory and in the record store under their
 * name, and played through MusicPlayer when selected.
 */
public final class Audio {
   private static Audio instance;
   /** Name of the track playing, or null. */
   public static String currentTrack;
   /** Track bytes by name. */
   public static Hashtable trackCache = new Hashtable();

   public static Audio getInstance() {
      if (instance == null) {
         instance = new Audio();
      }
      return instance;
   }

   /** Keeps the track for later sessions, without playing it. */
   public final void storeTrack(byte[] data, String name) {
      // The track is kept in both places so it outlasts the session. Storing under an existing
      // name replaces it.
      trackCache.put(name, data);
      MathUtil.writeRecord(name, data);
   }

   /** Plays the named track from memory, or from the record store. */
   public final void selectTrack(String name) {
      byte[] data = (byte[]) trackCache.get(name);
      if (data == null) {
         // A track found in the record store is not cached, so it is read again on each select.
         data = MathUtil.readRecord(name);
      }
      // An unknown name leaves the current track playing and currentTrack unchanged.
      if (data != null) {
         currentTrack = name;
         MusicPlayer.instance.startPlayer(data);
      }
   }
}
