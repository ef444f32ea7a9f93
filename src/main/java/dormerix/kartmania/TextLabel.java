/*
 * Menu item that draws one string. With alignment 1 it is centred within the spacing, otherwise it
 * is left-aligned at x. Its height is the small-font line height, or 0 when the text is null.
 */
package dormerix.kartmania;

/**
 * Text label.
 */
public final class TextLabel
    extends MenuItem
{
  /**
   * Text to display
   */
  private String text;

  /**
   * Constructor.
   * @param text String
   */
  public TextLabel(String text)
  {
    this.text = text;
  }

  public void draw(GraphicsPainter g, int x, int y, int spacing,
                   int alignment)
  {
    if (alignment == 1)
    {
      GameScreen.drawText(g, text, x + spacing / 2, y, 17, 0);
    }
    else
    {
      GameScreen.drawText(g, text, x, y, 20, 0);
    }
  }

  public int getHeight()
  {
    if (text != null)
    {
      return Application.fontSmall.getLineHeight();
    }
    else
    {
      return 0;
    }
  }
}
