package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import engine.Engine;

import java.util.Vector;

import org.junit.Test;

public class ListSubmitTest extends MidletHarness {
  @Test
  public void submitFromMyDesignsSendsTheListedDesignAndLeavesThePhonesDesigns() throws Exception {
    startServer();
    saveTwoDesigns();
    // NEW DESIGN first, so the grid in the editor is not "one". The server receiving "one" then
    // shows the list entry was sent.
    editorMenu(1); // NEW DESIGN
    // The names are captured before the list is opened, so the check below shows the submission
    // wrote nothing to the store.
    String names = storedNames();
    editorMenu(2); // MY DESIGNS: two, one
    key(DOWN); // "one"
    key(STAR);
    key(DOWN);
    key(FIRE); // SUBMIT
    waitForScreen(ScoreSubmitForm.class);
    type("User name:", "eve");
    type("Email:", "eve.example");
    submitWithFirstCountry();
    assertEquals("YOUR DESIGN HAS BEEN SUBMITTED....", alertText());
    waitForCanvas();

    assertEquals(1, server.designs.size());
    // The submitted grid equals stored slot 0, the slot holding "one".
    assertArrayEquals(storedGrid(0), server.designs.get(0).grid);
    assertEquals(names, storedNames());
    assertEquals(2, storedCount());
    assertEquals(2, DesignCanvas.savedNames.size());
    assertEquals(2, ((Vector) state("savedGrids")).size());
    assertEquals(2, Engine.designCanvas.savedSlots.size());
  }
}
