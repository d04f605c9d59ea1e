/*
 * Panel that stacks six labelled bars from a ByteRecord down the dialog's usable height: level
 * progress first, with the level number in its label, then health, happiness, fullness,
 * cleanliness and energy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatsPanel extends MenuItem {
    private final ByteRecord stats;

    StatsPanel(Action action, ByteRecord record) {
        super(null, action);
        this.stats = record;
    }

    public final void paint(Graphics g, int x, int y) {
        int centerX = DialogManager.width / 2 + 7;
        int usableHeight = DialogManager.height - BaseScreen.headerHeight - (Layout.margin << 1);
        // The usable height is split into seven slots for six bars, leaving the bottom slot empty.
        // Each bar is centred in its slot, so a height of 154 gives 22 px slots, and a 10 px bar
        // starts at 6, 28 and 50.
        int segmentHeight = usableHeight / 7;
        int yStart0 = segmentHeight / 2 - CityMapScreen.barBackground.getHeight() / 2;
        int yStart1 = yStart0 + segmentHeight;        CityMapScreen.drawBar(g, Strings.barLabels[0] + this.stats.level, centerX, yStart0, this.stats.levelProgress);
        int yStart2 = yStart1 + segmentHeight;        CityMapScreen.drawBar(g, Strings.barLabels[1], centerX, yStart1, this.stats.health);
        int yStart3 = yStart2 + segmentHeight;        CityMapScreen.drawBar(g, Strings.barLabels[2], centerX, yStart2, this.stats.happiness);
        int yStart4 = yStart3 + segmentHeight;        CityMapScreen.drawBar(g, Strings.barLabels[3], centerX, yStart3, this.stats.fullness);
        int yStart5 = yStart4 + segmentHeight;        CityMapScreen.drawBar(g, Strings.barLabels[4], centerX, yStart4, this.stats.cleanliness);
        CityMapScreen.drawBar(g, Strings.barLabels[5], centerX, yStart5, this.stats.energy);
    }
}
