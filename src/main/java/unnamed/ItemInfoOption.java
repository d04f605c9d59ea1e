/*
 * Item cell that paints the item's sprite with a wear bar along its bottom. When it is the
 * selected slot and the info panel is visible, it fills the panel with the condition, a
 * category-prefixed name, an optional title and a grade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Item menu option that shows item info
final class ItemInfoOption extends MenuItem {
    private final ItemData offer;
    private final int slot;
    private final int mode;

    ItemInfoOption(String label, Action action, ItemData itemData, int outcomeIndex, int mode) {
        super(label, action);
        this.offer = itemData;
        this.slot = outcomeIndex;
        this.mode = mode;
    }

    public final void paint(Graphics g, int x, int y) {
        BaseSprite sprite = Catalog.findSprite(this.offer.id);
        sprite.drawBody(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
        // The background bar spans the cell width minus 5, and the overlay drawn over it shrinks
        // as count rises: a cell of 45 with count 25 gives 40 - 25*40/100 = 30 px.
        Draw.fillRect(x + 3, y + DialogManager.cellSize - 3 * Layout.scale, DialogManager.cellSize - 5, 2 * Layout.scale, 1, g);
        Draw.fillRect(x + 3, y + DialogManager.cellSize - 3 * Layout.scale, DialogManager.cellSize - 5 - this.offer.count * (DialogManager.cellSize - 5) / 100, 2 * Layout.scale, 11907085, g);
    }

    public final void onSelect() {
        if (!DialogManager.infoVisible || this.slot != DialogManager.selectedIndex) {
            return;
        }
        BaseSprite sprite = Catalog.findSprite(this.offer.id);
        DialogManager.clearInfo();
        // Condition is shown as 100 minus count, so count 25 reads 75%.
        DialogManager.addInfo(Strings.conditionLabel + (100 - this.offer.count) + "%");
        String typeName = "";
        if (sprite.category == 20) {
            typeName = Strings.category20Prefix;
        } else if (sprite.category == 10) {
            typeName = Strings.category10Prefix;
        }
        DialogManager.addInfo(typeName + Catalog.nameOf(sprite));
        if (this.offer.title != null && !this.offer.title.equals("")) {
            DialogManager.addInfo(this.offer.title);
        }
        // Mode 0 takes the grade from Catalog.gradeOf. Other modes read the AnimatedSprite grade,
        // following refId when it is 0 or more, and show no grade when refId is -2.
        if (this.mode == 0) {
            DialogManager.addInfo(Strings.statLabels[2] + ": " + Catalog.gradeOf(sprite));
            return;
        }
        if (sprite.refId != -2) {
            byte grade;
            if (sprite.refId >= 0) {
                // Both casts throw ClassCastException if the sprite is not an AnimatedSprite.
                grade = ((AnimatedSprite) Catalog.findSprite(sprite.refId)).grade;
            } else {
                grade = ((AnimatedSprite) sprite).grade;
            }
            DialogManager.addInfo(Strings.statLabels[2] + ": " + grade);
        }
    }
}
