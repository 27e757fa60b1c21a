/*
 * Stand-in for JSR-205 (Wireless Messaging API 2.0), which no package registry serves:
 * only the members this project calls. See README "Stand-ins".
 */
package javax.wireless.messaging;

/** A message to send: here only its destination. */
public interface Message {
  String getAddress();
}
