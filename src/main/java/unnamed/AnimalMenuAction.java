/*
 * Menu action whose only effect is to open the animal menu through MenuBuilder.
 */
package unnamed;

final class AnimalMenuAction implements Action {
    public final void execute() {
        MenuBuilder.showAnimalMenu();
    }
}
