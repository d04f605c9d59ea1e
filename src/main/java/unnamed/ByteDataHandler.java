/*
 * Receives catalogue data replies and hands them to Catalog. register() installs the single shared
 * instance as the MessageDispatcher delegate, and from then on each packet reaches onMessage,
 * which switches on the packet type. Types -41, -40, -37, -16 and -15 pass the rest of the payload
 * as raw bytes to one Catalog loader each. Type -14 parses one image record, -11 parses two image
 * version lists plus five data versions, and any other type is ignored. Exceptions are printed and
 * swallowed, so a malformed packet affects only that packet.
 */
package unnamed;

import java.util.Vector;

public final class ByteDataHandler extends PacketWriter implements PacketListener {
	private static ByteDataHandler instance = new ByteDataHandler();

	public static void register() {
		MessageDispatcher.getInstance().delegate = instance;
	}

	public final void onMessage(Packet packet) {
		try {
			switch (packet.type) {
				case -41:
					// The buffer is sized from the bytes still unread, so the loader receives the
					// rest of the payload after the type.
					byte[] data = new byte[packet.getInput().available()];
					packet.getInput().read(data);
					Catalog.loadEntryLists(data);
					break;
				case -40:
					data = new byte[packet.getInput().available()];
					packet.getInput().read(data);
					Catalog.loadSheetRegions(data);
					break;
				case -37:
					data = new byte[packet.getInput().available()];
					packet.getInput().read(data);
					Catalog.loadFrameTable(data);
					break;
				case -16:
					data = new byte[packet.getInput().available()];
					packet.getInput().read(data);
					Catalog.loadSprites(data);
					break;
				case -15:
					data = new byte[packet.getInput().available()];
					packet.getInput().read(data);
					Catalog.loadRecord(data);
					break;
				case -14:
					CatalogImage layer;
					(layer = new CatalogImage()).id = packet.getInput().readShort();
					layer.version = packet.getInput().readShort();
					// The length is read unsigned, so up to 65535 data bytes can follow; they are
					// copied one byte at a time.
					int length = packet.getInput().readUnsignedShort();
					layer.data = new byte[length];
					for (int i = 0; i < length; i++)
						layer.data[i] = packet.getInput().readByte();
					// -1 marks the trailing short as absent. It is read only when at least two
					// bytes remain, so a record that ends right after its data still parses.
					layer.extra = -1;
					if (packet.getInput().available() >= 2)
						layer.extra = packet.getInput().readShort();
					Catalog.addImage(layer);
					break;
				case -11:
					Vector layers = new Vector();
					// The count is a signed byte, so a value above 127 arrives negative and the
					// loop runs zero times.
					byte count = packet.getInput().readByte();
					for (int i = 0; i < count; i++) {
						CatalogImage entry;
						(entry = new CatalogImage()).id = packet.getInput().readShort();
						entry.version = packet.getInput().readShort();
						layers.addElement(entry);
					}
					// Five version shorts sit between the two image lists. Both lists go into the
					// same Vector before applyVersions is called.
					short settingsVersion = packet.getInput().readShort();
					short statsVersion = packet.getInput().readShort();
					short mapVersion = packet.getInput().readShort();
					short itemVersion = packet.getInput().readShort();
					short saveVersion = packet.getInput().readShort();
					count = packet.getInput().readByte();
					for (int i = 0; i < count; i++) {
						CatalogImage entry;
						(entry = new CatalogImage()).id = packet.getInput().readShort();
						entry.version = packet.getInput().readShort();
						layers.addElement(entry);
					}
					// This trailing int is read and then discarded.
					packet.getInput().readInt();
					Catalog.applyVersions(layers, settingsVersion, statsVersion, mapVersion, itemVersion, saveVersion);
					break;
				default:
					break;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
