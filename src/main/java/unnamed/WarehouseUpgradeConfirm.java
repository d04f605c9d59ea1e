package unnamed;

/** Asks the price of the warehouse's next level (94). */
final class WarehouseUpgradeConfirm implements Action {
   public final void execute() {
      // With both arguments zero this is the price query, not the upgrade itself.
      FarmPacketSender.getInstance().upgradeWarehouse(0, 0);
   }
}
