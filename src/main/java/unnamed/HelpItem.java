package unnamed;

/** The help panel's button: collects the land's item, or speeds the help up (select 2). */
final class HelpItem extends MenuItem {
   HelpItem(String text, FarmScreen screen) {
      // Select 2 is this button's id, handed in with the farm screen.
      super(text, 2, screen);
   }
}
