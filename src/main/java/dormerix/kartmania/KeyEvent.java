package dormerix.kartmania;

/**
 * A queued key event of the MainCanvas.
 */
public final class KeyEvent
{
  /** true when the key was pressed, false when released */
  public boolean _isActionSet;
  /** the key code */
  public int _flag;

  public KeyEvent(boolean pressed, int keyCode)
  {
    _isActionSet = pressed;
    _flag = keyCode;
  }
}
