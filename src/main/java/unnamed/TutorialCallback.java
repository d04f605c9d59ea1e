/*
 * Left soft-key action that pages its tutorial screen onward through TutorialScreen.onPageDone.
 */
package unnamed;

final class TutorialCallback implements Action {
   private TutorialScreen screen;

   TutorialCallback(TutorialScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      TutorialScreen.onPageDone(this.screen);
   }
}
