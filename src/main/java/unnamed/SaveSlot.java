/*
 * Plain record of a name, score and level.
 */
package unnamed;

public final class SaveSlot {
   public String name;
   public int score;
   public int level;
}
