/*
 * Applies in-game dice table updates to the shared DiceTable.board. GameMessageHandler makes it
 * the nextHandler when game 22 is chosen, so it receives only the types that handler does not
 * handle itself. Every message must first pass the room and table check. A switch on the type then
 * reads a fixed payload and updates the turn, cells, dice, money, win display, chip moves or round
 * state. Unknown types are ignored, and exceptions are printed and swallowed.
 */
package unnamed;

/**
 * Every message starts with two header bytes. A message is dropped unless they match the current
 * table.
 */
public final class DiceMessageHandler implements PacketListener {
	public static DiceMessageHandler instance;

	public final void onMessage(Packet packet) {
		try {
			int i;
			// Both header bytes are consumed here, so every case below starts reading at its own
			// payload.
			if (!TableScreen.isCurrentTable(packet.getInput().readByte(), packet.getInput().readByte()))
				return;
			switch (packet.type) {
				case 20:
					byte turn = packet.getInput().readByte();
					// The turn field is assigned directly and then passed to setTurn as well.
					DiceTable.board.turn = turn;
					DiceTable.board.setTurn(turn);
					return;

				case 21:

					byte row;
					// A row of -1 resets the board and hides the dice. A row outside the cells
					// array leaves the switch without reading its six values.
					if ((row = packet.getInput().readByte()) == -1) {
						DiceTable.board.reset();
						DiceTable.board.diceShown = false;
						return;
					} else if (row >= 0 && row < DiceTable.board.cells.length) {
						for (i = 0; i < 6; i++) {
							DiceTable.board.cells[row][i] = packet.getInput().readByte();
						}
						DiceTable.board.refreshRow(row);
						return;
					}
					break;
				case 37:
					// Exactly three dice bytes are read. The play button is restored only after
					// they are shown.
					byte[] dice = new byte[3];
					for (i = 0; i < 3; i++)
						dice[i] = packet.getInput().readByte();
					DiceTable.board.showDice(dice);
					TableScreen.restorePlayButton();
					return;
				case 49:
					// Type 49 is accepted and ignored.
					return;
				case 51:
					// One int is read per entry in TableScreen.seats, so the payload must hold
					// four bytes per current seat.
					int[] values = new int[TableScreen.seats.size()];
					for (i = 0; i < values.length; i++)
						values[i] = packet.getInput().readInt();
					DiceTable.board.setMoney(values);
					return;
				case 60:
					byte eventCode = packet.getInput().readByte();
					byte eventParam = packet.getInput().readByte();
					int eventValue = packet.getInput().readInt();
					DiceTable.board.showWin(eventCode, eventParam, eventValue);
					return;
				case 62:
					byte currentTurn = packet.getInput().readByte();
					DiceTable.board.turn = currentTurn;
					// Six bytes are read for each seat, row by row, and the row count comes from
					// TableScreen.seats. Totals are recomputed only after all rows are filled.
					for (i = 0; i < TableScreen.seats.size(); i++) {
						for (int j = 0; j < 6; j++) {
							DiceTable.board.cells[i][j] = packet.getInput().readByte();
						}
					}
					DiceTable.board.sumTotals();
					return;
				case 65:
					byte seatIndex = packet.getInput().readByte();
					byte fromCell = packet.getInput().readByte();
					byte toCell = packet.getInput().readByte();
					byte cellValue = packet.getInput().readByte();
					// A move onto the same cell is ignored, as is a seat or target cell outside
					// the cells array.
					if (fromCell == toCell)
						return;
					if (seatIndex < 0 || seatIndex >= DiceTable.board.cells.length
							|| toCell < 0 || toCell >= DiceTable.board.cells[seatIndex].length)
						return;
					// Only positive values are stored and animated. Zero or negative values fall
					// out of the switch and change nothing.
					if (cellValue > 0) {
						DiceTable.board.cells[seatIndex][toCell] = cellValue;
						DiceTable.board.moveChips(seatIndex, fromCell, toCell);
						return;
					}
					break;
				case 100:
					byte value = packet.getInput().readByte();
					// The value byte is passed to setRoundState unchanged.
					DiceTable.board.setRoundState(value);
					return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
