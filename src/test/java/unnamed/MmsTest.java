package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import engine.Engine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MmsTest extends MidletHarness {
  /**
   * The emulator writes each sent message into a folder under this directory, named by number and
   * count.
   */
  static File outbox;

  static void openSendForm() throws Exception {
    editorMenu(4); // SEND TO FRIEND
    waitForScreen(MmsForm.class);
  }

  @Test
  public void sendsTheSubjectAndA150x130PngOfTheDesign() throws Exception {
    // The outbox property is set before the MIDlet starts.
    outbox = Files.createTempDirectory("outbox").toFile();
    System.setProperty("mms.outbox", outbox.getPath());
    startNewDesign();
    pickColour(2, true); // lit red
    // The vertical steps zig-zag, so six DOWN presses end at (0,3).
    keys(DOWN, 6); // (0,3)
    keys(RIGHT, 4);
    key(FIRE); // (4,3)
    pickColour(5, false); // lit blue: the lit row stays chosen
    keys(RIGHT, 6);
    key(FIRE); // (10,3)
    openSendForm();
    type("Your friends number:", "5551234");
    type("Enter your message subject:", "my design");
    command("OK");
    final File sent = new File(outbox, "5551234-1");
    waitFor("the message in the outbox", new Condition() {
      public boolean holds() {
        return new File(sent, "part-2.png").exists() && current() == Engine.mainCanvas;
      }
    });
    // The sender shows the canvas before it clears canvasImage, so this pause lets it finish.
    Thread.sleep(300);
    // Part 1 carries the subject as text and part 2 the PNG.
    assertEquals("my design", new String(Files.readAllBytes(new File(sent, "part-1.txt").toPath()), "UTF-8"));
    BufferedImage png = ImageIO.read(new File(sent, "part-2.png"));
    assertEquals(150, png.getWidth());
    assertEquals(130, png.getHeight());
    // cell (x, y) is centred at (2 + 5x, 2 + 10y) on 300 x 260, halved here
    assertEquals(0xFF0000, png.getRGB(11, 16) & 0xFFFFFF);
    assertEquals(0x0080FF, png.getRGB(26, 16) & 0xFFFFFF);
    assertEquals("no cursor: the background elsewhere", png.getRGB(75, 100), png.getRGB(40, 40));
    assertNull(Engine.designCanvas.canvasImage);

    openSendForm();
    type("Your friends number:", "5551234");
    type("Enter your message subject:", "again");
    command("OK");
    // A second send to the same number goes into a "-2" folder, which shows the form and sender
    // work again after the preview was cleared.
    waitFor("a second message", new Condition() {
      public boolean holds() {
        return new File(outbox, "5551234-2/part-2.png").exists();
      }
    });
  }
}
