/*
 * Opens "one" from MY DESIGNS for editing, paints one more bulb and saves. It checks that slot 0
 * alone changed and that no new slot was used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import org.junit.Test;

public class ListEditTest extends MidletHarness {
  @Test
  public void editLoadsTheChosenDesignAndItsSaveOverwritesIt() throws Exception {
    saveTwoDesigns();
    // Slot 0 holds "one" and slot 1 holds "two", which has (2,2) in colour 3.
    assertEquals(0, cell(0, 2, 2));
    assertEquals(3, cell(1, 2, 2));

    editorMenu(2); // MY DESIGNS
    assertEquals(2, Engine.designCanvas.screenState);
    assertEquals("newest first", "two", DesignCanvas.savedNames.elementAt(0));
    assertEquals("one", DesignCanvas.savedNames.elementAt(1));
    // The list is newest first, so DOWN selects "one".
    key(DOWN);
    key(STAR);
    assertTrue(Engine.designCanvas.isListOpen);
    key(FIRE); // EDIT
    assertTrue(Engine.designCanvas.inEditor);
    assertEquals("one", Engine.designCanvas.designName);

    keys(RIGHT, 4);
    key(FIRE); // (6,2) in colour 3: the cursor stayed at (2,2)
    saveDesign();
    // The bulb loaded from "one" is still there next to the new one.
    assertEquals(2, cell(0, 0, 2));
    assertEquals(3, cell(0, 6, 2));
    assertEquals("the other design is untouched", 0, cell(1, 6, 2));
    assertEquals(2, storedCount());
  }
}
