package dormerix.kartmania;

/**
 * A queued pointer event of the MainCanvas.
 */
public final class PointerEvent
{
  public int x;
  public int y;
  public boolean pressed;
  public boolean dragged;
  /** Set by the screen part that handled the event */
  public boolean consumed = false;

  public PointerEvent(int x, int y, boolean pressed, boolean dragged)
  {
    this.x = x;
    this.y = y;
    this.pressed = pressed;
    this.dragged = dragged;
  }
}
