/*
 * Stand-in for JSR-205 (Wireless Messaging API 2.0), which no package registry serves:
 * only the members this project calls. See README "Stand-ins".
 */
package javax.wireless.messaging;

/** An MMS: an ordered list of parts. */
public interface MultipartMessage extends Message {
  void addMessagePart(MessagePart part) throws SizeExceededException;

  MessagePart[] getMessageParts();
}
