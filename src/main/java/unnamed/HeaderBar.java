package unnamed;

/**
 * Title strip of the form panels: the room a panel keeps for its borders and bottom margin on
 * top of its header and rows.
 */
public final class HeaderBar {
   /**
    * With borderWidth 2 and scale 1 this is 4 + 6 = 10.
    */
   public static int headerSpace = 2 * Draw.borderWidth + 6 * Layout.scale;
}
