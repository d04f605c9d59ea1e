package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * One-line text field typed on the phone keypad. Pressing a digit key again within a short time
 * cycles its letters (multi-tap); a pause or another key keeps the letter. The clear key deletes
 * the last character, '*' or the field's menu item switches between abc, ABC and 123, and
 * characters typed on a real keyboard go in as they are. Input mode 1 starts at 123, any other
 * at abc.
 */
public final class InputBox implements Action {
   private static final String[] MODE_LABELS = {"abc", "ABC", "123"};
   /**
    * Indexed by digit; each string lists that key's characters in tap order and ends with the
    * digit itself.
    */
   private static final String[] KEY_LETTERS = {" 0", ".,?!-@_/1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7",
      "tuv8", "wxyz9"};
   /** Milliseconds after which the letter being cycled is kept. */
   private static final long TAP_TIME = 800L;
   public int x;
   public int y;
   public int width;
   public int height;
   private final StringBuffer text = new StringBuffer();
   /** 0 lower case, 1 upper case, 2 digits only. */
   private int letters;
   private boolean focused;
   /** Digit whose letters are being cycled; -1 when none. */
   private int tapKey = -1;
   private int tapIndex;
   private long tapTime;
   private final MenuItem modeItem;

   public InputBox() {
      // Four pixels taller than a line so the text fits inside the border; the width is 100 px, or
      // 200 at scale 2.
      this.height = Layout.lineHeight + 4;
      this.width = 100 * Layout.scale;
      // Starts at abc, the label of letters 0; setInputMode may change it.
      this.modeItem = new MenuItem(MODE_LABELS[0], this);
   }

   public final String getText() {
      return this.text.toString();
   }

   public final void setFocused(boolean focused) {
      this.focused = focused;
   }

   public final boolean isFocused() {
      return this.focused;
   }

   /** The item the form shows for this field: the input mode, which it switches. */
   public final MenuItem getMenuItem() {
      return this.modeItem;
   }

   /** Mode 1 is for numbers; any other mode for text. */
   public final void setInputMode(int mode) {
      // Any mode other than 1 starts at lower case.
      setLetters(mode == 1 ? 2 : 0);
   }

   private void setLetters(int letters) {
      this.letters = letters;
      this.modeItem.text = MODE_LABELS[letters];
      // Ends any cycling, so the next tap starts a new character instead of changing one typed in
      // the old mode.
      this.tapKey = -1;
   }

   /** Switches to the next of abc, ABC and 123. */
   public final void execute() {
      setLetters((this.letters + 1) % MODE_LABELS.length);
   }

   public final void keyPressed(int keyCode) {
      long now = System.currentTimeMillis();
      // -8 and 8 both delete; on empty text nothing is removed.
      if (keyCode == -8 || keyCode == 8) {
         if (this.text.length() > 0) {
            this.text.setLength(this.text.length() - 1);
         }
         this.tapKey = -1;
      } else if (keyCode == '*') {
         execute();
      } else if (keyCode >= '0' && keyCode <= '9') {
         int digit = keyCode - '0';
         if (this.letters == 2) {
            // In 123 a digit goes in as itself, with no cycling.
            this.text.append((char) keyCode);
         } else if (digit == this.tapKey && now - this.tapTime < TAP_TIME) {
            // the same key again replaces the letter it put in last
            this.tapIndex = (this.tapIndex + 1) % KEY_LETTERS[digit].length();
            // Replaces the last character, which this key's previous tap put in; e.g. three quick
            // taps of 2 give 'c', and a fifth wraps back to 'a'.
            this.text.setCharAt(this.text.length() - 1, letter(digit));
         } else {
            this.tapIndex = 0;
            this.text.append(letter(digit));
            this.tapKey = digit;
         }
         // Every tap restarts the timer, so a run of quick taps keeps cycling.
         this.tapTime = now;
      } else if (keyCode >= 32 && keyCode != '#' && this.letters != 2) {
         this.text.append((char) keyCode);
         this.tapKey = -1;
      }
   }

   private char letter(int digit) {
      char c = KEY_LETTERS[digit].charAt(this.tapIndex);
      // In ABC the letter is upper-cased; digits and punctuation stay as they are.
      return this.letters == 1 ? Character.toUpperCase(c) : c;
   }

   /** Keeps the letter being cycled once the tap time has passed. */
   public final void update() {
      // keyPressed checks the time as well, so this only clears the cycling state once it has
      // lapsed.
      if (this.tapKey != -1 && System.currentTimeMillis() - this.tapTime >= TAP_TIME) {
         this.tapKey = -1;
      }
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.drawInputBox(g, this.x, this.y, this.width, this.height, this, this.focused);
   }
}
