/*
 * Stand-in for the game's own server, which can't be had: a plain Java program on loopback that
 * speaks the client's framing and key exchange (see unnamed.SocketClient, ReceiveTask) and logs each
 * message it receives and sends. It answers the messages the client's jobs need: the login
 * (-4, or -5 on a wrong password), the catalogue (-11 and its blobs), -70, the region (see Region),
 * the items (see Shop), the home (see Home), the farm (see Farm) and the games (see Tables, Fishing).
 *
 * Start: java -cp target/classes server.GameServer [port]   (default port 7777)
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class GameServer implements Runnable {
   public static final int DEFAULT_PORT = 7777;
   /** Frame type of the key exchange: the client asks with it, the server answers with the key. */
   static final byte KEY_EXCHANGE = -27;

   private final ServerSocket serverSocket;
   public final Vector sessions = new Vector();
   /** Accounts by login name. */
   final Hashtable accounts = new Hashtable();
   private final Random random = new Random();
   private final Region region = new Region(this);
   private final Shop shop = new Shop(this, this.region);
   private final Home home = new Home();
   private final Farm farm = new Farm(this);
   private final Fishing fishing = new Fishing(this.region);
   private final Tables tables;

   public GameServer(int port) throws IOException {
      this(port, 1);
   }

   /** A server whose card tables deal from seed, so that a try can be repeated. */
   public GameServer(int port, long seed) throws IOException {
      this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      this.tables = new Tables(this, seed);
   }

   public static void main(String[] args) throws IOException {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
      GameServer server = new GameServer(port, args.length > 1 ? Long.parseLong(args[1]) : 1);
      log("listening on 127.0.0.1:" + server.getPort());
      server.run();
   }

   public int getPort() {
      return this.serverSocket.getLocalPort();
   }

   /** Starts the accept loop on a thread of its own and returns. */
   public GameServer start() {
      Thread thread = new Thread(this, "game-server");
      thread.setDaemon(true);
      thread.start();
      return this;
   }

   /** Stops listening and drops every client. */
   public void close() throws IOException {
      this.serverSocket.close();
      Object[] all;
      synchronized (this.sessions) {
         all = new Object[this.sessions.size()];
         this.sessions.copyInto(all);
      }
      for (int i = 0; i < all.length; ++i) {
         ((Session) all[i]).socket.close();
      }
   }

   public void run() {
      try {
         while (true) {
            Socket socket = this.serverSocket.accept();
            Session session = new Session(socket, newKey());
            this.sessions.addElement(session);
            log("client connected from " + socket.getRemoteSocketAddress());
            Thread thread = new Thread(session, "session");
            thread.setDaemon(true);
            thread.start();
         }
      } catch (IOException e) {
         // the socket was closed
      }
   }

   private byte[] newKey() {
      byte[] key = new byte[4 + this.random.nextInt(13)];
      this.random.nextBytes(key);
      return key;
   }

   /** A request after the key exchange; the messages of the client's jobs are answered here. */
   protected void handle(Session session, byte type, byte[] payload) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
      switch (type) {
         case -4:
            login(session, in.readUTF(), in.readUTF());
            break;
         case -11:
            session.send(type, Catalogue.versions());
            break;
         case -41:
         case -40:
         case -37:
         case -16:
         case -15:
            session.send(type, Catalogue.blob(type));
            break;
         case -98:
         case -80:
            session.send(type, Catalogue.image(in.readShort()));
            break;
         case -70: {
            Account account = find(in.readInt());
            if (account != null) {
               Reply out = new Reply();
               out.writeInt(account.id);
               out.writeByte(100 - account.dropProgress);
               session.send(type, out.bytes());
            }
            break;
         }
         default:
            if (!this.tables.handle(session, type, in) && !this.fishing.handle(session, type, in) && !this.farm.handle(session, type, in) && !this.home.handle(session, type, in)
                  && !this.shop.handle(session, type, in)) {
               this.region.handle(session, type, in);
            }
            break;
      }
   }

   /** The first login of a name creates its account; a later one must give the same password. */
   private void login(Session session, String name, String password) throws IOException {
      Account account;
      boolean created = false;
      synchronized (this.accounts) {
         account = (Account) this.accounts.get(name);
         if (account == null) {
            account = new Account(name, password);
            this.accounts.put(name, account);
            created = true;
         }
      }
      if (!account.password.equals(password)) {
         Reply out = new Reply();
         out.writeUTF("Sai m\u1eadt kh\u1ea9u cho t\u00e0i kho\u1ea3n " + name);
         session.send((byte) -5, out.bytes());
         return;
      }
      log("login " + name);
      // the account a guest's save has just created (on the guest's connection) is a new player's,
      // whom the tutorial takes in; a saved name logging in is out of it
      account.tutorial = created && session.account != null && session.account.rank == 0 ? Region.INTRO : 0;
      session.account = account;
      account.stage = 8;
      account.city = -1;
      session.send((byte) -4, account.loginReply());
      // the item sheet, which the client's menus draw before an answer to its own ask could come
      session.send((byte) -98, Catalogue.image(Catalogue.SHEET));
   }

   Account find(int id) {
      for (Enumeration e = this.accounts.elements(); e.hasMoreElements();) {
         Account account = (Account) e.nextElement();
         if (account.id == id) {
            return account;
         }
      }
      return null;
   }

   /** The account of this login name, or null. */
   Account named(String name) {
      synchronized (this.accounts) {
         return (Account) this.accounts.get(name);
      }
   }

   /** The connection of the player logged in with id, or null. */
   Session sessionOf(int id) {
      synchronized (this.sessions) {
         for (int i = 0; i < this.sessions.size(); ++i) {
            Session session = (Session) this.sessions.elementAt(i);
            if (session.account != null && session.account.id == id) {
               return session;
            }
         }
      }
      return null;
   }

   static synchronized void log(String text) {
      System.out.println("[server] " + text);
   }

   /** One client: frames are [type][length u16][payload], XOR-ed with the key once it is sent. */
   public class Session implements Runnable {
      private final Socket socket;
      private final DataInputStream input;
      private final OutputStream output;
      /** The key as sent; the client keeps each byte XOR-ed with the ones before it. */
      private final byte[] sentKey;
      /** The account logged in on this connection, or null. */
      Account account;
      private byte[] key;
      private int receivePos;
      private int sendPos;

      Session(Socket socket, byte[] sentKey) throws IOException {
         this.socket = socket;
         this.input = new DataInputStream(socket.getInputStream());
         this.output = socket.getOutputStream();
         this.sentKey = sentKey;
      }

      public boolean isEncrypted() {
         return this.key != null;
      }

      public void run() {
         try {
            while (true) {
               byte type = readByte();
               int length = (readByte() & 255) << 8 | readByte() & 255;
               byte[] payload = new byte[length];
               for (int i = 0; i < length; ++i) {
                  payload[i] = readByte();
               }
               log("recv type " + type + " length " + length);
               if (type == KEY_EXCHANGE && this.key == null) {
                  sendKey();
               } else {
                  GameServer.this.handle(this, type, payload);
               }
            }
         } catch (IOException e) {
            log("client disconnected" + (this.account == null ? "" : " (" + this.account.name + ")"));
         } finally {
            try {
               GameServer.this.region.leave(this);
               GameServer.this.tables.leave(this);
            } catch (IOException ignored) {
            }
            GameServer.this.sessions.removeElement(this);
            try {
               this.socket.close();
            } catch (IOException ignored) {
            }
         }
      }

      private void sendKey() throws IOException {
         byte[] frame = new byte[4 + this.sentKey.length];
         frame[0] = KEY_EXCHANGE;
         frame[1] = 0;
         frame[2] = (byte) (1 + this.sentKey.length);
         frame[3] = (byte) this.sentKey.length;
         System.arraycopy(this.sentKey, 0, frame, 4, this.sentKey.length);
         synchronized (this) {
            this.output.write(frame);
            this.output.flush();
            byte[] running = this.sentKey.clone();
            for (int i = 0; i < running.length - 1; ++i) {
               running[i + 1] ^= running[i];
            }
            this.key = running;
         }
         log("send type " + KEY_EXCHANGE + " length " + (frame.length - 3) + " (key of " + this.sentKey.length + " bytes)");
      }

      private byte readByte() throws IOException {
         int value = this.input.read();
         if (value < 0) {
            throw new IOException("end of stream");
         }
         if (this.key == null) {
            return (byte) value;
         }
         byte plain = (byte) (value ^ this.key[this.receivePos]);
         this.receivePos = (this.receivePos + 1) % this.key.length;
         return plain;
      }

      /** A text the client shows in a box (-9): a refusal or an outcome. */
      void message(String text) throws IOException {
         Reply out = new Reply();
         out.writeUTF(text);
         send((byte) -9, out.bytes());
      }

      /** Sends one message, XOR-ed from the key's current send position. */
      public synchronized void send(byte type, byte[] payload) throws IOException {
         byte[] frame = new byte[3 + payload.length];
         frame[0] = type;
         frame[1] = (byte) (payload.length >> 8);
         frame[2] = (byte) payload.length;
         System.arraycopy(payload, 0, frame, 3, payload.length);
         for (int i = 0; i < frame.length; ++i) {
            frame[i] ^= this.key[this.sendPos];
            this.sendPos = (this.sendPos + 1) % this.key.length;
         }
         this.output.write(frame);
         this.output.flush();
         log("send type " + type + " length " + payload.length);
      }
   }
}
