/*
 * Static image slots shared by all screens, with nothing loaded here. Each field stays null until
 * some screen assigns it, so code that draws one must run after the code that fills it. Single
 * fields hold one picture and the arrays hold sets of pictures.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Every image the screens draw, loaded once by the screen that first needs it. */
public final class Images {
  public static Image intro;
  public static Image loading;
  public static Image sound;
  public static Image menuBackground;
  public static Image button0;
  public static Image button1;
  public static Image button2;
  public static Image colorOn;
  public static Image colorPanel;
  public static Image designPanel;
  public static Image shapePanel;
  public static Image grid;
  public static Image hand;
  /**
   * The array lengths and what each index means are fixed by whichever code fills these arrays;
   * until then each array field is null itself, not just empty.
   */
  public static Image[] bulbsOff;
  public static Image[] bulbsOn;
  public static Image[] bulbThumbs;
  public static Image[] colorTabButtons;
  public static Image[] designTabButtons;
  public static Image[] shapeTabButtons;
  public static Image menuItem;
  public static Image menuItemSelected;
  public static Image listRow;
  public static Image arrowDown;
  public static Image arrowRight;
  public static Image dot;
  public static Image starEmpty;
  public static Image starFull;
  public static Image topTabOn;
  public static Image topTabOff;
  public static Image latestTabOn;
  public static Image latestTabOff;
  public static Image myDesignsTabOn;
  public static Image myDesignsTabOff;
  public static Image title;
  public static Image selectMark;
}
