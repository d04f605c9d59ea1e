/*
 * Menu cell that paints a character panel: the avatar, an optional pet health bar, then text lines
 * for name, level, a second stat pair, a scrolling caption and an optional status line. Lines
 * whose values are all zero are skipped, so the lines after them move up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

// Item that draws character information panel in game menu
final class CharacterPanel extends MenuItem {
    private final Avatar avatar;
    private final ChaserMob pet;
    private final ScrollText caption;

    CharacterPanel(Action action, Avatar avatar, ChaserMob pet, ScrollText caption) {
        super(null, action);
        this.avatar = avatar;
        this.pet = pet;
        this.caption = caption;
    }

    public final void paint(Graphics g, int x, int y) {
        // Text starts 40 px down and each line drops 15 px, both times Layout.scale; at scale 2
        // the name sits at 80 and the next lines at 110 and 140.
        int offsetY = 40 * Layout.scale;
        int advance = 15 * Layout.scale;
        this.avatar.paintAt(g, DialogManager.width / 2, 37 * Layout.scale);
        if (this.pet != null) {
            this.pet.paintHealthBar(g, DialogManager.width / 2 + 15 * Layout.scale, 37 * Layout.scale, this.avatar.delay);
        }
        GameCanvas.font.drawString(g, Strings.nameLabel + this.avatar.label, 0, offsetY, 0);
        // The local player's level comes from GameMidlet.playerStats rather than from the avatar's
        // own fields.
        if (this.avatar.playerId == GameMidlet.player.playerId) {
            if (GameMidlet.playerStats.level > 0 || GameMidlet.playerStats.levelProgress > 0) {
                GameCanvas.font.drawString(g, Strings.statLabels[0] + GameMidlet.playerStats.level + " + " + GameMidlet.playerStats.levelProgress + "%", 0, offsetY += advance, 0);
            }
        } else if (this.avatar.level > 0 || this.avatar.levelProgress > 0) {
            // Unlike the local case, zero progress prints no percentage, so level 3 with progress
            // 0 shows the label then "3 + ".
            GameCanvas.font.drawString(g, Strings.statLabels[0] + this.avatar.level + " + " + (this.avatar.levelProgress > 0 ? this.avatar.levelProgress + "%" : ""), 0, offsetY += advance, 0);
        }
        if (this.avatar.priority > 0 || this.avatar.weight > 0) {
            GameCanvas.font.drawString(g, Strings.statLabels[1] + this.avatar.priority + " + " + (this.avatar.weight > 0 ? this.avatar.weight + "%" : ""), 0, offsetY += advance, 0);
        }
        int offsetX = 0;
        // Captions wider than 125 scaled pixels scroll; a negative offset is treated as zero, so
        // the text never shifts right.
        if (this.caption.limit > 125 * Layout.scale) {
            this.caption.scroll(100 * Layout.scale);
            if (this.caption.offset >= 0) {
                offsetX = this.caption.offset;
            }
        }
        GameCanvas.font.drawString(g, this.caption.text, 0 - offsetX, offsetY += advance, 0);
        if (this.avatar.stats[1] != -1) {
            GameCanvas.font.drawString(g, CityMapScreen.getStatusText(), 0, offsetY + advance, 0);
        }
    }
}
