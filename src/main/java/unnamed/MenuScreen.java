/*
 * Menu state machine: state 0 shows a loading bar, 110 asks about sound, 1 shows the intro image
 * and 2 is the main menu, with 4 the pause menu, 5 and 13 score notices, 22 instructions, 24 the
 * score table, 26 the about text, 97 a scrolling story and 98 the hand-off to the design canvas.
 * keyPressed mostly changes state or sets backRequested and fireRequested; paint acts on those
 * flags on the next frame and advances the timed states. State changes made through setState are
 * written to Engine.menu, while a few branches assign state directly.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class MenuScreen extends BaseScreen implements Callback {
  /* menu variables */
  private String[] pauseMenuItems = { "Continue", "New Game", "Main Menu", "Exit" };
  
  private String[] mainMenuItems = { "New Design", "Instructions", "My Designs", "Popular Designs", "About Nimbus Games", "Exit" };
  private String[] introText = { 
    "Located in the heart", 
    " of the Siberian far east,", 
    " Uranium Inc is the world's", 
    " largest supplier of enriched ", 
    "uranium and true to the", 
    " free wheeling ways of", 
    " the post Soviet republics,", 
    "if you got the money, ", 
    "Uranium Inc will deliver ", 
    "the goods. As the factory ", 
    "manager, you need to ", 
    "ensure that you distribute", 
    " the containers based on ", 
    "their colour codes. Mix", 
    " things up and your boss", 
    " may not be too forgiving...." };
  private String[] scoreText = { 
    "Retrieval of International", 
    "Scorecard depends on", 
    "carrier network and", 
    "handset compatibility" };
  private String[] submitText = { 
    "Submit your score to", 
    "compete with gamers all", 
    "around World.(This", 
    "feature will depend on", 
    "carrier networks and", 
    "handset compatibility)" };
  private String[] instructionsText = { 
    "Be a dot artist and create designs", 
    " that you can share with friends", 
    " and upload for others to ", 
    "view and vote.", 
    "Make your design", 
    "Press '0' to activate the menu ", 
    "and choose your colour palette.", 
    " You can even 'electrify' each", 
    " colour by choosing the electric", 
    " symbol. You also have a choice", 
    " pre-determined shapes and ", 
    "designs to use if you wish.", 
    "Save your creation", 
    "Once you are ready, click ", 
    "on 'Save', give your creation", 
    " a name and you have the", 
    " choice to either submit it", 
    " for others to view or save", 
    " to your folder.", 
    "Send to friend", 
    "From the menu, you have ", 
    "the option to send your ", 
    "design to a friend by MMS.", 
    " Add a personalised message", 
    " and just click send to share", 
    " your creativity.", 
    "Vote for popular designs", 
    "Click on popular designs to ", 
    "check out designs created ", 
    "by others. If you have an ", 
    "opinion you can vote on ", 
    "the designs too. View your", 
    " own submitted designs ", 
    "and see the votes you ", 
    "have received." };
  
  private String[] aboutText = { 
    "Did you know that Fugu", 
    "is a fatal delicacy?", 
    "Now experience the", 
    "same heart pounding ", 
    "yet deliciously prepared", 
    "menu of games @", 
    "www.nimbusgames.example.", 
    "What r u waiting for?", 
    "Get Hooked!" };
  /* menu variables */
  
  /* menu methods */
  public final void load() {
    // The player loops indefinitely (loop count -1); if createPlayer fails, music stays null and
    // the menu runs silently, and the images below still load.
    String mime = "audio/midi";
    String path = "/bg.mid";
    InputStream inputStream = getClass().getResourceAsStream(path);
    try {
      music = Manager.createPlayer(inputStream, mime);
      music.prefetch();
      music.realize();
      music.setLoopCount(-1);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (MediaException e) {
      e.printStackTrace();
    }
    Images.menuBackground = ImageLoader.load("/menu.png");
    Images.button0 = ImageLoader.load("/btn0.png");
    Images.button1 = ImageLoader.load("/btn1.png");
    Images.button2 = ImageLoader.load("/btn2.png");
  }
  
  /**
   * Each key case may test several states, so one press can act in whichever state matches; a
   * return skips the checks that follow.
   */
  public final void keyPressed(int key) {
    switch (key) {
    case -7: 
    case Canvas.KEY_POUND: 
      if (state == 5) {
        setState(2);
        dirty = true;
      }
      // Only a flag is set here; paint of these screens performs the return to the main menu.
      if ((state == 26) || (state == 22) || (state == 24) || (state == 7)) {
        backRequested = true;
      }
      // The score is saved through the existing submit form before returning to the main menu.
      if (state == 13) {
        Engine.instance.submitForm.saveGame();
        setState(2);
      }
      // Answering no at the sound prompt stops music and moves to the intro image; state is set
      // directly, so lastState and Engine.menu are left unchanged.
      if (state == 110) {
        stopMusic();
        state = 1;
        return;
      }
      break;
    case -6: 
    case Canvas.KEY_STAR: 
      if (state == 13) {
        Engine.instance.submitForm = new ScoreSubmitForm();
        ScoreSubmitForm.score = 0;
        Engine.display.setCurrent(Engine.instance.submitForm);
      }
      // Answering yes starts the looping music before the intro image.
      if (state == 110) {
        resumeMusic();
        state = 1;
        return;
      }
      break;
    // Left and right do nothing on any menu screen.
    case -4: 
    case Canvas.KEY_NUM6: 
      return;
    case -3: 
    case Canvas.KEY_NUM4: 
      return;
    // Selection moves up but never below 0; page is always lowered, and drawPagedList clamps it
    // when next painted.
    case Canvas.UP: 
    case Canvas.KEY_NUM2: 
      if ((state == 2) || (state == 4) || (state == 40) || (state == 50)) {
        selected = (selected > 0 ? selected - 1 : 0);
      }
      if (state == 7) {
        selected = (selected > 0 ? selected - 1 : 0);
      }
      page -= 1;
      return;
    case Canvas.DOWN: 
    case Canvas.KEY_NUM8: 
      // The main menu has six items, so moving down from item 5 wraps to 0, while the pause menu
      // stops at its last item.
      if (state == 2) {
        selected = (selected < 5 ? selected + 1 : 0);
      }
      if (state == 4) {
        selected = (selected < pauseMenuItems.length - 1 ? selected + 1 : pauseMenuItems.length - 1);
      }
      page += 1;
      return;
    case Canvas.FIRE: 
    case Canvas.KEY_NUM5: 
      System.out.println("k=" + key);
      // The pause menu's choice is carried out by paint when it sees fireRequested.
      if (state == 4)
        fireRequested = true;
      if ((state == 26) || (state == 22) || (state == 24) || (state == 7)) {
        backRequested = true;
        dirty = true;
      }
      if (state == 97) {
        setState(98);
      }
      if (state == 2) {
        switch (selected) {
        // New Design: music is stopped first and the selection reset before loading the design
        // canvas.
        case 0: 
          stopMusic();
          selected = 0;
          
          setState(98);
          
          break;
        case 1: 
          // page 0 is raised to 1 when the instructions are drawn, so they always open on the
          // first page.
          setState(22);
          page = 0;
          dirty = true;
          
          break;
        case 2: 
          // My Designs opens the design canvas outside the editor with its menus closed and
          // screenState 2.
          Engine.designCanvas.inEditor = false;
          Engine.designCanvas.isDesignMenuOpen = false;
          Engine.designCanvas.isListOpen = false;
          Engine.designCanvas.screenState = 2;
          setState(98);
          
          break;
        case 3: 
          // Popular Designs starts a DataLoader request and asks the design canvas to show a
          // message while it waits.
          Engine.designCanvas.inEditor = true;
          Engine.designCanvas.isDesignMenuOpen = false;
          Engine.designCanvas.isListOpen = false;
          Engine.designCanvas.isRequesting = true;
          new DataLoader("http://nimbusgames.example/score/getscore.asp");
          Engine.designCanvas.showMessage = true;
          Engine.designCanvas.listMode = 0;
          setState(98);
          
          break;
        case 4: 
          setState(26);
          page = 0;
          
          break;
        case 5: 
          // Exit asks the MIDlet to end and then releases the player.
          Engine.instance.notifyDestroyed();
          if (music != null) {
            music.close();
          }
          break;
        }
      }
      // Any fire press on the intro image moves to the main menu.
      if (state == 1)
        setState(2);
      break;
    case Canvas.KEY_NUM0: 
      return;
    default: 
      break;
    }
  }
  
  public final void paint(Graphics g) {
    // The clip reaches 30 rows below the 240-pixel screen, and that extra strip is cleared to
    // black on every frame.
    g.setClip(0, 0, 320, 240 + 30);
    g.setColor(0);
    g.fillRect(0, 240, 320, 240 + 30);
    // frame counts paints and returns to 0 after reaching 2000.
    if (frame < 2000)
      frame += 1;
    else
      frame = 0;
    switch (state) {
    case 0: 
      g.setColor(16777215);
      g.fillRect(0, 0, 320, 240 + 30);
      // progress rises once per paint; on paint 21 it reaches 21 and the bar is 105 pixels wide,
      // just inside the 106-pixel outline, and paint 22 switches to the sound prompt with progress
      // reset.
      if (progress <= 20) {
        progress += 1;
      } else {
        state = 110;
        progress = 0;
      }
      g.setColor(0);
      
      g.drawRect(108, 218 + 1, 106, 8);
      g.setColor(16711680);
      g.fillRect(109, 219 + 1, progress * 5, 7);
      g.drawImage(Images.loading, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      return;
    case 1: 
      // The loading and sound images are not drawn after this point, so they are dropped and
      // collection is requested.
      if (Images.loading != null) {
        Images.loading = null;
        System.gc();
      }
      if (Images.sound != null) {
        Images.sound = null;
        System.gc();
      }
      g.drawImage(Images.intro, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      return;
    case 2: 
      if (Images.intro != null) {
        Images.intro = null;
        System.gc();
      }
      g.drawImage(Images.menuBackground, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      for (int i = 0; i < mainMenuItems.length; i++) {
        Engine.font.setStyle(1);
        if (selected == i) {
          // The selected row stacks two button images, while other rows draw the plain button;
          // rows are 18 pixels apart from y 118.
          g.drawImage(Images.button0, 160, 118 + i * 18, Graphics.HCENTER | Graphics.VCENTER);
          g.drawImage(Images.button1, 160, 118 + i * 18, Graphics.HCENTER | Graphics.VCENTER);
          
          Engine.font.drawString(g, mainMenuItems[i], 160, 115 + i * 18, Graphics.HCENTER | Graphics.TOP);
        } else {
          g.drawImage(Images.button2, 160, 118 + i * 18, Graphics.HCENTER | Graphics.VCENTER);
          Engine.font.drawString(g, mainMenuItems[i], 160, 115 + i * 18, Graphics.HCENTER | Graphics.TOP);
        }
      }
      return;
    case 4: 
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      for (int i = 0; i < pauseMenuItems.length; i++) {
        // The selected item is drawn 2 pixels left and up of the others, in a different font
        // style.
        if (i == selected) {
          Engine.font.setStyle(0);
          Engine.font.drawString(g, pauseMenuItems[i], 18, 108 + i * 20, Graphics.LEFT | Graphics.TOP);
        } else {
          Engine.font.setStyle(2);
          Engine.font.drawString(g, pauseMenuItems[i], 20, 110 + i * 20, Graphics.LEFT | Graphics.TOP);
        }
      }
      if (fireRequested) {
        switch (selected) {
        case 0: 
          // Continue returns to the design canvas without resetting it.
          MainCanvas.show(Engine.designCanvas, false, true, true);
          break;
        case 1: 
          setState(98);
          break;
        case 2: 
          // Main Menu sets pending to 999 with subIndex 0, so IntroScreen's paint restores
          // selection 0 when it next shows this menu.
          lastState = 2;
          dirty = true;
          pending = 999;
          subIndex = 0;
          Engine.menu.state = 2;
          Engine.menu.selected = 0;
          break;
        case 3: 
          Engine.instance.notifyDestroyed();
          break;
        }
        
        // Cleared after acting so the choice runs once per fire press.
        fireRequested = false;
        return;
      }
      break;
    case 5: 
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      for (int i = 0; i < scoreText.length; i++) {
        Engine.font.setStyle(2);
        
        Engine.font.drawString(g, scoreText[i], 160, 120 + i * 20, Graphics.HCENTER | Graphics.TOP);
      }
      
      g.setColor(0);
      g.fillRect(0, 240 - 30, 320, 30);
      Engine.font.drawString(g, "BACK", 320 - 5, 235, Graphics.RIGHT | Graphics.BOTTOM);
      Engine.font.drawString(g, "CONTINUE", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
      return;
    case 13: 
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      Engine.font.setStyle(2);
      for (int i = 0; i < submitText.length; i++) {
        Engine.font.drawString(g, submitText[i], 160, 60 + i * 20, Graphics.HCENTER | Graphics.TOP);
      }
      
      g.setColor(0);
      g.fillRect(0, 240 - 30, 320, 30);
      Engine.font.drawString(g, "YES", 5, 200, Graphics.LEFT | Graphics.TOP);
      Engine.font.drawString(g, "NO", 320 - 5, 200, Graphics.RIGHT | Graphics.TOP);
      return;
    case 22: 
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      
      drawPagedList(g, instructionsText, 160, 70, 7, 20);
      
      g.setColor(0);
      g.fillRect(0, 240 - 30, 320, 30);
      Engine.font.setStyle(2);
      
      Engine.font.drawString(g, "BACK(#)", 320 - 5, 235, Graphics.RIGHT | Graphics.BOTTOM);
      if (backRequested) {
        setState(2);
        backRequested = false;
        return;
      }
      break;
    case 24: 
      // The clip is narrowed back to the 240-pixel screen before the table is drawn.
      g.setClip(0, 0, 320, 240);
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.setColor(16777215);
      
      g.drawRect(26, 87, 185, 127);
      g.setColor(0);
      
      g.fillRect(26 + 1, 87 + 1, 184, 18);
      g.setColor(4079166);
      for (int i = 0; i < 3; i++) {
        // Two interleaved sets of 18-pixel bands shade the rows: the first at y 106, 142 and 178,
        // the second at y 124, 160 and 196.
        g.fillRect(26 + 1, 86 + (i * 18 << 1) + 20, 184, 18);
      }
      g.setColor(2763306);
      for (int i = 0; i < 3; i++) {
        g.fillRect(26 + 1, 87 + ((i * 18 << 1) + 17 + 20), 184, 18);
      }
      
      Engine.font.drawString(g, "TOP SCORE", 160, 70, Graphics.HCENTER | Graphics.TOP);
      Engine.font.drawString(g, "Rank", 35, 96, Graphics.LEFT | Graphics.TOP);
      Engine.font.drawString(g, "Score", 110, 96, Graphics.LEFT | Graphics.TOP);
      g.setColor(16777215);
      
      // Three adjacent lines at x 88 to 90 form a thick column divider.
      g.drawLine(89, 87, 89, 214);
      g.drawLine(89 + 1, 87, 89 + 1, 214);
      g.drawLine(89 - 1, 87, 89 - 1, 214);
      // Five ranks are listed 18 pixels apart from y 110, with 0 scores shown as "---".
      for (int i = 0; i < 5; i++)
      {
        String score;
        if (scores[i] == 0) {
          score = "---";
        } else
          score = String.valueOf(scores[i]);
        Engine.font.drawString(g, String.valueOf(i + 1), 42, 96 + 14 + i * 18, Graphics.LEFT | Graphics.TOP);
        Engine.font.drawString(g, score, 113, 96 + 14 + i * 18, Graphics.LEFT | Graphics.TOP);
      }
      
      g.setColor(0);
      g.fillRect(0, 240 - 30, 320, 30);
      Engine.font.setStyle(2);
      Engine.font.drawString(g, "BACK(#)", 320 - 5, 235, Graphics.RIGHT | Graphics.BOTTOM);
      if (backRequested) {
        setState(2);
        backRequested = false;
        return;
      }
      break;
    case 26: 
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      
      drawPagedList(g, aboutText, 160, 70, 7, 20);
      
      g.setColor(0);
      g.fillRect(0, 240 - 30, 320, 30);
      Engine.font.setStyle(2);
      Engine.font.drawString(g, "BACK(#)", 320 - 5, 235, Graphics.RIGHT | Graphics.BOTTOM);
      if (backRequested) {
        setState(2);
        backRequested = false;
        return;
      }
      break;
    case 97: 
      g.setClip(0, 0, 320, 240);
      g.drawImage(Images.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
      Engine.font.setStyle(2);
      for (int i = 0; i < introText.length; i++) {
        // Only lines whose y lies between 70 and 260 are drawn.
        if ((70 + i * 20 + scrollY >= 70) && (70 + i * 20 + scrollY <= 260)) {
          Engine.font.drawString(g, introText[i], 160, 70 + i * 20 + scrollY, Graphics.HCENTER | Graphics.TOP);
        }
      }
      
      // scroll the story upward, wrapping back to the bottom once it has passed
      scrollY = (scrollY > -20 * introText.length ? scrollY - 1 : 190);
      return;
    case 98: 
      // stopMusic waits until a started player has stopped, so the check below passes on this
      // frame.
      stopMusic();
      if (isStopped()) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        Engine.font.setStyle(2);
        Engine.font.drawString(g, "loading...", 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        // The design canvas's vote score and state are reset before it is shown, so each entry
        // starts fresh.
        Engine.designCanvas.voteScore = 0;
        Engine.designCanvas.reset();
        MainCanvas.show(Engine.designCanvas, false, true, true);
      }
      break;
    case 110: 
      // The sound prompt stays until * or # is pressed.
      g.setColor(16777215);
      g.fillRect(0, 0, 320, 240);
      g.drawImage(Images.sound, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      g.setColor(0);
      g.fillRect(0, 220, 320, 20);
      
      Engine.font.setStyle(2);
      Engine.font.drawString(g, "YES(*)", 5, 235, Graphics.LEFT | Graphics.BOTTOM);
      Engine.font.drawString(g, "NO(#)", 315, 235, Graphics.RIGHT | Graphics.BOTTOM);
      return;
    default: 
      break;
    }
  }
  
  public final void keyReleased(int key) {}
}
