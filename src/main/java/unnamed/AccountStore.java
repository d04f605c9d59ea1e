package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The account of the session: the login name and password last used, kept in the record store,
 * and the name of the catalogue set the server gave (-52), which the -11 request sends back.
 */
public final class AccountStore {
   /**
    * Name of the record store entry.
    */
   private static final String RECORD = "account";
   private static AccountStore instance;
   /** The screen from which one logs in: a drop there offers no reconnect. */
   public static BaseScreen menuScreen;
   /** The catalogue set the server named, sent with -11; empty until it names one. */
   public static String catalogueName = "";

   /** The login name. */
   public final Text userName = new Text();
   public final Text password = new Text();

   public static AccountStore getInstance() {
      if (instance == null) {
         instance = new AccountStore();
         // Loads on first use; with no record saved, both texts stay empty.
         instance.load();
      }
      return instance;
   }

   /** Keeps the name and password for the next start. */
   public final void save() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      try {
         // Written as name then password; load reads them in the same order.
         out.writeUTF(this.userName.getText());
         out.writeUTF(this.password.getText());
         MathUtil.writeRecord(RECORD, bytes.toByteArray());
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void load() {
      // Null when nothing is saved, and then both texts stay empty.
      byte[] data = MathUtil.readRecord(RECORD);
      if (data != null) {
         try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            this.userName.set(in.readUTF());
            this.password.set(in.readUTF());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /** The server names the catalogue set of this session. */
   public final void setCatalogueName(String name) {
      catalogueName = name;
   }

   /** At logout: the catalogue set is the server's to name again. */
   public final void release() {
      // Back to empty, as at start.
      catalogueName = "";
   }

   /** A text held by the account. */
   public static final class Text {
      private String text = "";

      public final void set(String text) {
         // Null is stored as an empty string, so getText never returns null.
         this.text = text == null ? "" : text;
      }

      public final String getText() {
         return this.text;
      }
   }
}
