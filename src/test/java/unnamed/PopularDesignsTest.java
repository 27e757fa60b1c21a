package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import org.junit.Test;

public class PopularDesignsTest extends MidletHarness {
  @Test
  public void topLatestAndMineTabsAndMovingThroughTheList() throws Exception {
    startServer();
    byte[] grid = new byte[1560];
    grid[0] = 7;
    ask("http://scores.example/score/scoresub.asp?name=bob&email=b@mail.example&game=older_one&country=Chile&score=0", grid);
    grid[0] = 9;
    ask("http://scores.example/score/scoresub.asp?name=carol&email=c@mail.example&game=newer&country=Peru&score=0", grid);
    ask("http://designscores.example/score/dovote.asp?id=1&score=3", null);
    ask("http://designscores.example/score/dovote.asp?id=1&score=4", null);

    startToMainMenu();
    openFromMainMenu(3); // Popular Designs
    waitForDownload();
    assertEquals(3, Engine.designCanvas.screenState);
    assertEquals(0, Engine.designCanvas.listMode);
    assertEquals(2, Engine.designCanvas.remoteEntries.size());
    assertEquals("older one", DataLoader.labels[0]);
    assertEquals("3.5", DataLoader.ratings[0]);
    assertEquals(7, ((int[][]) Engine.designCanvas.remoteEntries.elementAt(0))[0][0]);
    assertEquals("newer", DataLoader.labels[1]);

    key(DOWN);
    assertEquals(1, state("selectedIndex"));
    key(UP);
    key(UP);
    assertTrue("up from the first entry moves to the tabs", flag("showSelector"));
    key(DOWN);

    key(RIGHT);
    waitForDownload();
    assertEquals(1, Engine.designCanvas.listMode);
    assertEquals("latest first", "newer", DataLoader.labels[0]);
    assertEquals(9, ((int[][]) Engine.designCanvas.remoteEntries.elementAt(0))[0][0]);

    key('7');
    waitForDownload();
    assertEquals(2, Engine.designCanvas.listMode);
    assertEquals("no designs of this user: (NO DATA)", 0, Engine.designCanvas.remoteEntries.size());
    key(LEFT);
    waitForDownload();
    assertEquals(1, Engine.designCanvas.listMode);

    key(POUND);
    assertTrue(Engine.designCanvas.inEditor);
    assertEquals(0, Engine.designCanvas.screenState);
  }
}
