package unnamed;

/** Opens the stall (choice 14). */
final class StallMenuItem extends MenuItem {
   StallMenuItem(String text) {
      super(text, 14);
   }
}
