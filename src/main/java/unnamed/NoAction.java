package unnamed;

// Action that does nothing
public final class NoAction implements Action {
    /**
     * Stateless, so one instance can serve any number of menu items.
     */
    public final void execute() {
        // Intentionally empty
    }
}
