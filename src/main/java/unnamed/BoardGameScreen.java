package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The two-seat board game (sub-code 21): an 8x8 board between the two seats, and the handler of
 * its messages (each starting with the room and table): 20 the start and 64 the board after each
 * move, both the seat to move and 64 cells (0 empty, 1 or 2 the piece of seat 0 or 1); 70 the end.
 * 2, 4, 6 and 8 move the cursor, 5 or a tap marks a cell, and on the local turn the left key sends
 * the cells marked (64).
 */
public final class BoardGameScreen extends TableScreen implements PacketListener {
   private static BoardGameScreen instance;
   private GridCell[][] cells = new GridCell[8][8];
   /** Piece on each cell: 0 none, else 1 + the seat that owns it. */
   private byte[] board = new byte[64];
   /** The seat to move, -1 for none. */
   private int turnSeat = -1;
   private MenuItem menuCommand;

   public static BoardGameScreen getInstance() {
      if (instance == null) {
         instance = new BoardGameScreen();
      }
      return instance;
   }

   /** Sets the table up for two seats and takes the game's messages after GameMessageHandler. */
   public static void register() {
      // Two seats, the default row, then this screen joins the chain after GameMessageHandler.
      TableScreen.maxSeats = 2;
      TableListScreen.selectedRow = TableListScreen.defaultRow;
      RoomListScreen.setPanel(2, getInstance());
      GameMessageHandler.instance.nextHandler = getInstance();
   }

   private BoardGameScreen() {
      for (int row = 0; row < 8; row++) {
         for (int col = 0; col < 8; col++) {
            this.cells[row][col] = new GridCell(col, row);
         }
      }
      this.menuCommand = new MenuItem(Strings.tableMenuText, 0);
      this.focusIndex = 0;
   }

   public final void onMessage(Packet message) {
      try {
         // Room and table are read from every message first; messages for another table are
         // dropped.
         if (!isCurrentTable(message.getInput().readByte(), message.getInput().readByte())) {
            return;
         }
         switch (message.type) {
            case 20:
            case 64:
               this.turnSeat = message.getInput().readByte();
               // The seat byte is followed by exactly 64 cell bytes.
               message.getInput().readFully(this.board);
               playing = true;
               // A new board clears all marks.
               for (int i = 0; i < 64; i++) {
                  this.cells[i / 8][i % 8].marked = false;
               }
               GameCanvas.refresh();
               return;
            case 70:
               this.turnSeat = -1;
               showChat(message.getInput().readInt(), Strings.gameOverMessage);
               showMessage(Strings.gameOverMessage);
               return;
            default:
               return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private boolean myTurn() {
      // The turn seat must be within seats before its player is compared with the local one.
      return playing && this.turnSeat >= 0 && this.turnSeat < seats.size()
            && ((Avatar) seats.elementAt(this.turnSeat)).playerId == GameMidlet.player.playerId;
   }

   public final void tick() {
      super.tick();
      if (!playing) {
         updateButtons();
      } else {
         this.centerCommand = null;
         this.leftCommand = myTurn() ? playButton : null;
         this.rightCommand = this.menuCommand;
      }
   }

   public final void handleInput() {
      if (playing) {
         // focusIndex is row-major, e.g. 19 is row 2, column 3.
         int row = this.focusIndex / 8;
         int col = this.focusIndex % 8;
         // One cursor action per frame, and the bounds keep it on the 8x8 board.
         if (GameCanvas.isKeyDown(2) && row > 0) {
            this.focusIndex -= 8;
         } else if (GameCanvas.isKeyDown(8) && row < 7) {
            this.focusIndex += 8;
         } else if (GameCanvas.isKeyDown(4) && col > 0) {
            this.focusIndex--;
         } else if (GameCanvas.isKeyDown(6) && col < 7) {
            this.focusIndex++;
         } else if (GameCanvas.isKeyDown(5)) {
            GridCell cell = this.cells[row][col];
            cell.marked = !cell.marked;
         }
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      int size = cellSize();
      if (!playing || x < left() || y < top() || x >= left() + 8 * size || y >= top() + 8 * size) {
         return false;
      }
      // E.g. size 20, left 10, top 40: a tap at (55, 85) gives row 2, column 2, index 18.
      this.focusIndex = (y - top()) / size * 8 + (x - left()) / size;
      GridCell cell = this.cells[this.focusIndex / 8][this.focusIndex % 8];
      cell.marked = !cell.marked;
      return true;
   }

   /** 6 sends the marked cells on the local turn; 50 closes a finished game. */
   public final void handleCommand(int kind, int param) {
      // Off the local turn, kind 6 falls through to the table's own handling.
      if (kind == 6 && myTurn()) {
         PacketSender.getInstance().sendBoardMove(this.cells);
         return;
      }
      if (kind == 50) {
         // A closed game leaves an empty board and no seat to move.
         this.board = new byte[64];
         this.turnSeat = -1;
      }
      super.handleCommand(kind, param);
   }

   private static int cellSize() {
      // A cell is an eighth of the smaller of the width inside the margins and the gap between
      // slots 0 and 2 less 60 * scale.
      return Math.min(GameCanvas.screenWidth - 2 * Layout.margin, slots[2].y - slots[0].y - 60 * Layout.scale) / 8;
   }

   private static int left() {
      return GameCanvas.centerX - 4 * cellSize();
   }

   private static int top() {
      // The board is centred horizontally and between slots 0 and 2.
      return (slots[0].y + slots[2].y) / 2 - 4 * cellSize();
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      paintScene(g);
      // Sets the translation back to zero, so the board is drawn in screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      if (playing) {
         int size = cellSize();
         // The local seat's pieces are drawn light, the other seat's dark.
         int own = indexOfSeat(GameMidlet.player.playerId);
         for (int i = 0; i < 64; i++) {
            int x = left() + i % 8 * size;
            int y = top() + i / 8 * size;
            // A marked cell shows yellow over the checker, where an even row + column is light.
            g.setColor(this.cells[i / 8][i % 8].marked ? 0xFFD200 : (i / 8 + i % 8) % 2 == 0 ? 0xE8D0A0 : 0x906030);
            g.fillRect(x, y, size, size);
            if (this.board[i] != 0) {
               // A cell value is 1 + seat, so the value minus 1 is compared with the local seat.
               g.setColor(this.board[i] - 1 == own ? 0xFFFFFF : 0x202020);
               g.fillArc(x + 2, y + 2, size - 4, size - 4, 0, 360);
            }
            if (i == this.focusIndex) {
               GameCanvas.menuRenderer.drawMarker(g, x, y, size, size);
            }
         }
      }
      paintPlayers(g);
      super.paint(g);
   }
}
