package main;

/** The MIDlet as tests and tries run it: behind the splash check, from the step that follows it. */
public class StartedMidlet extends GameMidlet {
   /**
    * Calling startGame directly leaves out the splash check, whose missing image would end the
    * MIDlet.
    */
   protected void startApp() {
      startGame();
   }
}
