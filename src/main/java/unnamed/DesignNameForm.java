/*
 * Lets the user name a design before submitting it, and rejects any name already in
 * DesignCanvas.savedNames. The constructor shows the form at once and fills the field from the
 * design canvas. On OK the entered text is compared with every saved name, and only an unused name
 * is copied back to the canvas before the main canvas returns in full-screen mode. Cancel returns
 * the same way without copying anything.
 */
package unnamed;

import engine.Engine;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class DesignNameForm extends Form implements CommandListener
{
    private TextField designNameField;
    private Command okCommand;
    private Command cancelCommand;
    private boolean nameUsed;
    
    public DesignNameForm() {
        super("SUBMIT YOUR DESIGN");
        // The field holds at most 11 characters, so setString throws if the canvas's name is
        // longer.
        this.designNameField = new TextField("DESIGN NAME:", "", 11, TextField.ANY);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
        this.nameUsed = false;
        Engine.display.setCurrent(this);
        super.addCommand(this.okCommand);
        super.addCommand(this.cancelCommand);
        super.setCommandListener(this);
        this.designNameField.setString(Engine.designCanvas.designName);
        // Clearing first leaves the field as the only item, which the size check in commandAction
        // relies on.
        super.deleteAll();
        super.append(this.designNameField);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            // Reset on every OK so that an earlier rejection does not block a later, unused name.
            this.nameUsed = false;
            if (DesignCanvas.savedNames.size() != 0) {
                final Enumeration elements = DesignCanvas.savedNames.elements();
                while (elements.hasMoreElements()) {
                    // Both names are trimmed, so leading or trailing spaces do not avoid a match.
                    if (((String)elements.nextElement()).trim().equals(this.designNameField.getString().trim())) {
                        // Appended on the first rejected attempt only, after the single field.
                        if (super.size() == 1) {
                            super.append("this name has been used");
                        }
                        this.nameUsed = true;
                        break;
                    }
                }
            }
            if (!this.nameUsed) {
                // The untrimmed text is stored, even though matching ignored surrounding spaces.
                Engine.designCanvas.designName = this.designNameField.getString();
                Engine.mainCanvas.setFullScreenMode(true);
                Engine.display.setCurrent(Engine.mainCanvas);
            }
        }
        if (command == this.cancelCommand) {
            Engine.mainCanvas.setFullScreenMode(true);
            Engine.display.setCurrent(Engine.mainCanvas);
        }
    }
}
