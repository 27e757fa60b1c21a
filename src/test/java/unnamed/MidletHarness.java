package unnamed;

import static org.junit.Assert.fail;

import engine.Engine;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import server.DesignServer;

/**
 * Starts the MIDlet in MicroEmulator in this JVM and works it as a user would: keys through the
 * current screen, text into form fields, commands by their labels.
 */
abstract class MidletHarness {
  /**
   * Key codes as the emulator passes them: negative for arrows and fire, character codes 42 for
   * '*' and 35 for '#'. MainCanvas maps only -1 to -5 to game actions.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

  static DesignServer server;

  interface Condition {
    boolean holds() throws Exception;
  }

  /** Starts the MIDlet and waits for the sound prompt. */
  static void start() throws Exception {
    // Records are kept in memory, not on disk. The system class loader lets the test read the same
    // Engine statics the MIDlet sets.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "unnamed.MainEngine" });
    waitFor("sound prompt", new Condition() {
      public boolean holds() {
        return Engine.menu != null && Engine.menu.state == 110;
      }
    });
  }

  /** Starts the design-server stand-in on a free loopback port and sends the program's HTTP there. */
  static void startServer() throws Exception {
    // Port 0 lets the server take any free port; port() reports the one it bound.
    server = new DesignServer(0);
    proxyTo(server.port());
  }

  static void proxyTo(int port) {
    // All HTTP made through java.net goes to the server as a proxy, whatever host the URL names.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }

  /** Asks the server as the program does, through the proxy setting; body, if any, is sent. */
  static String ask(String url, byte[] body) throws Exception {
    // Uses the same proxy properties, so a test reaches the server exactly as the program does.
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (body != null) {
      c.setDoOutput(true);
      OutputStream out = c.getOutputStream();
      out.write(body);
      out.close();
    }
    InputStream in = c.getInputStream();
    StringBuffer reply = new StringBuffer();
    for (int b; (b = in.read()) != -1;) {
      // Each byte becomes one char, so replies are read as single-byte text.
      reply.append((char) b);
    }
    return reply.toString();
  }

  /** Starts silent and opens the main menu. */
  static void startToMainMenu() throws Exception {
    start();
    // '#' at the prompt keeps the music off; DrawAndSaveTest answers with '*' and expects music.
    key(POUND);
    key(FIRE);
    waitFor("main menu", new Condition() {
      public boolean holds() {
        return Engine.menu.state == 2;
      }
    });
  }

  /** Starts silent and opens the editor with New Design. */
  static void startNewDesign() throws Exception {
    startToMainMenu();
    openFromMainMenu(0);
  }

  /** Names the design and saves it. */
  static void saveAs(String name) throws Exception {
    nameDesign(name);
    saveDesign();
  }

  /** Saves "one" with bulb (0,2) in colour 2, then NEW DESIGN "two" with bulb (0,2) in colour 2 and (2,2) in colour 3. */
  static void saveTwoDesigns() throws Exception {
    startNewDesign();
    pickColour(2, false);
    // Four DOWN steps zig-zag the cursor to (0,2).
    keys(DOWN, 4);
    key(FIRE);
    saveAs("one");
    editorMenu(1);
    key(STAR); // the main menu stays open after NEW DESIGN
    key(FIRE);
    // The cursor is still at (0,2); two RIGHT steps reach (2,2).
    keys(RIGHT, 2);
    // Steps count from the colour already chosen, so one step after colour 2 gives colour 3.
    pickColour(1, false);
    key(FIRE);
    saveAs("two");
  }

  /** Main menu entry i, then waits until the design canvas is drawn. */
  static void openFromMainMenu(int item) throws Exception {
    for (int i = 0; i < item; i++) {
      key(DOWN);
    }
    key(FIRE);
    waitFor("design canvas", new Condition() {
      public boolean holds() {
        // Waits for a few frames, not just init, so keys go to a canvas that has painted.
        return Engine.designCanvas.isInitialized() && Engine.designCanvas.frame > 2;
      }
    });
  }

  /** OK on the submit form, the first country in the picker, then Confirm on the details form. */
  static void submitWithFirstCountry() throws Exception {
    command("OK");
    waitForScreen(CountryPicker.class);
    key(FIRE);
    waitForScreen(DetailsForm.class);
    command("Confirm");
  }

  /** Waits until the shared canvas is shown again. */
  static void waitForCanvas() throws Exception {
    waitFor("back on the canvas", new Condition() {
      public boolean holds() {
        return current() == Engine.mainCanvas;
      }
    });
  }

  /** A private flag of the design canvas, as its screen shows it. */
  static boolean flag(String name) throws Exception {
    return ((Boolean) state(name)).booleanValue();
  }

  /** A private field of the design canvas, as its screen shows it. */
  static Object state(String name) throws Exception {
    java.lang.reflect.Field f = DesignCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(Engine.designCanvas);
  }

  /** Waits until a download the design canvas started has ended. */
  static void waitForDownload() throws Exception {
    waitFor("download", new Condition() {
      public boolean holds() {
        return DataLoader.loaded && !Engine.designCanvas.isRequesting;
      }
    });
  }

  /** Opens the editor's main menu ('*') if closed, and chooses item. */
  static void editorMenu(int item) throws Exception {
    // Checked first because '*' on an open menu would close it instead.
    if (!flag("isMainMenuOpen")) {
      key(STAR);
    }
    // Six UP presses first, so item counts from the top entry whatever was selected before. The
    // design menu below does the same with three.
    keys(UP, 6);
    keys(DOWN, item);
    key(FIRE);
  }

  /** Opens the design menu ('#') if closed, and chooses item. */
  static void designMenu(int item) throws Exception {
    if (!Engine.designCanvas.isDesignMenuOpen) {
      key(POUND);
    }
    keys(UP, 3);
    keys(DOWN, item);
    key(FIRE);
  }

  /** NAME YOUR DESIGN, typed and confirmed. */
  static void nameDesign(String name) throws Exception {
    designMenu(0);
    waitForScreen(DesignNameForm.class);
    type("DESIGN NAME:", name);
    command("OK");
  }

  /** SAVE TO FOLDER, then waits for the message to close. */
  static void saveDesign() throws Exception {
    designMenu(2);
    waitForMessageClosed();
    Thread.sleep(200); // the write itself follows the message's close
  }

  static void waitForMessageClosed() throws Exception {
    waitFor("message closed", new Condition() {
      public boolean holds() {
        return !Engine.designCanvas.showMessage;
      }
    });
  }

  /** On the colour tab, moves the colour steps to the right, picks the lit row if asked, and hides the panel. */
  static void pickColour(int steps, boolean lit) throws Exception {
    key('1');
    key('0');
    keys(RIGHT, steps);
    if (lit) {
      key(DOWN);
    }
    key('0');
  }

  /** Picks the next brush on the shape tab and hides the panel. */
  static void nextShape() throws Exception {
    key('3');
    key('0');
    key(RIGHT);
    key('0');
  }

  /** A record of the design store "DDBB" (left open: closing it here would close the program's). */
  static byte[] record(int id) throws Exception {
    return RecordStore.openRecordStore("DDBB", false).getRecord(id);
  }

  /** How many slots the stored save order marks as used. */
  static int storedCount() throws Exception {
    int n = 0;
    // Record 3 is the save order, one byte per slot, non-zero when the slot is used.
    byte[] order = record(3);
    for (int i = 0; i < order.length; i++) {
      n += order[i] != 0 ? 1 : 0;
    }
    return n;
  }

  /** The saved grid of slot n, cell (x, y). */
  static int cell(int slot, int x, int y) throws Exception {
    // Slot n is record n + 5. Grids are stored column by column, 26 cells to a column, so (4,2) is
    // byte 106 and 60 columns make 1560 bytes.
    return record(slot + 5)[x * 26 + y];
  }

  /** The saved grid of slot n as the 1560 bytes a submission sends. */
  static byte[] storedGrid(int slot) throws Exception {
    return record(slot + 5);
  }

  /** The stored design names, '|'-separated, "$$" for an empty slot. */
  static String storedNames() throws Exception {
    byte[] names = record(2);
    // A null record reads as no names.
    return names == null ? "" : new String(names);
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return display().getCurrent();
  }

  /** Presses and releases a key, then gives the screens a few frames and any menu time to slide. */
  static void key(int code) throws Exception {
    display().keyPressed(code);
    // Press and release are both sent, so no key is left held between calls.
    display().keyReleased(code);
    // 150 ms is three frames of the 50 ms repaint loop.
    Thread.sleep(150);
    // Only once the design canvas exists can a menu be sliding.
    if (Engine.designCanvas != null) {
      waitFor("menu to slide", new Condition() {
        public boolean holds() throws Exception {
          return !flag("isScrolling");
        }
      });
    }
  }

  static void keys(int code, int times) throws Exception {
    for (int i = 0; i < times; i++) {
      key(code);
    }
  }

  static void waitFor(String what, Condition condition) throws Exception {
    // Gives up after 15 s, failing the test instead of hanging it.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(50);
    }
  }

  /** Waits for a displayable of the given class to be shown. */
  static Displayable waitForScreen(final Class type) throws Exception {
    waitFor(type.getName(), new Condition() {
      public boolean holds() {
        return type.isInstance(current());
      }
    });
    // Reads the screen again; it is the one that met the condition unless it changed since.
    return current();
  }

  /** Waits for an alert and returns its text. */
  static String alertText() throws Exception {
    return ((Alert) waitForScreen(Alert.class)).getString();
  }

  static void type(String fieldLabel, String text) {
    // The current screen must be a Form. Text is set straight into the field, with no key presses.
    Form form = (Form) current();
    for (int i = 0; i < form.size(); i++) {
      // The label must match exactly, trailing colon included.
      if (fieldLabel.equals(form.get(i).getLabel())) {
        ((TextField) form.get(i)).setString(text);
        return;
      }
    }
    fail("no field " + fieldLabel);
  }

  /** Chooses the command with this label on the current screen. */
  static void command(String label) throws InterruptedException {
    Displayable screen = current();
    // Commands come from the emulator's UI for the screen, so only those added to it are found.
    for (Enumeration e = display().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
      Command c = ((CommandUI) e.nextElement()).getCommand();
      if (c.getLabel().equals(label)) {
        // Sent as the emulator sends a user's choice, with the screen that showed the command as
        // the source.
        display().commandAction(c, screen);
        // Gives the command's effects 250 ms before the caller looks.
        Thread.sleep(250);
        return;
      }
    }
    fail("no command " + label + " on " + screen);
  }
}
