/*
 * Base for the full-screen views drawn by the canvas: subclasses supply load, key handling and
 * paint, while init runs load and then records that it has. The public fields are shared
 * navigation state (state, selection, page, scroll offset and request flags) that key handlers set
 * and paint methods read on a later frame. An optional music player is started and stopped here,
 * and the stopped flag reports the result. setState stores the new state in lastState and marks
 * the screen dirty, but writes the state itself to Engine.menu.
 */
package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class BaseScreen implements Callback {
  /* basescreen variables */
  public String[] labels = { "A", "B", "C", "D", "E" };
  /**
   * Five score slots; MenuScreen's score table shows a 0 entry as "---".
   */
  public int[] scores = new int[5];
  private boolean initialized;
  private boolean paused = false;
  public int state;
  public boolean dirty;
  public int lastState;
  public int pending;
  public int selected;
  public int frame;
  public int progress;
  public Player music;
  public int page;
  public boolean backRequested;
  public int subIndex;
  public int scrollY;
  public boolean fireRequested;
  
  /* basescreen variables */
  private boolean stopped;
  
  /* basescreen methods */
  public final boolean isInitialized() { return initialized; }
  
  /**
   * The initialized flag is set only after load returns, so a load that throws leaves
   * isInitialized false.
   */
  public final void init() {
    load();
    initialized = true;
  }

  /**
   * stopped is cleared even when there is no player or start fails.
   */
  public final void resumeMusic() {
    try {
      if (music != null) {
        music.start();
      }
    } catch (MediaException e) {
      e.printStackTrace();
    }
    stopped = false;
  }
  
  /**
   * stopped becomes true after the wait, whether or not a player exists or stop succeeded.
   */
  public final void stopMusic() {
    try {
      if (music != null) {
        music.stop();
        // a started player is back in the PREFETCHED (300) state once the stop has taken effect;
        // one that was never started, or is closed, has nothing to wait for
        while (music.getState() == Player.STARTED) {
          Thread.yield();
        }
      }
    } catch (MediaException e) {
      e.printStackTrace();
    }
    System.out.println("stop");
    stopped = true;
  }
  
  public final boolean isStopped() { return stopped; }
  
  public abstract void load();
  
  public abstract void keyPressed(int key);
  
  public abstract void keyReleased(int key);
  
  public abstract void paint(Graphics g);
  
  /**
   * Draws text seven lines per page at y = 70 + row * 20, clamping page into 1..totalPages first;
   * with 16 lines, 16 % 7 = 2 so there are 16 / 7 + 1 = 3 pages, and page 3 draws indices 14 and
   * 15.
   */
  public final void drawPagedList(Graphics g, String[] text, int x, int y, int itemsperPage, int border) {
    int index = 0;
    int totalPages;
    if (text.length % 7 == 0) {
      totalPages = text.length / 7;
    } else {
      totalPages = text.length / 7 + 1;
    }
    if (page < 1) {
      page = 1;
    }
    if (page > totalPages) {
      page = totalPages;
    }
    // i - page * 7 + 7 turns the text index into the row on the page, 0 to 6.
    for (int i = page * 7 - 7; i < page * 7; i++) {
      if (text[i] != null) {
        
        Engine.font.setStyle(2);
        
        Engine.font.drawString(g, text[i], 160, 70 + (i - page * 7 + 7) * 20, Graphics.HCENTER | Graphics.VCENTER);
      }
      // past the last line: force the loop to end
      if (i == text.length - 1) {
        break;
      }
    }
    
    // On the first of several pages the arrow glyph is drawn at the bottom, on the last page at
    // the top; middle pages and single pages get neither.
    if ((page == 1) && (totalPages != 1)) {
      ScrollArrows.draw(g, "{", 160, 198, Graphics.LEFT | Graphics.TOP, ScrollArrows.glyphs);
    } else if ((page == totalPages) && (totalPages != 1)) {
      ScrollArrows.draw(g, "}", 160, 62, Graphics.LEFT | Graphics.TOP, ScrollArrows.glyphs);
    }
  }
  
  public final void setState(int newState) {
    lastState = newState;
    dirty = true;
    Engine.menu.state = newState;
  }
  /* basescreen methods */
}
