package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Small text and arrow drawing for the canvases. A style is the colour to draw in; in the glyphs
 * style "{" is the arrow pointing down (more below) and "}" the one pointing up (more above).
 */
public final class ScrollArrows {
  /**
   * Colours are 0xRRGGBB. glyphs and selectedStyle use the same yellow as GameFont style 0.
   */
  public static int glyphs = 0xFFE400;
  public static int selectedStyle = 0xFFE400;
  public static int normalStyle = 0xFFFFFF;

  /** Draws an arrow 12 wide and 6 high with x its middle and y its top, whatever the anchor. */
  public static void draw(Graphics g, String arrow, int x, int y, int anchor, int style) {
    g.setColor(style);
    if (arrow.equals("{")) {
      g.fillTriangle(x - 6, y, x + 6, y, x, y + 6);
    } else {
      g.fillTriangle(x - 6, y + 6, x + 6, y + 6, x, y);
    }
  }

  /** Draws text in the given style; spacing is extra room between letters, none when 0. */
  public static void drawText(Graphics g, String text, int x, int y, int anchor, int spacing, int style) {
    g.setColor(style);
    // This is the default font, not GameFont's small bold one, so widths differ from Engine.font
    // text.
    g.setFont(Font.getDefaultFont());
    for (int i = 0; i < text.length(); i++) {
      // Characters are drawn one by one so spacing can go between them. For example, 6-pixel
      // letters with spacing 1 step 7 apart.
      g.drawChar(text.charAt(i), x, y, anchor);
      x += g.getFont().charWidth(text.charAt(i)) + spacing;
    }
  }
}
