package engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text drawer behind Engine.font: four colour styles over the system font, and anchors that
 * also take VCENTER, which Graphics.drawString refuses for text.
 */
public final class GameFont {
  // 0 highlight, 1 on light buttons, 2 on dark ground, 3 on a white selection bar
  private static final int[] COLORS = { 0xFFE400, 0x000000, 0xFFFFFF, 0x000000 };
  private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  /**
   * Valid styles are 0 to 3, the indexes of COLORS; any other makes drawString throw. The default
   * 2 is white.
   */
  private int style = 2;

  public void setStyle(int style) {
    this.style = style;
  }

  public void drawString(Graphics g, String s, int x, int y, int anchor) {
    if ((anchor & Graphics.VCENTER) != 0) {
      // Moves y up by half the font height, so the text's middle sits on y. For example, height 14
      // puts the top 7 pixels above y.
      y -= FONT.getHeight() / 2;
      anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
    }
    g.setFont(FONT);
    g.setColor(COLORS[style]);
    g.drawString(s, x, y, anchor);
  }
}
