/*
 * Stand-in for JSR-205 (Wireless Messaging API 2.0), which no package registry serves:
 * only the members this project calls. See README "Stand-ins".
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that makes and sends messages to the address it was opened on. */
public interface MessageConnection extends Connection {
  String MULTIPART_MESSAGE = "multipart";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
