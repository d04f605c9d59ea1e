/*
 * Sends lobby and table requests through a lazily created singleton. Lobby requests (rooms,
 * tables, join) call startMessage directly. Table actions go through writeHeader, which puts the
 * current TableScreen room id and table id right after the opcode. Several opcodes carry different
 * payloads: 21 for played cards, discards, bets and byte pairs; 49 for passing and rolling; 64 and
 * 65 for two layouts each. Write failures are swallowed, printed in a few methods, and send is
 * still called.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender extends PacketWriter {
	private static PacketSender instance;

	public final void requestRooms() {
		startMessage((byte) 6);
		send();
	}

	public static PacketSender getInstance() {
		if (instance == null)
			instance = new PacketSender();
		return instance;
	}

	public final void requestTables(byte roomId) {
		// The type 7 reply carries the table list for this room.
		startMessage((byte) 7);
		writeByte(roomId);
		send();
	}

	public final void sendSeatCount(int seats) {
		try {
			// The seat count follows the room and table header bytes.
			writeHeader((byte) 56);
			message.getOutput().writeByte(seats);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void joinTable(byte roomId, byte tableId, String password) {
		// The type 8 reply carries the owner, the stake and the seat list. The password is written
		// as UTF even when it is empty.
		startMessage((byte) 8);
		try {
			message.getOutput().writeByte(roomId);
			message.getOutput().writeByte(tableId);
			message.getOutput().writeUTF(password);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void sendTwentyEight() {
		startMessage((byte) 28);
		send();
	}

	public final void sendNegEighteen() {
		startMessage((byte) -18);
		send();
	}

	public final void playCards(byte[] bytes) {
		try {
			writeHeader((byte) 21);
			// One length byte comes first, then each card as one byte.
			message.getOutput().writeByte(bytes.length);
			for (int i = 0; i < bytes.length; i++)
				message.getOutput().write(bytes[i]);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void passTurn() {
		try {
			writeHeader((byte) 49);
		} catch (final Exception ex) {
		}
		send();
	}

	// Starts a message and prefixes it with the table's two score bytes
	private void writeHeader(byte opcode) throws IOException {
		super.startMessage(opcode);
		// These are the room id and table id, in that order.
		message.getOutput().writeByte(TableScreen.roomId);
		message.getOutput().writeByte(TableScreen.tableId);
	}

	public final void acknowledgeDeal() {
		try {
			writeHeader((byte) 53);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void discardCard(byte cardId) {
		try {
			writeHeader((byte) 21);
			message.getOutput().writeByte(cardId);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void drawCard() {
		try {
			writeHeader((byte) 63);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void takeCard(int[] cardIds, byte takenCard) {
		try {
			writeHeader((byte) 64);
			// No count byte is written; the card ids are followed directly by the taken card.
			for (int i = 0; i < cardIds.length; i++)
				message.getOutput().writeByte(cardIds[i]);
			message.getOutput().writeByte(takenCard);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void layDownCards(Card[] cards) {
		try {
			writeHeader((byte) 65);
			byte lastState = -1;
			// Exactly ten cards are walked. Laid cards (non-zero state) are written by id, and -1
			// separates groups, both on a state change between laid cards and after a laid run.
			// For example, states 1,1,0,2,2,0… with ids 10 to 19 write 10, 11, -1, 13, 14, -1. A
			// laid final card gets no trailing -1.
			for (int i = 0; i < 10; i++) {
				if (cards[i].state != 0) {
					if (cards[i].state != lastState && lastState != -1)
						message.getOutput().writeByte(-1);
					lastState = cards[i].state;
					message.getOutput().writeByte(cards[i].cardId);
				} else if (lastState != -1) {
					message.getOutput().writeByte(-1);
					lastState = -1;
				}
			}
		} catch (final Exception ex) {
		}
		send();
	}

	public final void sendIntArray(int[] arr) {
		try {
			writeHeader((byte) 67);
			for (int i = 0; i < arr.length; i++) {
				// Entries of -1 are skipped, so only the other entries are sent, with no count
				// byte.
				if (arr[i] != -1)
					message.getOutput().writeByte(arr[i]);
			}
		} catch (final Exception ex) {
		}
		send();
	}

	public final void sendIntArrayWithValue(int[] arr, int value) {
		try {
			writeHeader((byte) 68);
			message.getOutput().writeByte(value);
			// Stops at five entries or at the first -1, whichever comes first. For example, {4, 9,
			// -1, 7} with value 2 sends 2, 4, 9.
			for (int i = 0; i < 5 && arr[i] != -1; i++) {
				message.getOutput().writeByte(arr[i]);
			}
		} catch (final Exception ex) {
		}
		send();
	}

	public final void sendTableChat(String text) {
		try {
			writeHeader((byte) 9);
			message.getOutput().writeUTF(text);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void leaveTable() {
		try {
			writeHeader((byte) 15); // no args
		} catch (final IOException ex) {
		}
		send();
	}

	public final void sendReady(boolean ready) {
		try {
			writeHeader((byte) 16);
			message.getOutput().writeBoolean(ready);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void sendStake(int stake) {
		try {
			writeHeader((byte) 19);
			message.getOutput().writeInt(stake);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void sendInvite(String name) {
		try {
			writeHeader((byte) 18);
			message.getOutput().writeUTF(name);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void kickPlayer(int playerId) {
		try {
			writeHeader((byte) 11);
			message.getOutput().writeInt(playerId);
		} catch (final IOException ex) {
		}
		send();
	}

	public final void startTableGame() {
		try {
			writeHeader((byte) 20); // no args
		} catch (final IOException ex) {
		}
		send();
	}

	public final void sendBoardMove(GridCell[][] cells) {
		try {
			// Opcode 64 is also used by takeCard; only the payload layout differs.
			writeHeader((byte) 64);
			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					// Each marked cell is cleared as it is sent and encoded as row * 8 + col, so
					// row 2, column 5 sends 21.
					if (cells[row][col].marked) {
						cells[row][col].marked = false;
						message.getOutput().writeByte((row << 3) + col);
					}
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		send();
	}

	public final void sendTwoBytes(int first, int second) {
		try {
			writeHeader((byte) 21);
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
		send();
	}

	public final void sendOpcode49Logged() {
		try {
			writeHeader((byte) 49);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
		send();
	}

	public final void sendOpcode24() {
		try {
			writeHeader((byte) 24);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
		send();
	}

	public final void placeBets(Vector items) {
		try {
			writeHeader((byte) 21);
			// Each slot's amount is sent as one byte and then reset to zero, so a second call
			// sends zeros. An empty vector sends only the header.
			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					BetSlot slot = (BetSlot) items.elementAt(i);
					message.getOutput().writeByte(slot.amount);
					slot.amount = 0;
				}
			}
		} catch (final Exception ex) {
		}
		send();
	}

	public final void sendBytePair(byte first, byte second) {
		try {
			writeHeader((byte) 65);
			// The two bytes follow the header under opcode 65, the same opcode layDownCards uses.
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (final Exception ex) {
		}
		send();
	}

	public final void rollDice() {
		try {
			// Rolling sends opcode 49 with only the header, the same bytes as passTurn and
			// sendOpcode49Logged.
			writeHeader((byte) 49);
		} catch (final Exception ex) {
		}
		send();
	}
}
