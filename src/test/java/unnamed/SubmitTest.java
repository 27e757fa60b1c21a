package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import engine.Engine;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SubmitTest extends MidletHarness {
  @Test
  public void submitSendsTheGridAndSavesTheDesign() throws Exception {
    startServer();
    startNewDesign();
    saveAs("older"); // an empty design in slot 0
    editorMenu(1); // NEW DESIGN
    key(STAR);
    pickColour(2, true);
    keys(DOWN, 6);
    key(FIRE);
    pickColour(3, false);
    keys(RIGHT, 3);
    key(FIRE);
    nameDesign("sunny");
    designMenu(1); // SUBMIT
    waitForScreen(ScoreSubmitForm.class);
    type("User name:", "ann lee");
    type("Email:", "alice@mail.example");
    command("OK");
    waitForScreen(CountryPicker.class);
    keys(RIGHT, 2); // letter c
    key(DOWN); // Canada
    key(FIRE);
    Form details = (Form) waitForScreen(DetailsForm.class);
    assertEquals("Name:ann lee\nEmail: alice@mail.example\nCountry:Canada", ((StringItem) details.get(0)).getText());
    command("Confirm");
    assertEquals("YOUR DESIGN HAS BEEN SUBMITTED....", alertText());

    assertEquals(1, server.designs.size());
    byte[] sent = server.designs.get(0).grid;
    assertEquals(1560, sent.length);
    assertEquals(22, sent[0 * 26 + 3]);
    assertEquals("lit stays chosen", 25, sent[3 * 26 + 3]);
    assertEquals("saved on the phone too", "older|sunny|$$|", storedNames().substring(0, 15));
    assertArrayEquals(storedGrid(1), sent);
    assertEquals("1,ann_lee,sunny,Canada,1560,0,http://designscores.example/score/design.asp?id=1|",
        ask("http://designscores.example/score/getall.asp?name=ann_lee&email=alice@mail.example", null));
    waitForCanvas();
    assertSame(Engine.mainCanvas, current());

    key(POUND); // closes the design menu
    keys(RIGHT, 2);
    key(FIRE);
    saveDesign();
    assertEquals("saving after submitting overwrites the submitted design", 25, cell(1, 5, 3));
    assertEquals(0, cell(0, 5, 3));
    assertEquals(2, storedCount());

    editorMenu(3); // POPULAR DESIGNS
    waitForDownload();
    key('7'); // the "Mine" tab: the name with a space is sent as the submit sent it
    waitForDownload();
    assertEquals(1, Engine.designCanvas.remoteEntries.size());
    assertEquals("sunny", DataLoader.labels[0]);
  }
}
