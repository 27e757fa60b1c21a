/*
 * Paints in lit red with the first five brushes, six cells apart. Then it holds RIGHT for 1.5
 * seconds and paints with the next brush. It names and saves the design as "first" and reads slot
 * 0's stored 60 x 26 grid back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import javax.microedition.media.Player;

import org.junit.Test;

public class DrawAndSaveTest extends MidletHarness {
  @Test
  public void drawWithEveryBrushNameAndSave() throws Exception {
    start();
    key(STAR);
    key(FIRE);
    openFromMainMenu(0);
    // Opening New Design is expected to leave the menu's player prefetched, not started.
    assertEquals("New Design stops the music", Player.PREFETCHED, Engine.menu.music.getState());
    assertTrue(Engine.designCanvas.inEditor);

    pickColour(2, true); // lit red: 2 + 20
    keys(DOWN, 4); // vertical steps zig-zag: (0,0) (1,0) (0,1) (1,1) (0,2)
    keys(RIGHT, 4);
    key(FIRE); // brush 0 at (4,2)
    keys(RIGHT, 6);
    nextShape();
    key(FIRE); // brush 1 at (10,2)
    keys(RIGHT, 6);
    nextShape();
    key(FIRE); // brush 2 at (16,2)
    keys(RIGHT, 6);
    nextShape();
    key(FIRE); // brush 3 at (22,2)
    keys(RIGHT, 6);
    nextShape();
    key(FIRE); // brush 4 at (28,2)
    // held: the cursor keeps moving until the key is let go
    display().keyPressed(RIGHT);
    // A short press moves one cell, so the cursor would stop at x = 29. The hold should carry it
    // well past that point.
    Thread.sleep(1500);
    display().keyReleased(RIGHT);
    nextShape();
    key(FIRE);

    nameDesign("first");
    assertEquals("first", Engine.designCanvas.designName);
    saveDesign();

    assertTrue(storedNames().startsWith("first|"));
    // These are the 21 cells the five brushes paint around (4,2), (10,2), (16,2), (22,2) and
    // (28,2).
    int[][] painted = { { 4, 2 }, { 10, 1 }, { 10, 2 }, { 10, 3 }, { 14, 2 }, { 16, 2 }, { 18, 2 },
        { 22, 2 }, { 21, 2 }, { 23, 2 }, { 21, 1 }, { 23, 1 },
        { 28, 2 }, { 27, 2 }, { 29, 2 }, { 26, 2 }, { 30, 2 }, { 28, 1 }, { 28, 3 }, { 27, 1 }, { 29, 1 } };
    int count = 0;
    // The whole grid is scanned so that any cell painted off this list raises the count. Every lit
    // cell must hold 22.
    for (int x = 0; x < 60; x++) {
      for (int y = 0; y < 26; y++) {
        if (cell(0, x, y) != 0) {
          assertEquals(22, cell(0, x, y));
          count++;
        }
      }
    }
    for (int i = 0; i < painted.length; i++) {
      assertEquals("cell " + painted[i][0] + "," + painted[i][1], 22, cell(0, painted[i][0], painted[i][1]));
    }
    assertEquals("one more bulb, far right of where a short press would stop", painted.length + 1, count);
    boolean far = false;
    // The extra bulb must lie at x = 33 or beyond on row 2, at least four cells past where a short
    // press stops.
    for (int x = 33; x < 60; x++) {
      far |= cell(0, x, 2) == 22;
    }
    assertTrue(far);
  }
}
