/*
 * Turns home and scene messages into calls on PlayerHome; type -75 instead opens the recipient
 * prompt, whose GiveItemAction sends the gift. The instance is created when the class loads, and
 * register makes it the dispatcher's delegate. Type -65 hands routing to RegionPacketHandler, so
 * this handler gets nothing more until register runs again. Types 51, 76 and 77 use the same
 * readers that RegionPacketHandler uses for 51, 54 and 55.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class WorldPacketHandler extends PacketWriter
		implements PacketListener {

	public static WorldPacketHandler instance = new WorldPacketHandler();

	public static void register() {
		MessageDispatcher.getInstance().delegate = instance;
	}

	public final void onMessage(Packet msg) {
		try {
			switch (msg.type) {
			case -75: {
				int itemId = msg.getInput().readInt();
				// The item id goes into the action, which reads the typed name only when the
				// prompt is confirmed.
				main.GameCanvas.inputDialog.show(Strings.recipientTitle,
						new GiveItemAction(itemId), 0);
			}
				break;
			case -74: {
				ActorSprite sprite;
				(sprite = new ActorSprite()).spriteId = msg
						.getInput().readShort();
				// Coordinates come as grid cells and are scaled by 24, so cell 3 becomes pixel 72.
				sprite.x = 24 * msg.getInput()
						.readByte();
				sprite.y = 24 * msg.getInput()
						.readByte();
				PlayerHome.getInstance().placeActor(sprite);
			}
				break;
			case -73: {
				short id = msg.getInput()
						.readShort();
				int len = msg.getInput().readInt();
				// The declared length is checked against the bytes left before allocation, so a
				// negative or oversized value throws here and the catch drops the message.
				if (len < 0 || len > msg.getInput().available()) {
					throw new IOException("invalid length: " + len);
				}
				byte[] data = new byte[len];
				msg.getInput().read(data);
				PlayerHome.getInstance().applyBytes(data, id);
			}
				break;
			case -67: {
				Vector creatures = null;
				byte flag;
				byte pose = -1;
				short kind = 0;
				// A nonzero flag brings a short count, then an int id and a byte kind per
				// creature. A zero flag brings kind and pose instead, and the vector stays null.
				if ((flag = msg.getInput().readByte()) != 0) {
					creatures = new Vector();
					short count = msg.getInput().readShort();

					for (int i = 0; i < count; ++i) {
						Avatar creature;
						(creature = new Avatar()).playerId = msg
								.getInput().readInt();
						creature.kind = msg.getInput().readByte();
						creatures.addElement(creature);
					}
				} else {
					kind = msg.getInput()
							.readShort();
					pose = msg.getInput()
							.readByte();
				}

				PlayerHome.getInstance().applyLayout(flag, pose, kind, creatures);
			}
				break;
			case -66:
				ActorSprite sprite;
				(sprite = new ActorSprite()).spriteId = msg.getInput()
						.readShort();
				// Unlike types -74 and -65, these coordinates are stored raw, not multiplied by
				// 24.
				sprite.x = msg.getInput().readByte();
				sprite.y = msg.getInput().readByte();
				PlayerHome.getInstance().setTarget(sprite);
				break;
			case -65:
				byte scene = msg.getInput().readByte();
				int sceneId = msg.getInput().readInt();
				short cellCount;
				short[] cells = new short[cellCount = msg.getInput()
						.readShort()];

				for (int i = 0; i < cellCount; ++i) {
					// Each cell is a signed byte widened into the short array.
					cells[i] = msg.getInput()
							.readByte();
				}

				byte won = msg.getInput().readByte();
				Vector<ActorSprite> sprites = new Vector<ActorSprite>();
				short spriteCount = msg.getInput().readShort();
				for (int i = 0; i < spriteCount; ++i) {
					ActorSprite actor;
					(actor = new ActorSprite()).spriteId = msg
							.getInput().readShort();
					// Sprite positions use the same 24-pixel cell scale as type -74, and a
					// transform byte follows them.
					actor.x = msg.getInput().readByte() * 24;
					actor.y = msg.getInput().readByte() * 24;
					actor.transform = msg.getInput().readByte();
					sprites.addElement(actor);
				}
				// The party list is the last part of the payload and must be read after the
				// sprites.
				Vector objects = MessageDispatcher.readPartyList(
						msg);
				// The dispatcher switches to RegionPacketHandler before the scene is applied, so
				// every later message goes to the farm handler.
				RegionPacketHandler.install();
				PlayerHome.getInstance().applyScene(scene, sceneId, cells, won,
						sprites, objects);
				break;
			case -46:
				short spriteId = msg.getInput()
						.readShort();
				String text = msg.getInput().readUTF();
				PlayerHome.getInstance().showText(spriteId, text);
				break;
			case -43:
				// A short gives the slot count; each slot then holds a UTF name, an int score and
				// an int level.
				SaveSlot[] slots = new SaveSlot[msg
						.getInput().readShort()];
				for (int i = 0; i < slots.length; i++) {
					(slots[i] = new SaveSlot()).name = msg
							.getInput().readUTF();
					slots[i].score = msg.getInput().readInt();
					slots[i].level = msg.getInput().readInt();
				}
				PlayerHome.getInstance().showSaves(slots);
				break;
			case 51:
				RegionPacketHandler.readItemPacket(msg);
				break;
			case 76:
				MessageDispatcher.readPositionUpdate(msg);
				break;
			case 77:
				MessageDispatcher.readChatBubble(msg);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
