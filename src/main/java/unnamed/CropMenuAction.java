package unnamed;

/** The farm entry of the farm menu: opens the crops menu. */
final class CropMenuAction implements Action {
   public final void execute() {
      // Opens the menu from a static helper; the action holds no state.
      MenuBuilder.showCropMenu();
   }
}
