package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas: it paints the current screen about 20 times a second and hands it
 * the keys, arrows and select as game actions, digits, '*', '#' and soft keys as raw codes.
 */
public final class MainCanvas extends Canvas implements Runnable {
  /**
   * Static, so show works before the canvas exists. Only the last MainCanvas built is kept.
   */
  private static BaseScreen current;
  private static MainCanvas canvas;

  /** @param first the screen shown first; @param owner a listener for the canvas: the program passes none, none is kept */
  public MainCanvas(BaseScreen first, Callback owner) {
    setFullScreenMode(true);
    canvas = this;
    // current is set before the thread starts, so the first paint always has a screen.
    show(first, false, true, true);
    new Thread(this).start();
  }

  /**
   * Makes screen the one drawn and fed keys.
   * @param reset whether to clear its dirty flag
   * @param load whether to load its resources first, when not loaded yet
   * @param repaint whether to repaint at once
   */
  public static void show(BaseScreen screen, boolean reset, boolean load, boolean repaint) {
    if (load && !screen.isInitialized()) {
      screen.init();
    }
    if (reset) {
      screen.dirty = false;
    }
    current = screen;
    // Before the constructor runs, show only sets current and repaints nothing.
    if (repaint && canvas != null) {
      canvas.repaint();
    }
  }

  public void run() {
    while (true) {
      repaint();
      try {
        // 50 ms between repaints gives about 20 frames a second.
        Thread.sleep(50);
      } catch (InterruptedException e) {
        // An interrupt ends the repaint loop for good.
        return;
      }
    }
  }

  protected void paint(Graphics g) {
    current.paint(g);
  }

  private int screenKey(int keyCode) {
    // Only -1 to -5 become game actions. Digits, '*' and '#' are positive and pass raw, so '2' is
    // never read as UP; soft keys below -5 also pass raw.
    int action = keyCode < 0 && keyCode > -6 ? getGameAction(keyCode) : 0;
    return action != 0 ? action : keyCode;
  }

  protected void keyPressed(int keyCode) {
    current.keyPressed(screenKey(keyCode));
  }

  protected void keyReleased(int keyCode) {
    current.keyReleased(screenKey(keyCode));
  }
}
