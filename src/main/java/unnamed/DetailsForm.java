package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows the name, e-mail and country picked for a submission; its confirm command sends the
 * design through the submit form the user filled in.
 */
public final class DetailsForm extends Form implements CommandListener {
  public Command selectCommand = new Command("Select", Command.SCREEN, 1);
  /**
   * Not added here. commandAction acts on this command only; selectCommand does nothing in this
   * class.
   */
  public Command confirmCommand = new Command("Confirm", Command.OK, 1);

  public DetailsForm() {
    super("Your details");
    addCommand(selectCommand);
    setCommandListener(this);
  }

  /** Clears the details shown for an earlier pick. */
  public void reset() {
    deleteAll();
  }

  /**
   * Confirm hands the submit form its own submitCommand, as if the user chose it there, with this
   * form as the source.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (command == confirmCommand) {
      ScoreSubmitForm form = Engine.instance.submitForm;
      form.commandAction(form.submitCommand, this);
    }
  }
}
