package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import engine.Engine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class UnreachableServerTest extends MidletHarness {
  @Test
  public void connectionFailedThenBackToTheEditorOrCanvas() throws Exception {
    ServerSocket closed = new ServerSocket(0);
    proxyTo(closed.getLocalPort());
    closed.close();
    startToMainMenu();
    int timers = timerThreads();
    openFromMainMenu(3);
    waitFor("the download to fail", new Condition() {
      public boolean holds() {
        return DataLoader.loaded;
      }
    });
    assertFalse(Engine.designCanvas.loadSucceeded);
    assertTrue(Engine.designCanvas.showMessage);
    Thread.sleep(3500);
    assertTrue("one return timer, ended once it ran", timerThreads() <= timers);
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

    // the name check passes but the upload is refused: a failure, and nothing is saved
    proxyTo(refusingServer());
    designMenu(1);
    waitForScreen(ScoreSubmitForm.class);
    submitWithFirstCountry();
    assertEquals("CONNECTION FAILED....", alertText());
    assertEquals(0, storedCount());
  }

  private static int timerThreads() {
    int n = 0;
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      n += t.getName().startsWith("Timer-") ? 1 : 0;
    }
    return n;
  }

  /** A server that answers check.asp with "0" and every other request with an error; its port. */
  private static int refusingServer() throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/score/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/check.asp") ? 200 : 500, 1);
        exchange.getResponseBody().write('0');
        exchange.close();
      }
    });
    http.start();
    return http.getAddress().getPort();
  }
}
