package dormerix.kartmania;

/**
 * A queued key event of the MainCanvas.
 */
public final class KeyEvent
{
  /** true when the key was pressed, false when released */
  public boolean pressed;
  /** the key code */
  public int keyCode;

  /**
   * A plain holder; both fields are public and not final.
   */
  public KeyEvent(boolean pressed, int keyCode)
  {
    this.pressed = pressed;
    this.keyCode = keyCode;
  }
}
