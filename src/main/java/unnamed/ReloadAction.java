package unnamed;

final class ReloadAction implements Action {
    public final void execute() {
        MenuBuilder.showShopMenu();
    }
}
