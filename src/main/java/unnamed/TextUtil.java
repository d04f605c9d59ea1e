package unnamed;

import java.util.Vector;

/** Text helpers. */
final class TextUtil {
   /** The parts of text between the separators, empty parts included. */
   static Vector split(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;
      for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
         parts.addElement(text.substring(start, i));
         start = i + 1;
      }
      // The last part is always added: "a," yields "a" and "", and "" yields one empty part.
      parts.addElement(text.substring(start));
      return parts;
   }
}
