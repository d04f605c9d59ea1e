package unnamed;

// Action that does nothing
final class EmptyAction implements Action {
    /**
     * Stateless, so one instance can serve any number of menu items.
     */
    public final void execute() {
        // Intentionally empty
    }
}
