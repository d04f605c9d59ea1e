/*
 * Action whose execute calls openShop on the FarmScreen singleton.
 */
package unnamed;

final class OpenStorageAction implements Action {

    OpenStorageAction() {
    }

    public final void execute() {
        FarmScreen.getInstance().openShop();
    }
}
