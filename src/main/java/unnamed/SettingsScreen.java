/*
 * Options screen that slides in over the previous screen and stores its state in the record
 * avatarShowName: one volume byte, then one byte per row. onEnter lays out the rows, remembers the
 * screen to return to and loads the record; the back command saves and returns there. Keys move
 * over unlocked rows and change values, and pointer taps select or toggle a row. Each save, and
 * each load that finds a record, applies the name flag and passes volume / 10 to MusicPlayer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Options screen with up to five rows. Row 2 edits volume, stepped 0 to 100, which also sets
 * music volume.
 */
public final class SettingsScreen extends BaseScreen {
  public static SettingsScreen instance;
  public static boolean reloadNeeded = false;
  public static boolean nameEnabled = false;
  private int frame = 0;
  private int slotCount = 5;
  public int[] values;
  private int selected = 0;
  private BaseScreen previousScreen;
  /**
   * Which rows are shown. initLayout unlocks rows 0 to 2, and row 3 only when GameCanvas.hasExtra;
   * nothing in this class unlocks row 4.
   */
  private boolean[] unlocked;
  private int rowHeight;
  /**
   * Vertical offset for the slide-in; it starts at screen height and tick halves it toward 0.
   */
  private int slideOffset;
  private int volume;

  public static SettingsScreen getInstance() {
    if(instance == null) {
      instance = new SettingsScreen();
    }
    return instance;
  }

  public SettingsScreen() {
    volume = 0;
    unlocked = new boolean[slotCount];
  }

  /**
   * initLayout runs before previousScreen is read and again inside load, after super.onEnter.
   */
  public final void onEnter() {
    initLayout();
    previousScreen = GameCanvas.currentScreen;
    super.onEnter();
    load();
  }

  public final void handleCommand(int kind, int param) {
    switch(kind) {
      case 0:
        save(volume);
        previousScreen.onEnter();
        break;
      default: break;
    }
  }

  public final void initLayout() {
    rightCommand = new MenuItem(Strings.avatarTitle, 0);
    rowHeight = Layout.rowHeight;
    slideOffset = GameCanvas.height;
    // Panel height is the header plus two margins plus one rowHeight per unlocked row: with three
    // rows, header + 2 * margin + 3 * rowHeight.
    int totalHeight = Layout.headerHeight + (Layout.margin << 1);
    if(unlocked == null) {
      return;
    }
    for(int i = 0; i < unlocked.length; i++) {
      if(unlocked[i]) {
        totalHeight += rowHeight;
      }
    }
    int windowWidth = 176;
    if(GameCanvas.screenWidth < 176) {
      windowWidth = GameCanvas.screenWidth;
    }
    Draw.getInstance().drawTitle(Strings.avatarHeader, windowWidth *
        Layout.scale, totalHeight, 1);
    // While this screen is current, row flags and values are left alone. Otherwise rows are
    // unlocked and values is replaced by a zero-filled array.
    if(GameCanvas.currentScreen == this) {
      return;
    }
    for(int i = 0; i < 3; i++) {
      unlocked[i] = true;
    }
    if(GameCanvas.hasExtra) {
      unlocked[3] = true;
    }
    values = new int[slotCount];
  }

  /**
   * Record layout: byte 0 is the volume, then slotCount value bytes. values must already exist,
   * since a null array throws at the first write and that exception is not caught.
   */
  public final void save(int level) {
    volume = level;
    ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteOutStream);
    try {
      dataStream.writeByte(level);
      int loopCounter = 0;
      while(loopCounter < slotCount) {
        dataStream.writeByte(values[loopCounter]);
        loopCounter++;
      }
    } catch(IOException ioExc) {
      ioExc.printStackTrace();
    }
    try {
      MathUtil.writeRecord("avatarShowName", byteOutStream.toByteArray());
      dataStream.close();
    } catch(Exception genericExc) {
      genericExc.printStackTrace();
    }
    // Settings and music volume are applied even if the record write failed. Example: level 50
    // gives setVolume(5).
    applySettings();
    MusicPlayer.instance.setVolume(level / 10);
  }

  public final void load() {
    initLayout();
    DataInputStream dataInputStream = Catalog.openInput("avatarShowName");
    SettingsScreen.reloadNeeded = false;
    // With no record, load returns before applySettings, so volume and values keep their current
    // contents.
    if(dataInputStream == null) {
      return;
    }
    try {
      volume = dataInputStream.readByte();
      values = new int[slotCount];
      for(int j = 0; j < slotCount; ++j) {
        this.values[j] = dataInputStream.readByte();
        // Only 0 and 1 are used as row values, so anything above 1 is reset to 0.
        if(values[j] > 1) {
          this.values[j] = 0;
        }
      }
      dataInputStream.close();
    } catch(Exception genericExc) {
      // A short or broken record is deleted; applySettings still runs with whatever was read
      // before the failure.
      Catalog.deleteRecord("avatarShowName");
    }
    applySettings();
    MusicPlayer.instance.setVolume(volume / 10);
  }

  private void applySettings() {
    if(GameCanvas.hasExtra) {
      // values[3] is read only when the extra row can exist.
      nameEnabled = values[3] == 1;
    }
    GameCanvas.refresh();
  }

  public final void update() {
    super.update();
    // Key 2 moves to the previous row, 8 to the next, and 4 and 6 change the value. Only one key
    // is handled per update, in that order of priority.
    if(GameCanvas.isKeyDown(2)) {
      moveSelection(-1);
    } else if(GameCanvas.isKeyDown(8)) {
      moveSelection(1);
    } else if(GameCanvas.isKeyDown(4)) {
      toggleValue(-1);
    } else if(GameCanvas.isKeyDown(6)) {
      toggleValue(1);
    }
    if(GameCanvas.pointerPressed && GameCanvas.isPointerIn(Draw.getInstance().boxX,
          Draw.getInstance().boxY, Draw.getInstance().boxWidth, Draw.getInstance().boxHeight)) {
      GameCanvas.pointerPressed = false;
      if(!GameCanvas.isPointerIn(Draw.getInstance().boxX, Draw.getInstance().boxY,
            Draw.getInstance().boxWidth, Draw.getInstance().boxHeight)) {
        return;
      }
      // Row under the pointer: its distance below the first row's top, divided by rowHeight.
      int rowIndex = (GameCanvas.pointerY - (Draw.getInstance().boxY + Layout.headerHeight +
              Layout.margin)) / rowHeight;
      // skip over hidden rows above the tapped one
      for(int r = rowIndex; r >= 0; --r) {
        if(!unlocked[r]) {
          ++rowIndex;
        }
      }
      // Tapping the row already selected toggles it; a tap on another row only selects it.
      if(rowIndex == selected) {
        if(values[selected] == 1) {
          toggleValue(-1);
        } else {
          toggleValue(1);
        }
      }
      // Clamped to the last row before it becomes the selection.
      if(rowIndex >= slotCount) rowIndex = slotCount - 1;
      selected = rowIndex;
    }
  }

  /**
   * Moves in the step direction, wrapping at both ends, until it reaches an unlocked row, so at
   * least one row must be unlocked. Example: from row 2 with step 1 and rows 3 and 4 locked, it
   * passes 3 and 4 and wraps to 0.
   */
  private void moveSelection(int step) {
    while(true) {
      selected += step;
      if(selected < 0) {
        selected = slotCount - 1;
      }
      if(selected >= slotCount) {
        selected = 0;
      }
      if(unlocked[selected]) break;
      step = MathUtil.sign(step);
    }
  }

  private void toggleValue(int delta) {
    // Row 2 steps volume by 10 and wraps, so 100 + 10 becomes 0 and 0 - 10 becomes 100.
    if(selected == 2) {
      volume += delta * 10;
      if(volume < 0) {
        volume = 100;
      }
      if(volume > 100) {
        volume = 0;
      }
    } else if(values[selected] == 0) {
      values[selected] = 1;
    } else {
      values[selected] = 0;
    }
  }

  public final void tick() {
    previousScreen.tick();
    if(slideOffset != 0) {
      // Each tick removes half of what remains: 320, 160, 80, and so on down to 1. Then -1 >> 1 is
      // -1, so 1 becomes 0.
      slideOffset += -slideOffset >> 1;
      if(slideOffset < 0) {
        slideOffset = 0;
      }
    }
  }

  public final void paint(Graphics g) {
    previousScreen.paintOverlay(g);
    paintOverlay(g);
    super.paint(g);
  }

  public final void paintOverlay(Graphics g) {
    // Clears any translation left by the previous screen before applying the slide offset.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(0, slideOffset);
    Draw.getInstance().drawBackground(g);
    g.translate(GameCanvas.centerX - 65, Draw.getInstance().boxY + Layout.headerHeight + Layout.margin);
    if(frame >= 4) {
      frame = 0;
    }
    int lineCenterOffset = -Layout.lineHeight / 2 + rowHeight / 2;
    int rowTop = 0;
    for(int k = 0; k < slotCount; ++k) {
      if(unlocked[k]) {
        // Column 2 of a row's option strings is its label; column values[k] holds the shown value
        // text.
        GameCanvas.font.drawString(g, Strings.avatarOptions[k][2], -50 * (Layout.scale - 1),
            rowTop + lineCenterOffset, 0);
        GameCanvas.font.drawString(g, Strings.avatarOptions[k][values[k]], 52 + 50 * Layout.scale,
            rowTop + lineCenterOffset - 1, 2);
        // Width of the box around the value: text width plus padding and one checkbox frame, at
        // least 25 * Layout.scale.
        int labelWidth = 10 + GameCanvas.font.stringWidth(Strings.avatarOptions[k][values[k]]) +
          15 * (GameCanvas.scaleStep + 1) + Draw.checkbox.frameWidth;
        if(labelWidth < 25 * Layout.scale) {
          labelWidth = 25 * Layout.scale;
        }
        int selectedHighlight = 0;
        if(k == selected) {
          selectedHighlight = 1;
        }
        int rowY = rowTop + lineCenterOffset + (Layout.lineHeight / 2 - (Draw.checkbox.frameHeight / 2));
        // Two checkbox frames bracket the value at its left and right edges, drawn highlighted on
        // the selected row.
        Draw.checkbox.drawFrame(selectedHighlight, 52 + 50 * Layout.scale - labelWidth / 2,
            rowY, 0, g);
        Draw.checkbox.drawFrame(selectedHighlight, 52 + 50 * Layout.scale + labelWidth / 2 -
            Draw.checkbox.frameWidth, rowY, 2, g);
        rowTop += rowHeight;
      }
    }
    // Rows 0 to 2 are always unlocked, so the volume number lands at row 2's position, over that
    // row's value text.
    GameCanvas.font.drawString(g, "" + volume, 52 + 50 * Layout.scale, 2 * rowHeight + lineCenterOffset, 2);
    ++frame;
  }
}
