package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveAgainTest extends MidletHarness {
  @Test
  public void savingAgainAfterMoreDrawingOverwritesTheSameSlot() throws Exception {
    startNewDesign();
    pickColour(4, false);
    keys(DOWN, 4);
    key(FIRE); // (0,2)
    saveAs("again");
    assertEquals(4, cell(0, 0, 2));
    assertEquals(0, cell(0, 2, 2));

    key(POUND); // closes the design menu
    keys(RIGHT, 2);
    key(FIRE); // (2,2)
    saveDesign();
    assertEquals(4, cell(0, 0, 2));
    assertEquals(4, cell(0, 2, 2));
    assertEquals(1, storedCount());
    assertTrue(storedNames().startsWith("again|$$|"));
    assertEquals(0, cell(1, 2, 2));
  }
}
