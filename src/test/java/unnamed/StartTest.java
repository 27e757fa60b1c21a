package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import engine.Engine;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest extends MidletHarness {
  @Test
  public void soundPromptYesPlaysMusicThenIntroLeadsToMainMenu() throws Exception {
    start();
    assertSame(Engine.mainCanvas, current());
    key(STAR);
    assertEquals(Player.STARTED, Engine.menu.music.getState());
    assertEquals(1, Engine.menu.state);
    key(FIRE);
    assertEquals(2, Engine.menu.state);

    // down wraps from the sixth item to the first, up stops at the first
    keys(DOWN, 5);
    assertEquals(5, Engine.menu.selected);
    key(DOWN);
    assertEquals(0, Engine.menu.selected);
    key(UP);
    assertEquals(0, Engine.menu.selected);

    // a player left unrealized, as on a phone whose prefetch failed, does not hold up New Design
    Engine.menu.music.close();
    Engine.menu.music = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
        (proxy, method, args) -> method.getName().equals("getState") ? Player.UNREALIZED : null);
    openFromMainMenu(0);
  }
}
