/*
 * Stand-in for JSR-205 (Wireless Messaging API 2.0), which no package registry serves:
 * only the members this project calls. See README "Stand-ins".
 */
package javax.wireless.messaging;

/** One part of an MMS: a copy of its bytes with their MIME type. */
public class MessagePart {
  private final byte[] content;
  private final String mimeType;

  public MessagePart(byte[] contents, int offset, int length, String mimeType, String contentId,
      String contentLocation, String encoding) throws SizeExceededException {
    // this stand-in sets no size limit, so it never throws
    content = new byte[length];
    System.arraycopy(contents, offset, content, 0, length);
    this.mimeType = mimeType;
  }

  public byte[] getContent() {
    return content;
  }

  public String getMIMEType() {
    return mimeType;
  }
}
