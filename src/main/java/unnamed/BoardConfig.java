package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The map on show (a region, the home, a table's room) and what stands on it: its cells, the
 * creatures and the other objects, the focus, and the drawing of it all. The state is static, as
 * its callers use it; Positioned.board holds the instance the movers test cells through.
 */
public class BoardConfig {
   /** Id of the map on show; -1 on the world map. */
   public static int mapId = -1;
   /** Sub screen of the map last asked for, or -1; a map of another kind asks for its own first. */
   public static int pendingId = -1;
   /** Set while a region is asked for and not yet shown. */
   public static boolean loading;
   /** Side of a cell in map units. */
   public static int tileSize = 24;
   /** The cell value of the city's sign, a walkable cell. */
   public static final int CITY_SIGN = 84;
   /** Cell values, row by row, mapWidth cells a row and height rows. */
   public static short[] tiles = new short[0];
   /** The cell values as the map was loaded, to put climbed cells back. */
   public static short[] overlays = new short[0];
   public static int mapWidth = 1;
   public static int height;
   /** Cell images: a cell value indexes this list of image ids. */
   public static short[] tileIds;
   public static Image backdrop;
   public static int borderColor;
   /** The map's frame table (FrameData) and the objects drawn from it (ActorSprite). */
   public static Vector entries;
   public static Vector paths;
   /** Map zones (RouteInfo) the server registered. */
   public static Vector listeners;
   /** Points sent with the party list. */
   public static Vector extraItems;
   /** The creatures on the map (Avatar). */
   public static Vector players = new Vector();
   /** Everything drawn on the map, creatures included, in drawing order. */
   public static Vector sprites = new Vector();
   /** The object the player faces: a creature or a placed item; the title shows its name. */
   public static Positioned focusTarget;
   public static int focusIndex = -1;
   public static MenuItem focusTitle = new MenuItem("", 0);
   /** A stat that arrived while the map loaded, applied when the player enters. */
   public static int pendingKey = -1;
   public static int pendingValue = -1;
   /** Table settings: 61 lets the owner pick the seat count; the chosen seat, -1 for none. */
   public static int mode;
   public static int selection = -1;
   public static int colorScheme;
   public static Image arrowImage;
   public static Image markerImage;
   /** The reward map's result and its last chosen cell, reset when a reward map (-92) opens. */
   public static int resultCode;
   public static int lastSelected = -1;
   /** What the session went through, dropped when another account logs in. */
   public static Vector history = new Vector();

   /** Loads the art of the region pack "ct": shadows, marks, bars and the small sheets. */
   public static void loadArt() {
      Assets.openPack("ct");
      arrowImage = Assets.loadImage("arrow");
      markerImage = Assets.loadImage("marker");
      CityMapScreen.barBackground = Assets.loadImage("bar");
      CityMapScreen.mapImage = Assets.loadImage("cursor");
      Avatar.badgeImages = new SpriteSheet(Assets.loadImage("badge"), 8, 8);
      Avatar.effectSheet = new SpriteSheet(Assets.loadImage("effect"), 16, 16);
      Avatar.ringSheet = new SpriteSheet(Assets.loadImage("ring"), 8, 8);
      Assets.closePack();
   }

   /** Builds the board from the map CityMapScreen.loadMap installed: cells, objects, the player. */
   public static void reload() {
      // A separate copy: later writes to tiles, such as climbed cells, leave the loaded values
      // here to restore from.
      overlays = new short[tiles.length];
      System.arraycopy(tiles, 0, overlays, 0, tiles.length);
      tileIds = CityMapScreen.pathIndices;
      players.removeAllElements();
      sprites.removeAllElements();
      focusTarget = null;
      if (paths != null) {
         for (int i = 0; i < paths.size(); i++) {
            // The map sends cell positions; objects stand at the cell's centre.
            ActorSprite actor = (ActorSprite) paths.elementAt(i);
            // Cell to map units, e.g. cell 3 with tileSize 24 gives 3 * 24 + 12 = 84.
            actor.x = actor.x * tileSize + tileSize / 2;
            actor.y = actor.y * tileSize + tileSize / 2;
            sprites.addElement(actor);
         }
      }
      for (int i = 0; i < tiles.length; i++) {
         if (tiles[i] == CITY_SIGN) { // the city's sign, which shows its number
            // The sign stands at the cell's horizontal centre and its bottom edge. With mapWidth
            // 10, cell 23 gives x = 3 * 24 + 12 = 84, y = (2 + 1) * 24 = 72.
            sprites.addElement(new StageMarker(846, i % mapWidth * tileSize + tileSize / 2, (i / mapWidth + 1) * tileSize));
         }
      }
      // The player is added only after the lists were emptied, so it is always on the rebuilt
      // board.
      addCreature(GameMidlet.player);
      Positioned.board = new BoardConfig();
      loading = false;
   }

   /** Shows the board kept from before as map state - 1, without rebuilding it. */
   public static void setState(int state) {
      // The stored id is one less than state, e.g. state 5 shows map 4.
      mapId = state - 1;
      loading = false;
   }

   public static void setMode(byte value) {
      mode = value;
   }

   // cells

   /** Index of the cell under the map point, or -1 off the map. */
   public static int tileIndexAt(int x, int y) {
      // A too large x is refused here, since x / tileSize would otherwise wrap into the next row.
      // A too large y is caught by the length test below.
      if (x < 0 || y < 0 || x >= mapWidth * tileSize) {
         return -1;
      }
      // Row-major: with mapWidth 10 and tileSize 24, the point (50, 30) is row 1, column 2, index
      // 12.
      int index = y / tileSize * mapWidth + x / tileSize;
      return index < tiles.length ? index : -1;
   }

   /** Value of the cell under the map point, or -1 off the map. */
   public static int cellAt(int x, int y) {
      int index = tileIndexAt(x, y);
      return index == -1 ? -1 : tiles[index];
   }

   /** Cells of value 0 and points off the map are closed. */
   public static boolean isWalkable(int x, int y) {
      // Off the map gives -1 and a closed cell 0, so only positive values are walkable.
      return cellAt(x, y) > 0;
   }

   /** True where a placed item stands, which stops a walker before it. */
   public static boolean isFree(int x, int y) {
      for (int i = 0; i < sprites.size(); i++) {
         Positioned p = (Positioned) sprites.elementAt(i);
         // Type 5 blocks a band within half its width of its x, and from its foot up to half its
         // height above it.
         if (p.type == 5 && MathUtil.abs(p.x - x) < p.width / 2 && y <= p.y && y > p.y - p.height / 2) {
            return true;
         }
      }
      return false;
   }

   // objects

   public static Avatar findCreature(int id) {
      for (int i = 0; i < players.size(); i++) {
         Avatar creature = (Avatar) players.elementAt(i);
         if (creature.playerId == id) {
            return creature;
         }
      }
      return null;
   }

   /** Puts a creature on the map in place of any with its id, with its pet if it has one. */
   public static void addCreature(Avatar creature) {
      // Replacing by id keeps one entry per creature.
      Avatar old = findCreature(creature.playerId);
      if (old != null) {
         removeCreature(old);
      }
      players.addElement(creature);
      sprites.addElement(creature);
      // Called after the add, since refreshItems gives a pet only to a creature already in
      // players.
      refreshItems(creature);
   }

   public static void removeCreature(Avatar creature) {
      players.removeElement(creature);
      sprites.removeElement(creature);
      // The pet leaves with its creature, and a focus on the creature is dropped.
      ChaserMob chaser = findChaser(creature.playerId);
      if (chaser != null) {
         sprites.removeElement(chaser);
      }
      if (focusTarget == creature) {
         focusTarget = null;
      }
   }

   /** The pet that follows the creature with this id. */
   public static ChaserMob findChaser(int id) {
      for (int i = 0; i < sprites.size(); i++) {
         Object o = sprites.elementAt(i);
         if (o instanceof ChaserMob && ((ChaserMob) o).target.playerId == id) {
            return (ChaserMob) o;
         }
      }
      return null;
   }

   /** A pet whose item changed starts again as the new one. */
   public static void updateChaser(ChaserMob chaser) {
      sprites.removeElement(chaser);
      sprites.addElement(new ChaserMob(chaser.target));
   }

   /** Gives a creature the pet of its drop item, or takes it away when it has none. */
   public static void refreshItems(Avatar creature) {
      ChaserMob chaser = findChaser(creature.playerId);
      // A pet exists only for a drop item whose sprite is an AnimatedSprite. Anything else, or -1,
      // removes it.
      if (creature.droppedItem == -1 || !(Catalog.findSprite(creature.droppedItem) instanceof AnimatedSprite)) {
         if (chaser != null) {
            sprites.removeElement(chaser);
         }
      } else if (chaser == null && players.contains(creature)) {
         sprites.addElement(new ChaserMob(creature));
      }
   }

   /** Clears the map of everything but the player and asks for the region again. */
   public static void flush() {
      players.removeAllElements();
      sprites.removeAllElements();
      // The player is put back before the focus is cleared and the region is asked for again.
      addCreature(GameMidlet.player);
      setFocus(-1);
      RegionSender.getInstance().enterRegion(mapId, -1);
   }

   /** Ends a push: the creatures being pushed (state -5) stop where they are. */
   public static void stopSlide() {
      for (int i = 0; i < players.size(); i++) {
         Avatar creature = (Avatar) players.elementAt(i);
         if (creature.state == -5) {
            creature.state = 0;
            // The anchor moves to where the push ended, so the creature stays there.
            creature.anchorX = creature.x;
            creature.anchorY = creature.y;
         }
      }
   }

   /** Sorts map objects by their foot, so nearer ones are drawn later. */
   public static void sortSprites(Vector list) {
      // Insertion sort on the foot y. The strict > keeps equal feet in their order, so ties do not
      // swap from frame to frame.
      for (int i = 1; i < list.size(); i++) {
         Positioned p = (Positioned) list.elementAt(i);
         int j = i - 1;
         while (j >= 0 && ((Positioned) list.elementAt(j)).y > p.y) {
            list.setElementAt(list.elementAt(j), j + 1);
            j--;
         }
         list.setElementAt(p, j + 1);
      }
   }

   // focus

   /** Focuses the map object at index of sprites (none when out of range). */
   public static void setFocus(int index) {
      focusIndex = index;
      // An index out of range, -1 included, clears the focus.
      focusTarget = index >= 0 && index < sprites.size() ? (Positioned) sprites.elementAt(index) : null;
      CityMapScreen.selectedPlayer = focusTarget instanceof Avatar ? (Avatar) focusTarget : null;
      if (focusTarget instanceof SelectedItem) {
         BaseSprite sprite = Catalog.findSprite(((SelectedItem) focusTarget).itemId);
         // Only placed items set the title; for other targets the previous text stays.
         focusTitle.text = sprite == null ? "" : sprite.label;
      }
   }

   /** Per frame: the nearest creature or placed item in reach of the player, or a tapped one. */
   public static void update() {
      Avatar player = GameMidlet.player;
      int best = -1;
      // Reach is 40 map units; an object must be strictly nearer to count.
      int bestDistance = 40;
      for (int i = 0; i < sprites.size(); i++) {
         Positioned p = (Positioned) sprites.elementAt(i);
         if (p != player && (p.type == 5 || p instanceof Avatar)) {
            int distance;
            if (GameCanvas.pointerPressed) {
               // Screen to map point: add the camera, divide by scale, e.g. pointer 100 + camera
               // 300 at scale 2 gives 200.
               int px = (GameCanvas.pointerX + Camera.getInstance().x) / Layout.scale;
               int py = (GameCanvas.pointerY + Camera.getInstance().y) / Layout.scale;
               // A tap is measured to a point 10 units above the object's foot.
               distance = MathUtil.distance(px, py, p.x, p.y - 10);
            } else {
               distance = MathUtil.distance(player.x, player.y, p.x, p.y);
            }
            if (distance < bestDistance) {
               best = i;
               bestDistance = distance;
            }
         }
      }
      // A tap that hits nothing keeps the current focus. Without a tap, nothing in reach clears
      // it.
      if (best != -1 || !GameCanvas.pointerPressed) {
         // setFocus runs only when the target changes.
         if (best == -1 ? focusTarget != null : sprites.elementAt(best) != focusTarget) {
            setFocus(best);
         }
      }
   }

   /** Per frame: creatures and pets move, the view follows the player. */
   public static void tick() {
      // Runs from the end and rechecks the size, so a shrinking players list during the pass
      // causes no index error.
      for (int i = players.size() - 1; i >= 0; i--) {
         if (i < players.size()) {
            ((Avatar) players.elementAt(i)).updateBubble();
         }
      }
      for (int i = 0; i < sprites.size(); i++) {
         Object o = sprites.elementAt(i);
         if (o instanceof ChaserMob) {
            ((ChaserMob) o).updateState();
         }
      }
      // Creatures move each frame, so the drawing order is sorted again every tick.
      sortSprites(sprites);
      Camera camera = Camera.getInstance();
      // while the tutorial pans the view to its marker, the view leaves the player
      if (!Camera.moving) {
         camera.moveTo(GameMidlet.player.x * Layout.scale, GameMidlet.player.y * Layout.scale);
      }
      // Keeps the view on the map. At mapWidth 20, tileSize 24, scale 2 and a 240 wide screen, x
      // stays within 0..720. A map narrower than the screen gives 0.
      camera.targetX = Math.max(0, Math.min(camera.targetX, mapWidth * tileSize * Layout.scale - GameCanvas.screenWidth));
      camera.targetY = Math.max(0, Math.min(camera.targetY, height * tileSize * Layout.scale - GameCanvas.screenHeight));
      camera.update();
   }

   /** Draws the map: the backdrop, the cell images and every object, under the view. */
   public static void drawBack(Graphics g) {
      Camera camera = Camera.getInstance();
      Draw.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, borderColor, g);
      // Everything up to the matching translate below is drawn in map pixels; it is undone so
      // later drawing uses screen coordinates.
      g.translate(-camera.x, -camera.y);
      if (backdrop != null) {
         g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      int cell = tileSize * Layout.scale;
      for (int i = 0; tileIds != null && i < tiles.length; i++) {
         int value = tiles[i];
         // Value 0 is a closed cell with no image, and values beyond tileIds are skipped.
         if (value > 0 && value < tileIds.length) {
            ImageFrame frame = Catalog.getImageFrameById(tileIds[value]);
            if (frame.frameIndex != -1) {
               g.drawImage(frame.image, i % mapWidth * cell, i / mapWidth * cell, Graphics.TOP | Graphics.LEFT);
            }
         }
      }
      for (int i = 0; i < sprites.size(); i++) {
         Object o = sprites.elementAt(i);
         if (o instanceof Avatar) {
            ((Avatar) o).drawBubble(g);
         } else if (o instanceof ChaserMob) {
            ((ChaserMob) o).paintSprite(g);
         } else if (o instanceof SelectedItem) {
            ((SelectedItem) o).draw(g);
         } else if (o instanceof ActorSprite) {
            ((ActorSprite) o).paint(g);
         } else if (o instanceof MapSprite) {
            ((MapSprite) o).draw(g);
         }
      }
      g.translate(camera.x, camera.y);
   }

   /** Draws over the map: the mark above the focused object, or above the player a menu is about. */
   public static void paint(Graphics g) {
      // A highlighted selected player takes the mark over the focused object.
      Positioned target = CityMapScreen.selectedPlayer != null && CityMapScreen.selectedPlayer.highlighted ? CityMapScreen.selectedPlayer : focusTarget;
      if (target != null && markerImage != null) {
         Camera camera = Camera.getInstance();
         // Creatures get the mark 48 units above their foot; other objects at their own height.
         int top = target instanceof Avatar ? 48 : target.height;
         g.drawImage(markerImage, target.x * Layout.scale - camera.x, (target.y - top) * Layout.scale - camera.y,
               Graphics.BOTTOM | Graphics.HCENTER);
      }
   }

   /** The map's own frame table entry. */
   public static FrameData getAltFrame(short id) {
      return (FrameData) entries.elementAt(id);
   }
}
