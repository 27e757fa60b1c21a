package unnamed;

import static org.junit.Assert.fail;

import engine.Engine;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator in this JVM and works it as a user would: keys through the
 * current screen, text into form fields, commands by their labels.
 */
abstract class MidletHarness {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

  interface Condition {
    boolean holds() throws Exception;
  }

  /** Starts the MIDlet and waits for the sound prompt. */
  static void start() throws Exception {
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "unnamed.MainEngine" });
    waitFor("sound prompt", new Condition() {
      public boolean holds() {
        return Engine.menu != null && Engine.menu.state == 110;
      }
    });
  }

  /** Starts silent and opens the main menu. */
  static void startToMainMenu() throws Exception {
    start();
    key(POUND);
    key(FIRE);
    waitFor("main menu", new Condition() {
      public boolean holds() {
        return Engine.menu.state == 2;
      }
    });
  }

  /** Main menu entry i, then waits until the design canvas is drawn. */
  static void openFromMainMenu(int item) throws Exception {
    for (int i = 0; i < item; i++) {
      key(DOWN);
    }
    key(FIRE);
    waitFor("design canvas", new Condition() {
      public boolean holds() {
        return Engine.designCanvas.isInitialized() && Engine.designCanvas.spare > 2;
      }
    });
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return display().getCurrent();
  }

  /** Presses and releases a key, then gives the screens a few frames. */
  static void key(int code) throws InterruptedException {
    display().keyPressed(code);
    display().keyReleased(code);
    Thread.sleep(250);
  }

  static void keys(int code, int times) throws InterruptedException {
    for (int i = 0; i < times; i++) {
      key(code);
    }
  }

  static void waitFor(String what, Condition condition) throws Exception {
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
    return current();
  }

  /** Waits for an alert and returns its text. */
  static String alertText() throws Exception {
    return ((Alert) waitForScreen(Alert.class)).getString();
  }

  static void type(String fieldLabel, String text) {
    Form form = (Form) current();
    for (int i = 0; i < form.size(); i++) {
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
    for (Enumeration e = display().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
      Command c = ((CommandUI) e.nextElement()).getCommand();
      if (c.getLabel().equals(label)) {
        display().commandAction(c, screen);
        Thread.sleep(250);
        return;
      }
    }
    fail("no command " + label + " on " + screen);
  }
}
