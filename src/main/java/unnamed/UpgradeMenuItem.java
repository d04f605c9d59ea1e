package unnamed;

/** Upgrades the next plot (choice 11), from the plot menu. */
final class UpgradeMenuItem extends MenuItem {
   UpgradeMenuItem(String text) {
      // Reports choice 11, the same as UpgradePlotItem; only the menu it comes from differs.
      super(text, 11);
   }
}
