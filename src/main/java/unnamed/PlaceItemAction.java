/*
 * Places an item at its home's grid cell. execute builds a sprite at the cell's column and row
 * times 24, sends it through ClientPacketSender, then records the item name on the home.
 */
package unnamed;

final class PlaceItemAction implements Action {
  private PlayerHome owner;
  private final FrameData template;
  private final String itemName;

  PlaceItemAction(PlayerHome slot, FrameData template, String itemName) {
    this.owner = slot;
    this.template = template;
    this.itemName = itemName;
  }

  public final void execute() {
    ActorSprite sprite = new ActorSprite(1, PlayerHome.getColumn(owner) * 24,
        PlayerHome.getRow(owner) * 24, 1, template.cellWidth);
    ClientPacketSender.getInstance().placeItem(sprite);
    PlayerHome.setItemName(owner, itemName);
  }
}
