package unnamed;

/**
 * Something a menu item, a soft key or a dialog runs when it is chosen.
 */
public interface Action {
   /**
    * Runs the chosen action; any inputs are carried in the implementing object's fields.
    */
   void execute();
}
