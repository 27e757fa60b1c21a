package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one vote. The request is made before the constructor returns, so the list that the caller
 * reloads right after it already counts the vote.
 */
final class VoteRequest {
  /**
   * Blocks the caller until the reply is read. Failures are only printed, so a failed vote returns
   * like a counted one.
   */
  VoteRequest(String url) {
    HttpConnection connection = null;
    try {
      connection = (HttpConnection) Connector.open(url);
      InputStream in = connection.openInputStream();
      // The whole reply is read and discarded so the request is complete before the constructor
      // returns.
      while (in.read() != -1) {
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
