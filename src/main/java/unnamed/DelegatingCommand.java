package unnamed;

/**
 * Wraps another Action and forwards execute() to it unchanged.
 */
final class DelegatingCommand implements Action {

   
    private final Action delegate;

    /** @param delegate command to wrap */
    DelegatingCommand(Action delegate) {
        this.delegate = delegate;
    }

    /* (non-Javadoc)
     * @see unnamed.Action#execute()
     */
    public final void execute() {
        delegate.execute();
    }
}
