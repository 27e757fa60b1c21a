/*
 * Stand-in for a phone's MMS service (JSR-205 "mms:" connections), which MicroEmulator lacks:
 * Connector.open("mms://NUMBER") finds this class by its name. Instead of sending, it stores each
 * message in the outbox folder named by the system property mms.outbox (default "outbox"): one
 * folder per message, NUMBER-K, holding its parts in order as part-1.txt, part-2.png ...
 * See README "Stand-ins".
 */
package org.microemu.cldc.mms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
  private String address;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
    address = name.substring("mms://".length());
    return this;
  }

  public Message newMessage(String type) {
    return new Multipart(address);
  }

  public void send(Message message) throws IOException {
    MessagePart[] parts = ((MultipartMessage) message).getMessageParts();
    File outbox = new File(System.getProperty("mms.outbox", "outbox"));
    File folder;
    int k = 1;
    while ((folder = new File(outbox, message.getAddress() + "-" + k)).exists()) {
      k++;
    }
    if (!folder.mkdirs()) {
      throw new IOException("can't make " + folder);
    }
    for (int i = 0; i < parts.length; i++) {
      String type = parts[i].getMIMEType();
      String ext = type.startsWith("text/") ? "txt" : type.substring(type.indexOf('/') + 1);
      FileOutputStream out = new FileOutputStream(new File(folder, "part-" + (i + 1) + "." + ext));
      try {
        out.write(parts[i].getContent());
      } finally {
        out.close();
      }
    }
  }

  public void close() {
  }

  private static final class Multipart implements MultipartMessage {
    private final String address;
    private final Vector parts = new Vector();

    Multipart(String address) {
      this.address = address;
    }

    public String getAddress() {
      return address;
    }

    public void addMessagePart(MessagePart part) {
      parts.addElement(part);
    }

    public MessagePart[] getMessageParts() {
      MessagePart[] result = new MessagePart[parts.size()];
      parts.copyInto(result);
      return result;
    }
  }
}
