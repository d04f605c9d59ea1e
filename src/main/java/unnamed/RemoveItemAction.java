/*
 * Removes one placed item: registers the world packet handler, sends the removal for the sprite
 * given at construction, then closes the menu.
 */
package unnamed;

import main.GameCanvas;

final class RemoveItemAction implements Action {
  private final ActorSprite item;

  RemoveItemAction(ActorSprite sprite) {
    this.item = sprite;
  }

  public final void execute() {
    WorldPacketHandler.register();
    ClientPacketSender.getInstance().removeItem(item);
    GameCanvas.closeMenu();
  }
}
