package unnamed;

/** Where a link leads: a chat target (targetId, -1 for none), else a URL, else a text message. */
final class LinkInfo {
   /**
    * -1 means no chat target, so LinkAction tries the URL next.
    */
   int targetId = -1;
   String url;
   String address;
   String body;
}
