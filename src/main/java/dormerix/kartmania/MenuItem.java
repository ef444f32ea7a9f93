package dormerix.kartmania;

/**
 * One cell of a MenuScreen row (see TextLabel).
 */
public abstract class MenuItem
{
  /**
   * Draws the item.
   * @param g painter
   * @param x left edge of the item's column
   * @param y top of the row
   * @param spacing width of the column
   * @param alignment the column's alignment (1 = centred, else left)
   */
  public abstract void draw(GraphicsPainter g, int x, int y, int spacing,
                            int alignment);

  public abstract int getHeight();
}
