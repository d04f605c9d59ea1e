package unnamed;

/** Starts a land tile growing and asks friends to help (91). */
final class LandAction implements Action {
   private final TileData land;

   LandAction(TileData land) {
      this.land = land;
   }

   public final void execute() {
      // Sends the tile's map id, then closes the dialog without waiting for an answer.
      FarmPacketSender.getInstance().sendHelp(this.land.mapId);
      DialogManager.getInstance().close();
   }
}
