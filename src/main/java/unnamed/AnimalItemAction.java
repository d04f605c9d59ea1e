package unnamed;

/** Walks to an animal and uses an item on it (animation mode 4, request 65). */
final class AnimalItemAction implements Action {
   private final FarmScreen screen;
   private final short itemId;
   private final FarmObject animal;

   /**
    * Only the item id is kept; the sprite entry passed in is not stored.
    */
   AnimalItemAction(FarmScreen screen, SpriteEntry item, short itemId, FarmObject animal) {
      this.screen = screen;
      this.itemId = itemId;
      this.animal = animal;
   }

   public final void execute() {
      GameMap.focusTarget = this.animal;
      FarmScreen.setActiveModeFor(this.screen, (byte) 4, this.itemId);
      // The use request goes out in the same call that sets the mode; nothing here waits for the
      // walk.
      FarmPacketSender.getInstance().useItem(FarmScreen.worldId, this.animal.id, this.itemId);
   }
}
