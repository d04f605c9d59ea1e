package unnamed;

/** Sells the selected animal (choice 2). */
final class SellMenuItem extends MenuItem {
   SellMenuItem(String text) {
      // Carries only kind 2, for the form's handleCommand to act on.
      super(text, 2);
   }
}
