package unnamed;

import java.util.TimerTask;

/** Closes the "connection failed" message of the design canvas and goes back to the editor. */
final class FailureReturnTask extends TimerTask {
  private final DesignCanvas canvas;

  FailureReturnTask(DesignCanvas canvas) {
    this.canvas = canvas;
  }

  public void run() {
    canvas.isRequesting = false;
    canvas.showMessage = false;
    canvas.inEditor = true;
    canvas.screenState = 0;
    // The task stops its own timer, so it runs once. returnTimer must still be set when it fires.
    canvas.returnTimer.cancel();
    canvas.returnTimer = null;
  }
}
