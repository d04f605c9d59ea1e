package unnamed;

/**
 * Answers the server's link offer (-54): OK follows the link, a web address (http...) opened in
 * the browser, or else a text message of body sent to the address.
 */
final class LinkOfferListener implements Action {
   private final LinkInfo link = new LinkInfo();

   LinkOfferListener(String address, String body) {
      // Any address starting with http, https included, is a web address; the body is then not
      // kept.
      if (address.startsWith("http")) {
         this.link.url = address;
      } else {
         this.link.address = address;
         this.link.body = body;
      }
   }

   public final void execute() {
      new LinkAction(this.link).execute();
   }
}
