package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Lazily created singleton. Its messages carry no score bytes. Write errors are swallowed, and
 * send() still runs.
 */
public final class ClientPacketSender extends PacketWriter {
  private static ClientPacketSender instance;

  public static ClientPacketSender getInstance() {
    if (instance == null)
      instance = new ClientPacketSender();
    return instance;
  }

  public final void sendRequestHome() {
    startMessage((byte) -11);
    writeUTF(Resources.requestText);
    send();
  }

  public final void sendShortOne(short var_value) {
    startMessage((byte) -14);
    writeShort(var_value);
    send();
    // For -14, -15, -16 and -37 a sending status is shown after the message goes out.
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void sendOpcode15Ack() {
    startMessage((byte) -15);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void sendOpcode16Ack() {
    startMessage((byte) -16);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void sendOpcode37Ack() {
    startMessage((byte) -37);
    send();
    GameCanvas.showStatus(Strings.sendingText);
  }

  public final void sendOpcode40() {
    startMessage((byte) -40);
    send();
  }

  public final void sendOpcode41() {
    startMessage((byte) -41);
    send();
  }

  public final void sendIntWhenPlaying(int var_value) {
    // Sent only while currentState is 9 or 11; otherwise nothing is sent.
    if (GameMidlet.stage != 9 && GameMidlet.stage != 11)
      return;

    startMessage((byte) 57);
    writeByte(var_value);
    send();
  }

  public final void sendShortByte(int var_shortId, int var_value) {
    startMessage((byte) -24);
    try {
      message.getOutput().writeShort(var_shortId);
      message.getOutput().writeByte(var_value);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void sendShortArray(short[] cells, int var_baseId) {
    startMessage((byte) -46);
    try {
      message.getOutput().writeShort(var_baseId);
      // The count is written as a short but each element as one byte, keeping only its low 8 bits.
      // A short 0 follows the elements.
      message.getOutput().writeShort(cells.length);
      for (int i = 0; i < cells.length; i++) {
        message.getOutput().writeByte(cells[i]);
      }
      message.getOutput().writeShort(0);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void sendPosition(ActorSprite sprite) {
    startMessage((byte) -74);
    try {
      message.getOutput().writeShort(sprite.spriteId);
      // Pixel positions are sent in 24-pixel units, truncated, so 100 becomes 4. Each takes one
      // byte.
      message.getOutput().writeByte(sprite.x / 24);
      message.getOutput().writeByte(sprite.y / 24);
      message.getOutput().writeByte(sprite.transform);
    } catch (final IOException ex) {
    }
    send();
  }

  public final void sendIntAndRefresh(int var_id) {
    // Pending state is cleared before the message is built.
    GameCanvas.closeMenu();
    startMessage((byte) -65);
    writeInt(var_id);
    send();
  }

  public final void sendPositionAlt(ActorSprite sprite) {
    startMessage((byte) -66);
    try {
      message.getOutput().writeShort(sprite.spriteId);
      message.getOutput().writeByte(sprite.x / 24);
      message.getOutput().writeByte(sprite.y / 24);
      message.getOutput().writeByte(sprite.transform);
    } catch (final Exception ex) {
    }
    send();
  }

  public final void sendIntSixtySeven(int var_value) {
    startMessage((byte) -67);
    writeByte(var_value);
    send();
  }

  public final void sendIntSixtyNine(int var_id) {
    startMessage((byte) -69);
    writeInt(var_id);
    send();
  }

  public final void sendIntSeventy(int var_id) {
    startMessage((byte) -70);
    writeInt(var_id);
    send();
  }

  public final void sendSixValues(int var_a, int var_b, int var_c, int var_d, int var_e, int var_f) {
    startMessage((byte) -71);
    try {
      // Layout: one short, then five single bytes.
      message.getOutput().writeShort(var_a);
      message.getOutput().writeByte(var_b);
      message.getOutput().writeByte(var_c);
      message.getOutput().writeByte(var_d);
      message.getOutput().writeByte(var_e);
      message.getOutput().writeByte(var_f);
    } catch (final IOException ex) {
    }
    send();
  }

  // The int value is only written when mode is 1
  public final void sendNamedValue(String var_name, int var_value, int mode) {
    startMessage((byte) -75);
    try {
      message.getOutput().writeByte(mode);
      message.getOutput().writeUTF(var_name);
      if (mode == 1) {
        message.getOutput().writeInt(var_value);
      }
    } catch (final IOException ex) {
    }
    send();
  }

  public final void sendShortEighty(short var_value) {
    startMessage((byte) -80);
    writeShort(var_value);
    send();
  }

  public final void sendShortEightyFour(short var_value) {
    startMessage((byte) -84);
    writeByte(var_value);
    send();
  }

  /** Asks for an item image or sheet missing from the catalogue; answered by -98. */
  public final void sendShortNinetyEight(short id) {
    startMessage((byte) -98);
    writeShort(id);
    send();
  }
}
