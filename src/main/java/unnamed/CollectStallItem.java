package unnamed;

/** Takes the stall's takings (choice 12). */
final class CollectStallItem extends MenuItem {
   /**
    * Only the label varies; choice 12 is what the handler acts on.
    */
   CollectStallItem(String text) {
      super(text, 12);
   }
}
