package unnamed;

final class GiveItemAction implements Action {
    private final int itemId;

    GiveItemAction(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Sends the current player's name, this item id and a count of 1.
     */
    public final void execute() {
        Scene scene;
        ClientPacketSender.getInstance().giveItem((scene = main.GameCanvas.scene).input.getText(), itemId, 1);
        main.GameCanvas.refresh();
    }
}
