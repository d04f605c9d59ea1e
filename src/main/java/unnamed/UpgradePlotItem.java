package unnamed;

/** Upgrades the next plot (choice 11), from the seed popup. */
final class UpgradePlotItem extends MenuItem {
   UpgradePlotItem(String text) {
      // Reports choice 11, the same as UpgradeMenuItem; only the menu it comes from differs.
      super(text, 11);
   }
}
