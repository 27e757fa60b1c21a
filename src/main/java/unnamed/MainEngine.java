/*
 * MIDlet entry point: the constructor preloads the splash images that the menu shows before
 * anything else. startApp then builds the design canvas and a main canvas around Engine's menu and
 * makes it current.
 */
package unnamed;

import engine.Engine;

public class MainEngine extends Engine implements Callback {
  /* application variables */
  
  public static byte[] logoBytes;
  /* application variables */
  
  /* Java MIDlet methods */
  public MainEngine() {
    super("Lite");
    Images.intro = ImageLoader.load("/intro.png");
    Images.loading = ImageLoader.load("/loading.png");
    Images.sound = ImageLoader.load("/sound.png");
  }
  
  protected void destroyApp(boolean unconditional) {
  }
  
  protected void pauseApp() {
  }
  
  /**
   * MIDP calls startApp again on resume, and each call builds fresh canvases.
   */
  protected void startApp() {
    startGame();
  }
  /* Java MIDlet methods */
  
  /* engine methods */
  public final void startGame() {
    designCanvas = new DesignCanvas();
    mainCanvas = new MainCanvas(menu, null);
    display.setCurrent(mainCanvas);
  }
}
