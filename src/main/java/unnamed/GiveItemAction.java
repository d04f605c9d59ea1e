package unnamed;

final class GiveItemAction implements Action {
    private final int itemId;

    GiveItemAction(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Sends the recipient's name typed in the input dialog, this item id and mode 1.
     */
    public final void execute() {
        // The recipient is whatever text the input dialog holds when this runs.
        ClientPacketSender.getInstance().giveItem(main.GameCanvas.inputDialog.input.getText(), itemId, 1);
        main.GameCanvas.refresh();
    }
}
