package unnamed;

/**
 * A friend known to the owner list: the raw account name and the name shown for it.
 */
public final class FriendInfo {
   public int id;
   public String rawName;
   public String displayName;

   public FriendInfo(int id, String rawName) {
      this.id = id;
      this.rawName = rawName;
      // The shown name equals the raw name until resolveName replaces it.
      this.displayName = rawName;
   }

   /** Takes the name shown from the raw account name. */
   public final void resolveName(String raw) {
      this.displayName = raw;
   }
}
