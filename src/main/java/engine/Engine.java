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

/** MIDlet base: holds the objects every screen reaches through static names. */
public abstract class Engine extends MIDlet {
  /**
   * Set by the constructor, so there is one instance per process and the last Engine built wins.
   */
  public static Engine instance;
  public static Display display;
  public static GameFont font = new GameFont();
  public static MenuScreen menu;
  public static DesignCanvas designCanvas;
  public static Canvas mainCanvas;
  public static ImageScaler imageScaler;
  public static String userName;
  public static String email;
  public static String country;

  /**
   * Not set by this constructor. DetailsForm's confirm reads submitForm, so it must be set before
   * a confirm is chosen.
   */
  public ScoreSubmitForm submitForm;
  public DetailsForm detailsForm;
  public CountryPicker countryPicker;

  /** @param version the edition name of the application */
  protected Engine(String version) {
    // Set before the screens below are built, so their constructors already find instance and
    // display.
    instance = this;
    display = Display.getDisplay(this);
    menu = new MenuScreen();
    detailsForm = new DetailsForm();
  }

  /** Builds the screens and shows the first one. */
  public abstract void startGame();
}
