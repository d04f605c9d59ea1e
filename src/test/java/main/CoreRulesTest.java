/*
 * Starts the MIDlet once in the emulator and then checks core behaviour directly on GameCanvas
 * objects: font wrapping, multi-tap entry in InputBox, key navigation in the popup menu, and the
 * confirm box. The menu and confirm tests count how often each action runs through a shared array
 * that every such test replaces before use.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Action;
import unnamed.InputBox;
import unnamed.MenuItem;

/** Rules of the core the jobs rest on: wrapping, text entry, the popup menu and the yes/no box. */
public class CoreRulesTest {
   /**
    * Run count for each action made by counter, indexed as that action was made; each test sizes
    * it before showing its items.
    */
   private int[] runs;

   @BeforeClass
   public static void start() throws Exception {
      Emulator.run("main.StartedMidlet");
      // The tests use the canvas's font, menu and message box, so they wait until the canvas
      // exists and has ticked at least once.
      Emulator.await("the canvas", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.mainScreen != null && GameCanvas.tick > 0;
         }
      });
   }

   private Action counter(final int index) {
      return new Action() {
         public void execute() {
            runs[index]++;
         }
      };
   }

   @Test
   public void wrapKeepsEveryLineWithinTheWidth() {
      String text = "mot hai ba bon nam sau bay tam chin muoi";
      int width = GameCanvas.font.stringWidth("mot hai ba");
      String[] lines = GameCanvas.font.wrap(text, width);
      StringBuffer joined = new StringBuffer();
      for (int i = 0; i < lines.length; ++i) {
         assertTrue(lines[i], GameCanvas.font.stringWidth(lines[i]) <= width);
         joined.append(i > 0 ? " " : "").append(lines[i]);
      }
      assertTrue(lines.length >= 4);
      // Joining the lines with single spaces must give back the exact input, so wrapping may
      // neither drop nor add words.
      assertEquals(text, joined.toString());
      // An explicit newline forces a break even though the width would fit both letters.
      assertEquals(2, GameCanvas.font.wrap("a\nb", 1000).length);
      // A single word wider than the limit is cut into pieces, and each piece must still fit half
      // the width.
      String[] cut = GameCanvas.font.wrap("mmmmmmmmmmmmmmmmmmmmmmmm", width / 2);
      assertTrue(cut.length > 1);
      for (int i = 0; i < cut.length; ++i) {
         assertTrue(GameCanvas.font.stringWidth(cut[i]) <= width / 2);
      }
   }

   @Test
   public void inputBoxTypesByMultiTapAndDeletes() {
      InputBox box = new InputBox();
      box.keyPressed('2');
      box.keyPressed('2');
      box.keyPressed('3');
      // Pressing '2' twice cycles to 'b'; pressing '3', a different key, commits it and starts
      // 'd'.
      assertEquals("bd", box.getText());
      box.keyPressed(-8);
      assertEquals("b", box.getText());
      // Each '*' moves to the next input mode: after one press, '2' gives a capital 'A'; after a
      // second press, each '2' types the digit itself.
      box.keyPressed('*');
      box.keyPressed('2');
      assertEquals("bA", box.getText());
      box.keyPressed('*');
      box.keyPressed('2');
      box.keyPressed('2');
      assertEquals("bA22", box.getText());
   }

   @Test
   public void popupMenuMovesWrapsAndRunsTheFocusedItem() {
      runs = new int[3];
      Vector items = new Vector();
      for (int i = 0; i < 3; ++i) {
         items.addElement(new MenuItem("item " + i, counter(i)));
      }
      GameCanvas.menu.show(items, 0);
      // From item 0, '4' wraps to item 2, the two '6' presses wrap to 0 and then go to 1, and '5'
      // runs item 1 and closes the menu.
      GameCanvas.menu.keyPressed('4');
      GameCanvas.menu.keyPressed('6');
      GameCanvas.menu.keyPressed('6');
      GameCanvas.menu.keyPressed('5');
      assertEquals(1, runs[1]);
      assertEquals(0, runs[0] + runs[2]);
      assertFalse(GameCanvas.menu.visible);
   }

   @Test
   public void confirmRunsItsActionOnYesOnly() {
      runs = new int[1];
      GameCanvas.showConfirm("?", counter(0));
      // '8' moves the focus off yes, so the '5' that follows closes the box without running the
      // action.
      GameCanvas.messageBox.keyPressed('8');
      GameCanvas.messageBox.keyPressed('5');
      assertNull(GameCanvas.messageBox);
      assertEquals(0, runs[0]);
      GameCanvas.showConfirm("?", counter(0));
      // A fresh box starts on yes, so '5' alone runs the action once.
      GameCanvas.messageBox.keyPressed('5');
      assertEquals(1, runs[0]);
   }
}
