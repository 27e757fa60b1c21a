package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CountryPicker;
import unnamed.DesignCanvas;
import unnamed.DetailsForm;
import unnamed.ImageScaler;
import unnamed.MenuScreen;
import unnamed.ScoreSubmitForm;

/**
 * MIDlet base: holds the objects every screen reaches through static names. Some objects go by
 * several names (instance / midlet, menu / scoreScreen, designCanvas / gameScreen / canvas,
 * screen / mainCanvas); each group is one object.
 */
public abstract class Engine extends MIDlet {
  public static Engine instance;
  public static Engine midlet;
  public static Display display;
  public static GameFont font = new GameFont();
  public static MenuScreen menu;
  public static MenuScreen scoreScreen;
  public static DesignCanvas designCanvas;
  public static DesignCanvas gameScreen;
  public static DesignCanvas canvas;
  public static Canvas screen;
  public static Canvas mainCanvas;
  public static ImageScaler imageScaler;
  public static String userName;
  public static String email;
  public static String country;

  public ScoreSubmitForm submitForm;
  public DetailsForm detailsForm;
  public CountryPicker countryPicker;

  /** @param version the edition name of the application */
  protected Engine(String version) {
    instance = midlet = this;
    display = Display.getDisplay(this);
    menu = scoreScreen = new MenuScreen();
    detailsForm = new DetailsForm();
  }

  /** Builds the screens and shows the first one. */
  public abstract void startGame();
}
