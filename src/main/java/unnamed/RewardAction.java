package unnamed;

/**
 * The choose button of a reward map (-92): sends -92 with the map's reward id and the slot of the
 * prize under the cursor (-1 for none).
 */
final class RewardAction extends PacketWriter implements Action {
   private final byte rewardId;

   RewardAction(byte rewardId) {
      this.rewardId = rewardId;
   }

   public final void execute() {
      Object entry = MapScreen.getInstance().entry;
      // The slot is also kept in BoardConfig.lastSelected, so it is still there after this send.
      BoardConfig.lastSelected = entry instanceof PrizeEntry ? ((PrizeEntry) entry).slot : -1;
      startMessage((byte) -92);
      writeByte(this.rewardId);
      writeByte(BoardConfig.lastSelected);
      send();
   }
}
