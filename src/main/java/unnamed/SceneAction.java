package unnamed;

/**
 * Action that opens storage on the FarmScreen singleton.
 */
final class SceneAction implements Action {

    SceneAction() {
    }

    public final void execute() {
        FarmScreen.getInstance().openShop();
    }
}
