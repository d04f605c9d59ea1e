package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class WorldPacketHandler extends PacketWriter
		implements PacketListener {

	/**
	 * Created eagerly. register only swaps it in as the dispatcher delegate.
	 */
	public static WorldPacketHandler instance = new WorldPacketHandler();

	public static void register() {
		MessageDispatcher.getInstance().delegate = instance;
	}

	public final void onMessage(Packet msg) {
		try {
			switch (msg.type) {
			case -75: {
				int idx = msg.getInput().readInt();
				main.GameCanvas.scene.show(Strings.sessionTitle,
						new ItemUseCallback(idx), 0);
			}
				break;
			case -74: {
				ActorSprite cb;
				(cb = new ActorSprite()).spriteId = msg
						.getInput().readShort();
				// Positions here are grid cells scaled by 24 to pixels, e.g. cell 3 becomes 72.
				// Message -66 keeps its raw bytes unscaled.
				cb.x = 24 * msg.getInput()
						.readByte();
				cb.y = 24 * msg.getInput()
						.readByte();
				Slot.getInstance().placeActor(cb);
			}
				break;
			case -73: {
				short idx = msg.getInput()
						.readShort();
				int len = msg.getInput().readInt();
				// Length is checked against the bytes still available before allocating, so a
				// negative or oversized value fails with an IOException instead of a large array.
				if (len < 0 || len > msg.getInput().available()) {
					throw new IOException("invalid length: " + len);
				}
				byte[] arr = new byte[len];
				msg.getInput().read(arr);
				Slot.getInstance().applyBytes(arr, idx);
			}
				break;
			case -67: {
				Vector v2 = null;
				byte flag;
				byte idx = -1;
				short skin = 0;
				// A nonzero flag brings a short count, then an int id and a byte kind per
				// creature. A zero flag brings skin and index instead, and the vector stays null.
				if ((flag = msg.getInput().readByte()) != 0) {
					v2 = new Vector();
					short n = msg.getInput().readShort();

					for (int i = 0; i < n; ++i) {
						Creature2 item;
						(item = new Creature2()).score = msg
								.getInput().readInt();
						item.kind = msg.getInput().readByte();
						v2.addElement(item);
					}
				} else {
					skin = msg.getInput()
							.readShort();
					idx = msg.getInput()
							.readByte();
				}

				Slot.getInstance().applyLayout(flag, idx, skin, v2);
			}
				break;
			case -66:
				ActorSprite cb;
				(cb = new ActorSprite()).spriteId = msg.getInput()
						.readShort();
				cb.x = msg.getInput().readByte();
				cb.y = msg.getInput().readByte();
				Slot.getInstance().setTarget(cb);
				break;
			case -65:
				byte scene = msg.getInput().readByte();
				int sceneId = msg.getInput().readInt();
				short size1;
				short[] react = new short[size1 = msg.getInput()
						.readShort()];

				for (int i = 0; i < size1; ++i) {
					// Each entry is stored as a short but sent as one signed byte.
					react[i] = msg.getInput()
							.readByte();
				}

				byte won = msg.getInput().readByte();
				Vector<ActorSprite> sprites = new Vector<ActorSprite>();
				short spriteCount = msg.getInput().readShort();
				for (int i = 0; i < spriteCount; ++i) {
					ActorSprite sp;
					(sp = new ActorSprite()).spriteId = msg
							.getInput().readShort();
					sp.x = msg.getInput().readByte() * 24;
					sp.y = msg.getInput().readByte() * 24;
					sp.transform = msg.getInput().readByte();
					sprites.addElement(sp);
				}
				Vector objects = MessageDispatcher.readPartyList(
						msg);
				// The dispatcher switches to FarmPacketHandler before the scene is applied, so
				// every later message goes to the farm handler.
				FarmPacketHandler.install();
				Slot.getInstance().applyScene(scene, sceneId, react, won,
						sprites, objects);
				break;
			case -46:
				short w = msg.getInput()
						.readShort();
				String text = msg.getInput().readUTF();
				Slot.getInstance().showText(w, text);
				break;
			case -43:
				SaveSlot[] slots = new SaveSlot[msg
						.getInput().readShort()];
				// Each save entry is read as name, score, level, in that order.
				for (int i = 0; i < slots.length; i++) {
					(slots[i] = new SaveSlot()).name = msg
							.getInput().readUTF();
					slots[i].score = msg.getInput().readInt();
					slots[i].level = msg.getInput().readInt();
				}
				Slot.getInstance().showSaves(slots);
				break;
			case 51:
				FarmPacketHandler.readItemPacket(msg);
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
