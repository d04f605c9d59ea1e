/*
 * A map marker that shows the icon loaded for its id from the marker pack or, when none loads, the
 * catalog image for that id. Two ids add text. One draws the current city number above the marker.
 * The other draws an item icon with a countdown from FarmScreen.pendingHelp and stores the label
 * position back in FarmScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class StageMarker extends MapSprite {
    private Image icon;

    public StageMarker(int markerId, int x, int y) {
        super(markerId, x, y, 0);
        this.id = markerId;
        // The pack is opened only around this one load, then closed.
        Assets.openPack(Strings.markerFolder);
        this.icon = Assets.loadImage(markerId + "");
        if (this.icon != null) {
            this.icon.getWidth();
        }
        Assets.closePack();
    }

    public final void tick() {
    }

    public final void draw(Graphics graphics) {
        if (this.icon == null) {
            // Without an icon, width is refreshed from the catalog frame on each draw; anchor 33
            // is HCENTER | BOTTOM.
            this.width = Catalog.getImageFrameById((short) this.id).width;
            Catalog.drawItem(graphics, this.id, this.x * Layout.scale, this.y * Layout.scale, 33);
        } else {
            graphics.drawImage(this.icon, this.x * Layout.scale, this.y * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (this.id == 846) {
            GameCanvas.boldFont.drawString(graphics, CityMapScreen.cityId + "", this.x * Layout.scale, (this.y * Layout.scale) - (30 * Layout.scale), 2);
        } else if (this.id == 1029 && FarmScreen.landTile != 0) {
            SpriteEntry findItemDef = FarmScreen.findItemDef(Effects.findTile(FarmScreen.landTile).width);
            String prefix = "";
            // pendingHelp is in seconds. It is split into h:m:s with leading zero parts dropped
            // and no zero padding: 3725 gives 1:2:5, 65 gives 1:5 and 5 gives 5.
            int hours = FarmScreen.pendingHelp / 3600;
            if (hours > 0) {
                prefix = hours + ":";
            }
            int minutes = (FarmScreen.pendingHelp - (hours * 3600)) / 60;
            if (minutes > 0 || hours > 0) {
                prefix += minutes + ":";
            }
            int seconds = (FarmScreen.pendingHelp - (hours * 3600)) - (minutes * 60);
            String timeText = prefix + seconds;
            // At zero the fixed completion text replaces the count.
            if (FarmScreen.pendingHelp == 0) {
                timeText = "hoan thanh";
            }
            // landLabelX and landLabelY are kept in board units, so the screen-pixel widths are
            // divided by Layout.scale.
            FarmScreen.landLabelX = this.x - ((GameCanvas.smallFont.stringWidth(timeText) / 2) / Layout.scale);
            FarmScreen.landLabelY = (this.y - (Catalog.getImageFrameById((short) this.id).height / Layout.scale)) - 10;
            Effects.drawImage(graphics, findItemDef.spriteId, (this.x * Layout.scale) - (GameCanvas.smallFont.stringWidth(timeText) / 2), (this.y * Layout.scale) - Catalog.getImageFrameById((short) this.id).height - (10 * Layout.scale), Graphics.HCENTER | Graphics.VCENTER);
            GameCanvas.smallFont.drawString(graphics, timeText, ((this.x * Layout.scale) - (GameCanvas.smallFont.stringWidth(timeText) / 2)) + (10 * Layout.scale), (this.y * Layout.scale) - Catalog.getImageFrameById((short) this.id).height - (10 * Layout.scale) - Layout.fontHeight / 2 + 2, 0);
        }
    }
}
