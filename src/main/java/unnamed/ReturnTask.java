package unnamed;

import engine.Engine;

import java.util.TimerTask;


/** Leaves the submit form's closing alert for the full-screen canvas. */
final class ReturnTask extends TimerTask {
  /** @param form the form whose alert is left; it is not shown again */
  ReturnTask(ScoreSubmitForm form) {
  }

  /**
   * Full-screen mode is set again before the shared canvas is shown, as MessageSender does.
   */
  public void run() {
    Engine.mainCanvas.setFullScreenMode(true);
    Engine.display.setCurrent(Engine.mainCanvas);
  }
}
