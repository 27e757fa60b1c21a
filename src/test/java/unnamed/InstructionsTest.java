/*
 * Opens the second main-menu entry (state 22) and presses DOWN seven times, which must stop at
 * page 5. It then presses UP seven times, which must stop at page 1, and presses '#' to return to
 * the main menu (state 2).
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import engine.Engine;

import org.junit.Test;

public class InstructionsTest extends MidletHarness {
  @Test
  public void pagesClampAtBothEndsAndPoundReturnsToMainMenu() throws Exception {
    startToMainMenu();
    key(DOWN);
    key(FIRE);
    assertEquals(22, Engine.menu.state);
    keys(DOWN, 7);
    assertEquals("35 lines make five pages", 5, Engine.menu.page);
    keys(UP, 7);
    assertEquals(1, Engine.menu.page);
    key(POUND);
    assertEquals(2, Engine.menu.state);
  }
}
