package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class NameRulesTest extends MidletHarness {
  @Test
  public void saveNeedsANameAndASavedNameIsNotTakenTwice() throws Exception {
    startNewDesign();
    editorMenu(2);
    assertTrue("MY DESIGNS with none saved: the no-design message", flag("noDesignAvailable"));
    waitForMessageClosed();

    designMenu(2);
    assertTrue(flag("nameMissing"));
    waitForMessageClosed();
    assertEquals(0, storedCount());

    saveAs("alpha");
    assertEquals(1, storedCount());
    editorMenu(1); // NEW DESIGN
    assertEquals("", Engine.designCanvas.designName);

    nameDesign("alpha");
    Form form = (Form) current();
    assertTrue(form instanceof DesignNameForm);
    assertEquals("this name has been used", ((StringItem) form.get(form.size() - 1)).getText());
    assertEquals("", Engine.designCanvas.designName);
    type("DESIGN NAME:", "beta");
    command("CANCEL");
    assertSame(Engine.mainCanvas, current());
    assertEquals("", Engine.designCanvas.designName);
  }
}
