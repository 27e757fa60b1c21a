package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TenDesignLimitTest extends MidletHarness {
  @Test
  public void anEleventhDesignIsRefused() throws Exception {
    startNewDesign();
    for (int i = 0; i < 10; i++) {
      saveAs("d" + i);
    }
    assertEquals(10, storedCount());
    saveAs("d10");
    assertEquals(10, storedCount());
    assertTrue(storedNames().indexOf("d10") < 0);
  }
}
