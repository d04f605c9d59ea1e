package unnamed;

/** Builds or upgrades the stall (choice 13). */
final class UpgradeStallItem extends MenuItem {
   UpgradeStallItem(String text) {
      // Passes choice 13 to MenuItem and adds no behaviour of its own.
      super(text, 13);
   }
}
