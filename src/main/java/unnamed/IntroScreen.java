package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends BaseScreen implements Callback {
  /* menu variables */
  private Image introImage = null;
  private BaseScreen currentScreen;
  /* menu variables */
  
  /* menu methods */
  /** @param screen the screen handed on to once the intro is drawn */
  public IntroScreen(BaseScreen screen) {
    currentScreen = screen;
  }
  
  public final void load() {
    introImage = ImageLoader.load("/intro.png");
  }
  
  /**
   * Redraws the intro and then hands off to the current screen, clearing its dirty flag so it
   * repaints from a settled state.
   */
  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 320, 240);
    g.drawImage(introImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
    if ((currentScreen instanceof MenuScreen)) {
      Engine.menu.dirty = false;
      Engine.menu.state = Engine.menu.lastState;
      // 999 flags a pending restore of the saved selection
      if (Engine.menu.pending == 999) {
        Engine.menu.selected = Engine.menu.subIndex;
        Engine.menu.pending = 0;
      }
    }
    if ((currentScreen instanceof DesignCanvas)) {
      Engine.designCanvas.dirty = false;
    }
    MainCanvas.show(currentScreen, false, true, true);
  }
  
  public final void keyPressed(int key) {}
  
  public final void keyReleased(int key) {}
  /* menu methods */
}
