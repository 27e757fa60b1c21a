package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SubmitRefusalsTest extends MidletHarness {
  @Test
  public void noDesignNameEmptyFieldsAndANameTakenByAnotherEmail() throws Exception {
    startServer();
    ask("http://scores.example/score/scoresub.asp?name=alice&email=first@mail.example&game=x&country=Chile&score=0",
        new byte[1560]);
    startNewDesign();
    designMenu(1); // SUBMIT
    assertTrue(flag("nameMissing"));
    waitForMessageClosed();

    nameDesign("sunny");
    designMenu(1);
    waitForScreen(ScoreSubmitForm.class);
    type("User name:", "alice");
    type("Email:", "");
    command("OK");
    assertEquals("PLEASE FILL IN NAME AND E-MAIL", alertText());

    waitForScreen(ScoreSubmitForm.class); // the alert times out back to the form
    type("Email:", "second@mail.example");
    submitWithFirstCountry();
    assertEquals("THIS USER NAME HAS ALREADY BEEN USED.CHOOSE ANOTHER USER NAME....", alertText());
    assertEquals(1, server.designs.size());

    command("OK");
    waitForScreen(ScoreSubmitForm.class); // back where another name can be chosen
    type("User name:", "bob");
    submitWithFirstCountry();
    assertEquals("YOUR DESIGN HAS BEEN SUBMITTED....", alertText());
    assertEquals(2, server.designs.size());
  }
}
