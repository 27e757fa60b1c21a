package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Callers must handle null: only IOException is caught, and a missing resource does not throw.
 */
public final class ImageLoader {
  /** The image at a resource path, or null (with the error printed) when it can't be read. */
  public static Image load(String path) {
    try {
      return Image.createImage(path);
    } catch (IOException e) {
      System.out.println("no image " + path + ": " + e);
      return null;
    }
  }
}
