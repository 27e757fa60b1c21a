/*
 * Saves two designs, opens MY DESIGNS and deletes the top entry through the list menu. It then
 * checks the names in memory, the stored save order and the stored names, leaves with '#', and
 * reopens the list to check it reloads with one design.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import org.junit.Test;

public class DeleteTest extends MidletHarness {
  @Test
  public void deleteRemovesTheDesignFromListAndStore() throws Exception {
    saveTwoDesigns();
    editorMenu(2); // MY DESIGNS: two, one
    key(STAR);
    // The list menu has EDIT at 0 and SUBMIT at 1, so two steps down reach DELETE.
    keys(DOWN, 2);
    key(FIRE); // DELETE the first entry, "two"
    assertEquals(1, DesignCanvas.savedNames.size());
    assertEquals("one", DesignCanvas.savedNames.elementAt(0));
    assertEquals(1, storedCount());
    assertTrue(storedNames().startsWith("one|$$|"));

    key(POUND);
    assertTrue(Engine.designCanvas.inEditor);
    editorMenu(2);
    assertEquals(1, Engine.designCanvas.countSavedDesigns());
    assertEquals("one", DesignCanvas.savedNames.elementAt(0));
  }
}
