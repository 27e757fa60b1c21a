package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import java.net.ServerSocket;

import org.junit.Test;

public class UnreachableServerTest extends MidletHarness {
  @Test
  public void connectionFailedThenBackToTheEditorOrCanvas() throws Exception {
    ServerSocket closed = new ServerSocket(0);
    proxyTo(closed.getLocalPort());
    closed.close();
    startToMainMenu();
    openFromMainMenu(3);
    waitFor("the download to fail", new Condition() {
      public boolean holds() {
        return DataLoader.loaded;
      }
    });
    assertFalse(Engine.designCanvas.loadSucceeded);
    assertTrue(Engine.designCanvas.showMessage);
    Thread.sleep(3500);
    assertFalse(Engine.designCanvas.showMessage);
    assertTrue(Engine.designCanvas.inEditor);
    assertEquals(0, Engine.designCanvas.screenState);

    nameDesign("sunny");
    designMenu(1);
    waitForScreen(ScoreSubmitForm.class);
    type("User name:", "alice");
    type("Email:", "alice@mail.example");
    submitWithFirstCountry();
    assertEquals("CONNECTION FAILED....", alertText());
    waitForCanvas();
  }
}
