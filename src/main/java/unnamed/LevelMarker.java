/*
 * Map sprite that shows a level badge with an optional countdown. tick is called repeatedly: once
 * per second of wall time it decrements the countdown, sending message 83 when it hits zero. It
 * also sizes the marker from its image frame once that frame has a width, and scatters decoration
 * offsets. draw culls the marker, then paints the image, the decorations, the frame, an "Lv" label
 * and the remaining time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class LevelMarker extends MapSprite {
   public short level;
   public short imageId;
   public short frameId;
   public short effectType;
   /**
    * Countdown in seconds. A value of zero or less means no timer and no time line.
    */
   public int remainingSeconds;
   /**
    * Horizontal extent used for culling and offsets. It stays 0 until the image frame reports a
    * width, so tick keeps retrying the sizing.
    */
   private int rangeX = 0;
   private int rangeY = 0;
   public long lastTickMillis;
   public byte[] offsetsX;
   public byte[] offsetsY;

   public LevelMarker() {
      super((byte)0);
   }

   public final void tick() {
      // Acts at most once per elapsed second. While lastTickMillis is still 0, the first call
      // passes.
      if (System.currentTimeMillis() - this.lastTickMillis >= 1000L) {
         // Only the step from 1 to 0 sends the message, so it goes out once per countdown.
         if (this.remainingSeconds > 0 && --this.remainingSeconds == 0) {
            PacketWriter writer;
            (writer = FarmPacketSender.getWriter()).startMessage((byte)83);
            writer.send();
         }

         this.lastTickMillis = System.currentTimeMillis();
         ImageFrame frame;
         if ((frame = Effects.getFrame(this.imageId)).width > 0 && this.rangeX == 0) {
            // Two thirds of the frame width: a width of 60 gives 60/3<<1 = 40. The vertical range
            // is half the height.
            this.rangeX = frame.width / 3 << 1;
            this.rangeY = frame.height / 2;
            if (this.effectType > 0) {
               // The decoration count is 3 plus MathUtil.random(3).
               int count = MathUtil.random(3) + 3;
               this.offsetsX = new byte[count];
               this.offsetsY = new byte[count];

               for(int i = 0; i < count; ++i) {
                  // Offsets are centred on zero over rangeX-10: with rangeX 40 the span is 30, so
                  // an offset is random(30)-15.
                  this.offsetsX[i] = (byte)(MathUtil.random(this.rangeX - 10) - (this.rangeX - 10) / 2);
                  this.offsetsY[i] = (byte)(MathUtil.random(this.rangeY - 10) - (this.rangeY - 10) / 2);
               }
            }
         }
      }

   }

   public final void draw(Graphics gfx) {
      // Markers with a negative kind are skipped when their horizontal extent lies wholly outside
      // the camera's screen span. Kind 0 or above is drawn regardless.
      if (super.kind >= 0 || this.x * Layout.scale + this.rangeX / 2 >= Camera.getInstance().x && this.x * Layout.scale - this.rangeX / 2 <= Camera.getInstance().x + GameCanvas.screenWidth) {
         Effects.drawImage(gfx, this.imageId, this.x * Layout.scale, this.y * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
         if (this.effectType > 0 && this.offsetsX != null) {
            for(int i = 0; i < this.offsetsX.length; ++i) {
               Effects.drawImage(gfx, this.frameId, this.x * Layout.scale + this.offsetsX[i], this.y * Layout.scale - (Effects.getFrame(this.imageId).height / 2 + 5) + this.offsetsY[i], Graphics.HCENTER | Graphics.VCENTER);
            }
         }

         // The label sits above the image by the image height plus one font line, and one
         // small-font line higher when a timer shows.
         int textOffset = Effects.getFrame(this.imageId).height + Layout.fontHeight;
         if (this.remainingSeconds > 0) {
            textOffset += Layout.smallFontHeight;
         }

         Effects.drawImage(gfx, this.frameId, (this.x - 8) * Layout.scale, this.y * Layout.scale - textOffset, Graphics.HCENTER | Graphics.VCENTER);
         GameCanvas.font.drawString(gfx, new StringBuffer("Lv").append(this.level).toString(), this.x * Layout.scale, this.y * Layout.scale - textOffset - Layout.fontHeight / 2, 0);
         if (this.remainingSeconds > 0) {
            // Splits the countdown into h:m:s without zero padding, so 3725 seconds prints 1:2:5.
            int hours = this.remainingSeconds / 3600;
            int minutes = (this.remainingSeconds - hours * 3600) / 60;
            int seconds = this.remainingSeconds - hours * 3600 - minutes * 60;
            GameCanvas.smallFont.drawString(gfx, new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString(), (this.x + 3) * Layout.scale, this.y * Layout.scale - textOffset + GameCanvas.font.getHeight() / 2 + 2 * Layout.scale, 2);
         }

      }
   }
}
