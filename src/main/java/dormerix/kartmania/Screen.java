package dormerix.kartmania;

/**
 * Each screen is updated with elapsed time, painted and sent pointer events.
 */
public interface Screen
{
  public void update(float deltaTime);
  public void paint(GraphicsPainter g);

  public void onPointer(PointerEvent event);
  
  /**
   * Returns the screen's current state
   */
  
  public int getHeight();
}
