package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import org.junit.Test;

public class VoteTest extends MidletHarness {
  @Test
  public void aVoteReachesTheServerBeforeTheListReloads() throws Exception {
    startServer();
    ask("http://scores.example/score/scoresub.asp?name=bob&email=b@mail.example&game=stars&country=Chile&score=0",
        new byte[1560]);
    startToMainMenu();
    openFromMainMenu(3);
    waitForDownload();
    assertEquals("0", DataLoader.ratings[0]);

    key(STAR);
    assertTrue(flag("voteOpen"));
    key(DOWN); // 4 stars
    key(FIRE);
    waitForDownload();
    assertEquals("4", DataLoader.ratings[0]);
    assertEquals(3, Engine.designCanvas.screenState);
  }
}
