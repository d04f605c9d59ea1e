/*
 * Builds and sends the client's outgoing requests through a lazily created singleton. Every method
 * follows the same PacketWriter sequence: startMessage with an opcode, payload writes, then send.
 * Some methods also show a sending status or close a menu. The catalogue requests use opcodes -11,
 * -14, -15, -16, -37, -40 and -41, which match the reply types ByteDataHandler handles. Methods
 * that write through message.getOutput() swallow the write exception and still call send.
 */
package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

public final class ClientPacketSender extends PacketWriter {
  private static ClientPacketSender instance;

  /**
   * There is no synchronization; the first caller creates the instance.
   */
  public static ClientPacketSender getInstance() {
    if (instance == null)
      instance = new ClientPacketSender();
    return instance;
  }

  /**
   * The -11 reply carries the image and data version lists that ByteDataHandler passes to
   * Catalog.applyVersions.
   */
  public final void requestCatalogue() {
    startMessage((byte) -11);
    writeUTF(AccountStore.catalogueName);
    send();
  }

  /**
   * The -14 reply carries one image record, which ByteDataHandler adds to the catalogue.
   */
  public final void requestLayer(short imageId) {
    startMessage((byte) -14);
    writeShort(imageId);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void requestSaveData() {
    startMessage((byte) -15);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void requestItemData() {
    startMessage((byte) -16);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void requestMapData() {
    startMessage((byte) -37);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  /**
   * Unlike the save, item and map requests, this request and requestSettingsData show no status.
   */
  public final void requestStatsData() {
    startMessage((byte) -40);
    send();
  }

  public final void requestSettingsData() {
    startMessage((byte) -41);
    send();
  }

  public final void sendPose(int pose) {
    // Sent only while stage is 9 or 11; otherwise nothing is sent.
    if (GameMidlet.stage != 9 && GameMidlet.stage != 11)
      return;

    startMessage((byte) 57);
    writeByte(pose);
    send();
  }

  public final void buyItem(int itemId, int currency) {
    startMessage((byte) -24);
    try {
      // The item id is written as a two-byte short. The currency is written as a single byte, so
      // only its low 8 bits are kept.
      message.getOutput().writeShort(itemId);
      message.getOutput().writeByte(currency);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void sendShortArray(short[] cells, int baseId) {
    startMessage((byte) -46);
    try {
      message.getOutput().writeShort(baseId);
      // The count is the array length, but each cell is written as one byte and keeps only its low
      // 8 bits, and a zero short ends the payload. For example, cells {300, 5} write count 2, then
      // bytes 44 and 5, then 0.
      message.getOutput().writeShort(cells.length);
      for (int i = 0; i < cells.length; i++) {
        message.getOutput().writeByte(cells[i]);
      }
      message.getOutput().writeShort(0);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void placeItem(ActorSprite sprite) {
    startMessage((byte) -74);
    try {
      message.getOutput().writeShort(sprite.spriteId);
      // Pixel positions become grid cells by dividing by 24, so x = 50 is sent as cell 2.
      // writeByte keeps only the low 8 bits.
      message.getOutput().writeByte(sprite.x / 24);
      message.getOutput().writeByte(sprite.y / 24);
      message.getOutput().writeByte(sprite.transform);
    } catch (final IOException ex) {
    }
    send();
  }

  public final void sendIntAndRefresh(int id) {
    // The menu is closed before the request is built.
    GameCanvas.closeMenu();
    startMessage((byte) -65);
    writeInt(id);
    send();
  }

  public final void removeItem(ActorSprite sprite) {
    startMessage((byte) -66);
    try {
      message.getOutput().writeShort(sprite.spriteId);
      // Uses the same layout as placeItem: sprite id, cell x, cell y and transform, under opcode
      // -66.
      message.getOutput().writeByte(sprite.x / 24);
      message.getOutput().writeByte(sprite.y / 24);
      message.getOutput().writeByte(sprite.transform);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void requestLooks(int flag) {
    startMessage((byte) -67);
    writeByte(flag);
    send();
  }

  public final void acceptFriend(int playerId) {
    startMessage((byte) -69);
    writeInt(playerId);
    send();
  }

  public final void requestDropProgress(int playerId) {
    startMessage((byte) -70);
    writeInt(playerId);
    send();
  }

  public final void sendSixValues(int a, int b, int c, int d, int e, int f) {
    startMessage((byte) -71);
    try {
      // The layout is one short followed by five single bytes, seven bytes in all.
      message.getOutput().writeShort(a);
      message.getOutput().writeByte(b);
      message.getOutput().writeByte(c);
      message.getOutput().writeByte(d);
      message.getOutput().writeByte(e);
      message.getOutput().writeByte(f);
    } catch (final IOException ex) {
    }
    send();
  }

  // The int value is only written when mode is 1
  public final void giveItem(String recipient, int itemId, int mode) {
    startMessage((byte) -75);
    try {
      // The mode byte comes first, so the receiver can tell whether the trailing int is present.
      message.getOutput().writeByte(mode);
      message.getOutput().writeUTF(recipient);
      if (mode == 1) {
        message.getOutput().writeInt(itemId);
      }
    } catch (final IOException ex) {
    }
    send();
  }

  public final void requestFrameImage(short imageId) {
    startMessage((byte) -80);
    writeShort(imageId);
    send();
  }

  public final void requestAnimation(short animationId) {
    startMessage((byte) -84);
    writeByte(animationId);
    send();
  }

  /** Asks for an item image or sheet missing from the catalogue; answered by -98. */
  public final void requestItemImage(short id) {
    // The id is written through PacketWriter.writeShort, as in requestLayer and requestFrameImage.
    startMessage((byte) -98);
    writeShort(id);
    send();
  }
}
