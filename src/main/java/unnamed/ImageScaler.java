package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageScaler {
  /** A nearest-neighbour copy of img at w x h pixels, transparency kept. */
  public Image scale(Image img, int w, int h) {
    int srcW = img.getWidth();
    int srcH = img.getHeight();
    int[] src = new int[srcW * srcH];
    img.getRGB(src, 0, srcW, 0, 0, srcW, srcH);
    int[] dst = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Multiplying before dividing keeps indexes inside the source. Scaling 300 wide to 150
        // reads every second column and every second row.
        dst[y * w + x] = src[(y * srcH / h) * srcW + x * srcW / w];
      }
    }
    return Image.createRGBImage(dst, w, h, true);
  }
}
