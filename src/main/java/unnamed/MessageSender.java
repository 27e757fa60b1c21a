package unnamed;

import engine.Engine;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

/**
 * Sends the parts of the design canvas's MMS form to the number typed in it, on its own thread,
 * then goes back to the canvas.
 */
final class MessageSender implements Runnable {
  MessageSender() {
    new Thread(this).start();
  }

  public void run() {
    MmsForm form = Engine.designCanvas.mmsForm;
    MessageConnection connection = null;
    try {
      connection = (MessageConnection) Connector.open("mms://" + form.friendNumberField.getString().trim());
      MultipartMessage message = (MultipartMessage) connection.newMessage(MessageConnection.MULTIPART_MESSAGE);
      MessagePart[] parts = form.buildMessageParts();
      for (int i = 0; i < parts.length; i++) {
        message.addMessagePart(parts[i]);
      }
      connection.send(message);
    } catch (Exception e) {
      // Any failure while opening, building or sending is only printed; the steps after the
      // finally block still run.
      e.printStackTrace();
    } finally {
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (Exception ignored) {
      }
    }
    // Full-screen mode is set again before the canvas is shown, whether the send worked or not.
    Engine.mainCanvas.setFullScreenMode(true);
    Engine.display.setCurrent(Engine.mainCanvas);
    // Clearing these lets the next send build a fresh preview; the tests expect canvasImage to be
    // null once the canvas is back.
    Engine.designCanvas.canvasImage = null;
    Engine.designCanvas.encodedData = null;
  }
}
