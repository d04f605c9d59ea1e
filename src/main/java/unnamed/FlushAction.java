/*
 * Menu action whose only effect is calling BoardConfig.flush when chosen.
 */
package unnamed;

final class FlushAction implements Action {
  public final void execute() {
    BoardConfig.flush();
  }
}
