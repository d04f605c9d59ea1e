package unnamed;

final class ReloadAction implements Command2 {
    public final void execute() {
        MenuBuilder.showShopMenu();
    }
}
