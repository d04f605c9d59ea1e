package unnamed;

import java.util.Vector;

/**
 * The open button of a tab of the item dialog (CityMapScreen.buildOptionsEntry): runs the cell
 * chosen in the tab, as selecting it does, when the tab's list has any.
 */
final class OptionsAction implements Action {
   private final Vector list;

   OptionsAction(CityMapScreen screen, Vector list, int mode, int offset) {
      this.list = list;
   }

   public final void execute() {
      // A null or empty list does nothing. Which cell runs is decided by the dialog manager, not
      // by this action.
      if (this.list != null && this.list.size() > 0) {
         DialogManager.getInstance().handleCommand(1, 0);
      }
   }
}
