package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The farm's name for the map holder: BoardConfig's map (mapId, tiles, mapWidth, tileSize,
 * sprites, focusTarget) plus what only the farm keeps, the object layer (51 plot cell, 87/86
 * product slots, 81 the stall, 74 the land, 78 the feeder, 79 the trough), the animals, the drops in flight and the walk target. GameCanvas.mapView is the
 * instance that builds, moves and draws the farm.
 */
public class GameMap extends BoardConfig {
   /** Pond water, where fish swim and thrown feed sinks. */
   public static final int WATER = 13;

   /** Cell values of the raw farm map that mark places; the cell itself is ground. */
   private static final int MARK_BLOCK = 70;
   static final int MARK_LAND = 74;
   private static final int MARK_SIGN = 75;
   private static final int MARK_SLOTS_ONE = 76;
   private static final int MARK_SLOTS_TWO = 77;
   static final int MARK_FEEDER = 78;
   static final int MARK_TROUGH = 79;
   private static final int MARK_START = 80;
   static final int MARK_STALL = 81;
   /** Where the stall (FarmScreen.stall) stands. */
   private static Point stallPoint;
   /**
    * One entry per tile, indexed like tiles: 51 on plot cells, the mark value on land, feeder,
    * trough and stall cells, 0 elsewhere. load replaces the array.
    */
   public static short[] objectLayer = new short[0];
   /** The farm's animals (FarmObject), moved and drawn with the map. */
   public static Vector creatures = new Vector();
   /** Food and items in flight (GridCell with a DropMotion). */
   public static Vector effects = new Vector();
   /** Where the player walks when a queued plot is visited. */
   public static Point walkTarget;
   /** Right soft key offered while an animal is selected. */
   public static MenuItem defaultCommand = new MenuItem(Strings.backLabel, 8);
   /** The walk to walkTarget: the corner points the player goes through. */
   public Vector path;

   /** The raw map of a farm: one byte per tile, mapWidth tiles a row. */
   public static InputStream openMap(int id) {
      // The resource name is "/map" followed by the id, so id 3 reads "/map3".
      return MathUtil.openResource("/map" + id);
   }

   /** Fish keep to the pond. */
   public static boolean isBlocked(int x, int y) {
      // Every cell that is not pond water blocks a fish.
      return cellAt(x, y) != WATER;
   }

   /**
    * Gets the board ready for the farm of map file id (36 cells by 12 before the farm grows): the
    * map state id, so the own farm (mapId id - 1) unless a guest visit set mapId id; the lists
    * emptied; the pond and the pen placed; the farm as the board movers test.
    */
   public final void prepare(int id) {
      // A guest visit that already set mapId to id keeps it; any other value becomes id - 1, so id
      // 5 gives mapId 4.
      if (mapId != id) {
         mapId = id - 1;
      }
      // Fixed size until load reads the farm.
      mapWidth = 36;
      height = 12;
      // Emptied so nothing of the previous farm stays on the board.
      sprites.removeAllElements();
      players.removeAllElements();
      creatures.removeAllElements();
      effects.removeAllElements();
      focusTarget = null;
      this.path = null;
      // In map pixels: cell 29, 2, so with tileSize 16 it is (464, 32).
      FarmScreen.mapStart = new Point(29 * tileSize, 2 * tileSize);
      FarmScreen.mapBounds = new Point(tileSize, tileSize);
      // From here the movers test this board.
      Positioned.board = this;
   }

   /**
    * Builds the farm's objects from the cells read (already widened): the object layer (51 plot
    * cells), the plot blocks, the places marked in the map, the player.
    */
   public final void load(SpriteSheet sheet, int id, boolean withPlayer) {
      // Starts all zero; only plot cells and marked places get values below.
      objectLayer = new short[tiles.length];
      FarmScreen farm = FarmScreen.getInstance();
      int blocks = 0;
      for (int i = 0; i < tiles.length; i++) {
         int value = tiles[i];
         // The cell's centre in map pixels: with mapWidth 36 and tileSize 16, i = 40 is column 4,
         // row 1, so x = 72, y = 24.
         int x = i % mapWidth * tileSize + tileSize / 2;
         int y = i / mapWidth * tileSize + tileSize / 2;
         // Only as many blocks as plotOrigins holds are kept. A recorded origin becomes land (33),
         // which stays below the ground rewrite. Any further 70 cells turn into ground.
         if (value == MARK_BLOCK && blocks < farm.plotOrigins.length) {
            farm.plotOrigins[blocks++] = new Point(i % mapWidth, i / mapWidth);
            value = 33;
         } else if (value == MARK_LAND) {
            // Set on the bottom edge of the cell rather than its centre.
            sprites.addElement(new StageMarker(1029, x, y + tileSize / 2));
            objectLayer[i] = MARK_LAND; // its details, from the cell before it
         } else if (value == MARK_SIGN) {
            FarmScreen.cursorOrigin = new Point(x, y);
         } else if (value == MARK_SLOTS_ONE) {
            SlidingSprite.startPoint = new Point(x, y);
         } else if (value == MARK_SLOTS_TWO) {
            FollowerSprite.homePoint = new Point(x, y);
         } else if (value == MARK_FEEDER) {
            FollowerSprite.targetPoint = new Point(x, y);
            sprites.addElement(new MapSprite(-5, x, y, 27 * Layout.scale));
            objectLayer[i] = MARK_FEEDER; // its food, from the cell before it
         } else if (value == MARK_TROUGH) {
            ChaserSprite.chaseTarget = new Point(x, y);
            sprites.addElement(new MapSprite(-6, x, y, 13 * Layout.scale));
            objectLayer[i] = MARK_TROUGH;
         } else if (value == MARK_STALL) {
            stallPoint = new Point(x, y + tileSize / 2);
            objectLayer[i] = MARK_STALL; // its menu, from the cell before it
         } else if (value == MARK_START && withPlayer) {
            GameMidlet.player.setAnchor(x, y);
         }
         // Every mark (70 and up) is rewritten once its place is taken, so no mark value stays in
         // tiles.
         if (value >= MARK_BLOCK || value == 1) {
            value = 80; // the raw map's ground (1) as the walkers take open ground (Avatar.checkCeiling)
         }
         tiles[i] = (short) value;
      }
      // A plot block is 3 cells wide and 4 high from its origin.
      for (int b = 0; b < blocks; b++) {
         // Twelve cells per block: c % 4 is the row offset (0 to 3) and c / 4 the column offset (0
         // to 2). For origin (5, 2) and c = 7 that is row 5, column 6.
         for (int c = 0; c < 12; c++) {
            objectLayer[(farm.plotOrigins[b].y + c % 4) * mapWidth + farm.plotOrigins[b].x + c / 4] = 51;
         }
      }
      // A copy of the finished tiles, taken after the marks were rewritten.
      overlays = new short[tiles.length];
      System.arraycopy(tiles, 0, overlays, 0, tiles.length);
      if (withPlayer) {
         // the farm's sprites are its map objects only (FarmScreen takes each for a MapSprite)
         players.removeElement(GameMidlet.player);
         // Removing first leaves the player in players once, at the end.
         players.addElement(GameMidlet.player);
      }
   }

   /** Before the screen's input: the focus, the animal nearest the player. */
   public final void updateBefore() {
      Positioned nearest = null;
      // Only animals nearer than 30 can take the focus. With none that near the focus becomes
      // null.
      int best = 30;
      for (int i = 0; i < creatures.size(); i++) {
         FarmObject animal = (FarmObject) creatures.elementAt(i);
         int distance = MathUtil.distance(GameMidlet.player.x, GameMidlet.player.y, animal.x, animal.y);
         if (distance < best) {
            best = distance;
            nearest = animal;
         }
      }
      // While the camera is held, the focus stays on the animal it holds.
      if (!Camera.locked) {
         focusTarget = nearest;
      }
   }

   /** After the screen's input: the walk, the creatures, the animals, the drops, the view. */
   public final void updateAfter() {
      Avatar player = GameMidlet.player;
      // moveState -5 is the walk along path; with no path nothing moves.
      if (player.moveState == -5 && this.path != null) {
         walk(player);
      }
      for (int i = 0; i < creatures.size(); i++) {
         ((FarmObject) creatures.elementAt(i)).update();
      }
      for (int i = 0; i < effects.size(); i++) {
         ((GridCell) effects.elementAt(i)).motion.update();
      }
      // Each farm snapshot brings a new stall: it takes the place of the one shown.
      LevelMarker stall = FarmScreen.stall;
      if (stall != null && stallPoint != null) {
         if (!sprites.contains(stall)) {
            // Backwards so removals do not shift the elements still to be checked.
            for (int i = sprites.size() - 1; i >= 0; i--) {
               if (sprites.elementAt(i) instanceof LevelMarker) {
                  sprites.removeElementAt(i);
               }
            }
            // Each new stall is placed where the stall mark was found.
            stall.x = stallPoint.x;
            stall.y = stallPoint.y;
            sprites.addElement(stall);
         }
         stall.tick();
      }
      // The creatures move (BoardConfig.tick); the view follows the player unless it is held on
      // an animal.
      if (!Camera.locked) {
         tick();
      } else {
         for (int i = 0; i < players.size(); i++) {
            ((Avatar) players.elementAt(i)).updateBubble();
         }
         Camera.getInstance().update();
      }
   }

   /** A path to walkTarget: along the row first, then along the column. */
   public final void createPath() {
      // Only an empty list; startWalk fills it.
      this.path = new Vector();
   }

   /** Starts the walk to walkTarget from where the player stands. */
   public final void startWalk() {
      Avatar player = GameMidlet.player;
      this.path.removeAllElements();
      // The row leg first, then the column leg: from (10, 50) to (80, 20) the corners are (80, 50)
      // and (80, 20).
      this.path.addElement(new Point(walkTarget.x, player.y));
      this.path.addElement(new Point(walkTarget.x, walkTarget.y));
      player.pathIndex = 0;
      player.pathStep = 0;
   }

   /**
    * Each call moves the player at most stepSize on each axis toward the current corner. With step
    * 3, dx 7 moves 3, and dx 2 moves 2 and lands exactly.
    */
   private void walk(Avatar player) {
      // pathIndex is -1 after arrival, so later calls do nothing.
      if (player.pathIndex < 0 || player.pathIndex >= this.path.size()) {
         return;
      }
      Point point = (Point) this.path.elementAt(player.pathIndex);
      int dx = point.x - player.x;
      int dy = point.y - player.y;
      int step = player.stepSize;
      player.x += MathUtil.abs(dx) <= step ? dx : MathUtil.sign(dx) * step;
      player.y += MathUtil.abs(dy) <= step ? dy : MathUtil.sign(dy) * step;
      // Facing changes only on horizontal moves, so the column leg keeps the last facing.
      if (dx != 0) {
         player.facing = dx > 0 ? 0 : MovingSprite.faceLeft;
      }
      player.pathStep++;
      // pathIndex advances only on reaching the corner, because of the && short-circuit.
      if (player.x == point.x && player.y == point.y && ++player.pathIndex == this.path.size()) {
         // Arrived: standing still on the goal, which FarmScreen checks for.
         player.anchorX = player.destX = player.x;
         player.anchorY = player.destY = player.y;
         player.pathIndex = -1;
         player.moveState = 0;
      }
   }

   /**
    * The cells of the farm under the view. From here to paintTop the farm is drawn in map space:
    * the graphics are moved by the view.
    */
   public final void paintGround(Graphics g) {
      Camera camera = Camera.getInstance();
      // The camera works in screen pixels, so a cell is tileSize times scale.
      int cell = tileSize * Layout.scale;
      g.setColor(GROUND[0]);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // Undone by the translate at the end of paintTop.
      g.translate(-camera.x, -camera.y);
      for (int i = 0; i < tiles.length; i++) {
         int x = i % mapWidth * cell;
         int y = i / mapWidth * cell;
         // Only cells overlapping the view are drawn. A cell starting up to one cell left of or
         // above the view still shows in part.
         if (x > camera.x - cell && x < camera.x + GameCanvas.screenWidth && y > camera.y - cell && y < camera.y + GameCanvas.screenHeight) {
            g.setColor(colourOf(tiles[i]));
            g.fillRect(x, y, cell, cell);
         }
      }
   }

   /** Ground colours: blocked, grass, water, shore, land, tilled, dry, growing. */
   private static final int[] GROUND = new int[] { 0x4a6a2a, 0x7cb850, 0x4080d0, 0xd8c890, 0xa07850, 0x806040, 0xc0a070, 0x705030 };

   private static int colourOf(int value) {
      if (value == WATER || value == 16 || value == 100) {
         return GROUND[2];
      }
      if (value == 14) {
         return GROUND[3];
      }
      if (value == 33 || value == 4) {
         return GROUND[4];
      }
      if (value == 34 || value == 120 || value == 35 || value == 121) {
         return GROUND[5];
      }
      if (value == 36 || value == 122) {
         return GROUND[6];
      }
      if (value == 37 || value == 123) {
         return GROUND[7];
      }
      // All other positive values, including the ground value 80, are grass. Zero and below get
      // the blocked colour.
      return GROUND[value > 0 ? 1 : 0];
   }

   /** The plots, the objects, the animals and the player, nearer ones later. */
   public final void paintObjects(Graphics g) {
      // A copy, so sorting does not reorder the board's own lists.
      Vector all = new Vector();
      for (int i = 0; i < sprites.size(); i++) {
         all.addElement(sprites.elementAt(i));
      }
      for (int i = 0; i < creatures.size(); i++) {
         all.addElement(creatures.elementAt(i));
      }
      for (int i = 0; i < players.size(); i++) {
         all.addElement(players.elementAt(i));
      }
      sortSprites(all);
      for (int i = 0; i < all.size(); i++) {
         Object o = all.elementAt(i);
         if (o instanceof FarmObject) {
            ((FarmObject) o).draw(g);
         } else if (o instanceof Avatar) {
            ((Avatar) o).drawBubble(g);
         } else if (o instanceof MapSprite) {
            ((MapSprite) o).draw(g);
         }
      }
   }

   /** Takes away the decorations (objects of kind 800 and up) on a cell, for a plot to take it. */
   public static void clearCell(int col, int row) {
      // Backwards so removals do not skip elements.
      for (int i = sprites.size() - 1; i >= 0; i--) {
         Object o = sprites.elementAt(i);
         if (o instanceof MapSprite && ((MapSprite) o).kind >= 800) {
            MapSprite sprite = (MapSprite) o;
            // Sprite positions are map pixels, so dividing by tileSize gives the cell.
            if (sprite.x / tileSize == col && sprite.y / tileSize == row) {
               sprites.removeElementAt(i);
            }
         }
      }
   }

   /** Adds a map object of the given kind at a point in map pixels. */
   public static void placeObject(int kind, int x, int y) {
      sprites.addElement(new MapSprite(kind, x, y, tileSize * Layout.scale));
      // Sorted again so the new object is drawn in depth order.
      sortSprites(sprites);
   }

   /**
    * Draws the drops in flight and the focus mark over the selected animal, the last of the farm
    * drawn in map space (see paintGround), and goes back to screen space.
    */
   public static void paintTop(Graphics g) {
      for (int i = 0; i < effects.size(); i++) {
         GridCell drop = (GridCell) effects.elementAt(i);
         Effects.drawImage(g, FarmScreen.findItemDef(drop.itemId).spriteId, drop.x * Layout.scale, drop.y * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
      }
      if (focusTarget instanceof FarmObject && FarmScreen.focusIcon != null) {
         Positioned target = (Positioned) focusTarget;
         // The mark sits on the animal's top, at y minus its height.
         g.drawImage(FarmScreen.focusIcon, target.x * Layout.scale, (target.y - target.height) * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
      }
      // Back to screen space, undoing paintGround's translate.
      g.translate(Camera.getInstance().x, Camera.getInstance().y);
   }
}
