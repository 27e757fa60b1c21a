/*
 * Form for sending the current design by MMS: it asks for a friend's number and a subject and
 * shows the design's image under a default message. OK checks that both fields have text, then
 * clears the form, encodes the design image as PNG into the design canvas's encodedData and
 * creates a MessageSender. buildMessageParts packages the subject text and those PNG bytes as
 * message parts, so it needs encodedData filled by the OK path first. BACK returns to the main
 * canvas and drops the image and encoded bytes.
 */
package unnamed;

import engine.Engine;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.SizeExceededException;

public final class MmsForm extends Form implements CommandListener {
  /* mmsform variables */
  TextField friendNumberField = new TextField("Your friends number:", "", 15, TextField.PHONENUMBER);
  private TextField subjectField = new TextField("Enter your message subject:", "", 15, TextField.ANY);
  private Command okCommand = new Command("OK", Command.OK, 1);
  private Command backCommand = new Command("BACK", Command.BACK, 2);
  
  private Alert alert;
  private String textType = "text/plain";
  private String imageType = "image/png";
  private String defaultMessage = "Hi. Check out this design I made with the Dot-A-Lot application developed by Nimbus Games";
  private String subject = "";
  /* mmsform variables */
  
  /* mmsform methods */
  public MmsForm(String title) {
    super(title);
    friendNumberField.setLayout(Item.LAYOUT_CENTER);
    append(friendNumberField);
    append(subjectField);
    // The default message is shown as the label of the design image.
    append(new ImageItem(defaultMessage, Engine.designCanvas.canvasImage, ImageItem.LAYOUT_CENTER, ""));
    
    addCommand(okCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }
  
  public final void commandAction(Command cmd, Displayable disp) {
    if (cmd == okCommand) {
      // Input made only of spaces counts as empty, and an alert replaces the form without sending.
      if ((friendNumberField.getString().trim().equals("")) || (friendNumberField.getString() == null)) {
        alert = new Alert("ALERT", "PHONE NUMBER CAN NOT BE EMPTY", null, AlertType.ALARM);
        
        Engine.display.setCurrent(alert);
      } else if ((subjectField.getString().trim().equals("")) || (subjectField.getString() == null)) {
        alert = new Alert("ALERT", "SUBJECT CAN NOT BE EMPTY", null, AlertType.ALARM);
        
        Engine.display.setCurrent(alert);
      } else {
        // With its items and commands removed, the form shows nothing and receives no further OK
        // or BACK while the message is sent.
        deleteAll();
        removeCommand(okCommand);
        removeCommand(backCommand);
        Engine.designCanvas.encodedData = PngEncoder.encode(Engine.designCanvas.canvasImage, 8);
        
        new MessageSender();
      }
    }
    if (cmd == backCommand) {
      // Full-screen mode is restored before the game canvas becomes current again.
      Engine.mainCanvas.setFullScreenMode(true);
      Engine.display.setCurrent(Engine.mainCanvas);
      // Both the image and its encoded bytes are released, so a later send needs the design canvas
      // to supply a new image.
      Engine.designCanvas.canvasImage = null;
      Engine.designCanvas.encodedData = null;
      System.gc();
    }
  }
  
  public final MessagePart[] buildMessageParts() {
    // Part 0 holds the subject as UTF-8 plain text and part 1 the PNG bytes, with the subject also
    // used as the image's content location; if an exception is caught, the array is returned with
    // the remaining slots null.
    MessagePart[] messageParts = new MessagePart[2];
    String charEncoding = "UTF-8";
    try {
      subject = subjectField.getString();
      byte[] text = subject.getBytes(charEncoding);
      messageParts[0] = new MessagePart(text, 0, text.length, textType, "id0", "contentLocation", charEncoding);
      
      String imageName = subjectField.getString();
      
      messageParts[1] = new MessagePart(Engine.designCanvas.encodedData, 0, Engine.designCanvas.encodedData.length, imageType, "id1", imageName, null);
    }
    catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (SizeExceededException ex) {
      ex.printStackTrace();
    }
    
    return messageParts;
  }
  
  public final String getDefaultMessage() {
    return defaultMessage;
  }
  /* mmsform methods */
}
