package unnamed;

/**
 * Confirms the city screen's question: leaves the city for the world map.
 */
final class ConfirmAction implements Action {
   /**
    * Acts on the shared city screen, whichever screen asked the question.
    */
   public final void execute() {
      CityMapScreen.getInstance().resetAndExit();
   }
}
