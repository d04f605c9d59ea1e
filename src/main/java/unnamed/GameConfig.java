package unnamed;

/**
 * Item ids the automatic-farming tasks use: [1] the dearest fertilizer kept for worn plots,
 * [5]-[8] the feed of fish, poultry, livestock and the trough, [9] flu medicine, [10] diarrhoea
 * medicine.
 */
public final class GameConfig {
   /**
    * Indexes 0 and 2 to 4 hold 0. The others follow the class comment.
    */
   public static int[] settings = new int[] { 0, 112, 0, 0, 0, 121, 122, 123, 124, 131, 130 };
}
