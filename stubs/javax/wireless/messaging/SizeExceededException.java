/*
 * Stand-in for JSR-205 (Wireless Messaging API 2.0), which no package registry serves:
 * only the members this project calls. See README "Stand-ins".
 */
package javax.wireless.messaging;

import java.io.IOException;

/** Thrown when a part is larger than a message may carry. */
public class SizeExceededException extends IOException {
  public SizeExceededException(String reason) {
    super(reason);
  }
}
