package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

/**
 * Keypad text entry (the player's name). The digit keys type letters by
 * multi-tap (pressing the same key again within a second steps through its
 * letters), '*' or the clear key deletes the last character. <code>text</code> is in glyph form.
 */
public abstract class TextInputScreen
    extends GameScreen
{
  public String text;

  private static final String[] KEY_LETTERS =
      {
      " 0", ".-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8",
      "WXYZ9"};
  private static final int MAX_LENGTH = 10;
  private static final long MULTITAP_DELAY = 1000L;
  private static final int KEY_CLEAR = -8;

  private int lastKey = -1;
  private int letterIndex = 0;
  private long lastKeyTime = 0L;

  public TextInputScreen(String initialText)
  {
    text = initialText != null ? initialText : "";
  }

  /** Back to the main menu. */
  protected final void goBack()
  {
    Application.getScreenStack().setScreen(new MainMenu());
  }

  protected void onKeyPressed(int keyCode)
  {
    long now = System.currentTimeMillis();
    if (keyCode == Canvas.KEY_STAR || keyCode == KEY_CLEAR)
    {
      if (text.length() > 0)
      {
        text = text.substring(0, text.length() - 1);
      }
      lastKey = -1;
      return;
    }

    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
    {
      String letters = KEY_LETTERS[keyCode - Canvas.KEY_NUM0];
      if (keyCode == lastKey && now - lastKeyTime < MULTITAP_DELAY
          && text.length() > 0)
      {
        // next letter of the same key replaces the last one
        letterIndex = (letterIndex + 1) % letters.length();
        text = text.substring(0, text.length() - 1);
      }
      else
      {
        letterIndex = 0;
        if (text.length() >= MAX_LENGTH)
        {
          lastKey = -1;
          return;
        }
      }
      append(letters.charAt(letterIndex));
      lastKey = keyCode;
      lastKeyTime = now;
    }
  }

  private void append(char c)
  {
    text = text + Application.fontSmall.toGlyphIndices(String.valueOf(c));
  }

  public void build()
  {
    padding = GameConstants.marginS;
    margin = GameConstants.marginM;
    extraHeight = 0;
    rowHeight = Application.fontSmall.getLineHeight();
  }

  public void paintContent(GraphicsPainter g)
  {
    int centerX = panelLeft + (panelWidth >> 1);
    int y = panelTop + (panelHeight >> 1);

    g.drawImage(GameAssets.lineImage, centerX, y - rowHeight, 33);
    drawText(g, text, centerX, y, 3, 0);
    g.drawImage(GameAssets.lineImage, centerX, y + rowHeight, 17);

    // blinking cursor after the text
    if (((int) (animTime / 1.5f)) % 2 == 0)
    {
      int x = centerX + (getStringWidth(text, 0) >> 1);
      drawText(g, Application.fontSmall.toGlyphIndices("_"), x, y, 6, 0);
    }
  }
}
