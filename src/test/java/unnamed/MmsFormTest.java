/*
 * Presses OK on the MMS form with both fields empty and expects the number alert first. With only
 * the number filled in, OK must give the subject alert. BACK must then return to the canvas and
 * drop the preview image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import engine.Engine;

import org.junit.Test;

public class MmsFormTest extends MidletHarness {
  @Test
  public void emptyFieldsAreRefusedAndBackDropsThePreview() throws Exception {
    startNewDesign();
    MmsTest.openSendForm();
    command("OK");
    assertEquals("PHONE NUMBER CAN NOT BE EMPTY", alertText());
    command("OK"); // dismisses the alert
    waitForScreen(MmsForm.class);
    type("Your friends number:", "5551234");
    command("OK");
    assertEquals("SUBJECT CAN NOT BE EMPTY", alertText());
    command("OK");
    waitForScreen(MmsForm.class);
    command("BACK");
    assertSame(Engine.mainCanvas, current());
    assertNull(Engine.designCanvas.canvasImage);
  }
}
