package unnamed;

/**
 * Rebuilds the sell menu from the current crop list.
 */
final class RefreshMenuAction implements Action {
  public final void execute() {
    MenuBuilder.showQuestMenu();
  }
}
