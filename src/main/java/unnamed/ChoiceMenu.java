package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The server's list choice (-59): a menu of names, each with its value when it has one; the
 * chosen one is sent back as -59 with the list's id and type and the index chosen.
 */
public final class ChoiceMenu {
   /** Set while a server info menu (-7) is open; cleared when leaving the region. */
   public static boolean active;

   /**
    * values runs parallel to names and must be at least as long. A value of 0 shows only the name;
    * otherwise, as in "Wheat (5)".
    */
   public final void show(int id, byte type, String[] names, short[] values) {
      Vector items = new Vector();
      for (int i = 0; i < names.length; ++i) {
         String label = values[i] != 0 ? names[i] + " (" + values[i] + ")" : names[i];
         // The index sent back is the position in names.
         items.addElement(new MenuItem(label, new Choice(id, type, i)));
      }
      // Back comes last, so the indices of the choices match names.
      items.addElement(GameCanvas.backItem);
      GameCanvas.showMenu("", items);
   }

   /** Sends one choice of the list. */
   private static final class Choice extends PacketWriter implements Action {
      private final int id;
      private final byte type;
      private final int index;

      Choice(int id, byte type, int index) {
         this.id = id;
         this.type = type;
         this.index = index;
      }

      public final void execute() {
         // Layout: type -59, int id, byte type, byte index.
         startMessage((byte) -59);
         writeInt(this.id);
         writeByte(this.type);
         writeByte(this.index);
         send();
      }
   }
}
