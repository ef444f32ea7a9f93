package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen of wrapped text (glyph form) that UP/DOWN scroll when it does not
 * fit the panel. Made with (true, owner), either soft key returns to the
 * owner; subclasses give the soft keys their own meaning.
 */
public class ScrollingTextList
    extends GameScreen
{
  private boolean returnToOwner;
  private GameScreen owner;
  private Vector lines = new Vector();
  /** Index of the first line on screen. */
  private int firstLine = 0;
  private int visibleLines = 1;
  /** Font of the text (GameScreen.drawText font index). */
  private static final int FONT = 2;

  public ScrollingTextList(boolean returnToOwner)
  {
    this(returnToOwner, null);
  }

  public ScrollingTextList(boolean returnToOwner, GameScreen owner)
  {
    this.returnToOwner = returnToOwner;
    this.owner = owner;
  }

  /**
   * Sets the text; delim (plain form, e.g. "+") breaks lines, long lines wrap.
   */
  public final void setText(String text, String delim)
  {
    // Wraps to the screen width less a margin on each side. The result is a new Vector assigned in
    // one step, so paintContent sees either the old list or the new one whole.
    lines = ImageUtils.wrapText(text, delim,
                                Application.screenWidth - 2 * GameConstants.marginM,
                                FONT);
    // New text always starts at the top.
    firstLine = 0;
  }

  public void build()
  {
    padding = GameConstants.marginS;
    margin = GameConstants.marginM;
    extraHeight = 0;
    rowHeight = getFont().getLineHeight();
    // At least one line, even when the panel is shorter than a row. For example, panelHeight 100,
    // padding 4 and rowHeight 20 give (100 - 8) / 20 = 4 lines.
    visibleLines = Math.max(1, (panelHeight - 2 * padding) / rowHeight);
    // After a resize, the last page is kept full rather than left with empty rows.
    if (firstLine > lines.size() - visibleLines)
    {
      firstLine = Math.max(0, lines.size() - visibleLines);
    }
    showArrows = lines.size() > visibleLines;
  }

  private static BitmapFont getFont()
  {
    return Application.fontLarge;
  }

  public void paintContent(GraphicsPainter g)
  {
    // setText may run on another thread (SyncScreen): draw one Vector
    Vector text = lines;
    // Clamped again, because the lines may have changed since build or scroll. For example, 10
    // lines, 4 visible and firstLine 8 give first 6.
    int first = Math.max(0, Math.min(firstLine, text.size() - visibleLines));
    int shown = Math.min(text.size() - first, visibleLines);
    int y = panelTop + padding;
    if (text.size() <= visibleLines)
    {
      // short text: centred in the panel
      y = panelTop + (panelHeight - shown * rowHeight) / 2;
    }
    g.setClip(0, panelTop, Application.screenWidth, panelHeight);
    for (int i = 0; i < shown; i++)
    {
      drawText(g, (String) text.elementAt(first + i),
               panelLeft + (panelWidth >> 1), y + i * rowHeight, 17, FONT);
    }
    // The clip goes back to the full screen for whatever is drawn next.
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
  }

  private void scroll(int delta)
  {
    // The upper clamp can go below 0 when the text fits, and the lower clamp then resets it. For
    // example, 3 lines and 5 visible give -2, then 0.
    firstLine += delta;
    if (firstLine > lines.size() - visibleLines)
    {
      firstLine = lines.size() - visibleLines;
    }
    if (firstLine < 0)
    {
      firstLine = 0;
    }
  }

  protected void onKeyPressed(int keyCode)
  {
  }

  /**
   * Scrolling happens on key release; a press does nothing.
   */
  protected void onKeyReleased(int keyCode)
  {
    int action = Application.toGameAction(keyCode);
    if (action == Canvas.UP)
    {
      scroll(-1);
    }
    else if (action == Canvas.DOWN)
    {
      scroll(1);
    }
  }

  /** A tap in the upper / lower half of the text scrolls up / down. */
  public void handlePointer(PointerEvent event)
  {
    super.handlePointer(event);
    // Only a release that nothing else consumed scrolls.
    if (event.consumed || event.pressed || event.dragged)
    {
      return;
    }
    if (event.y >= panelTop && event.y < panelTop + panelHeight)
    {
      scroll(event.y < panelTop + panelHeight / 2 ? -1 : 1);
    }
  }

  private void close()
  {
    // Made with false, close does nothing.
    if (returnToOwner)
    {
      Application.getScreenStack().setScreen(owner);
    }
  }

  protected void onRightSoftKey()
  {
    close();
  }

  protected void onLeftSoftKey()
  {
    close();
  }
}
