package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A menu or a table.
 * <p>
 * Plain menu (no columns): each entry of <code>titles</code> (glyph form,
 * addTitle) is a row. Table: <code>columns</code> holds a WeightedGroup per
 * column, rows of MenuItems are added with addItem(item, column) (column 0
 * starts a new row) and, when <code>hasTitle</code> is set, <code>titles</code>
 * holds the column headers.
 * <p>
 * UP/DOWN move the selection, FIRE acts as the select soft key (onLeftSoftKey);
 * subclasses handle LEFT/RIGHT in onSelect. With <code>showArrows2</code>
 * cleared the rows are a plain list: no highlight, no selection moves.
 */
public abstract class MenuScreen
    extends GameScreen
{
  protected Vector titles = new Vector();
  protected Vector columns = null;
  /** Rows of a table: MenuItem[] with one cell per column. */
  private Vector rows = new Vector();
  protected boolean hasTitle = false;
  protected boolean showArrows2 = true;
  public int selectedIndex = 0;
  /** First row on screen when the rows do not fit the panel. */
  private int firstRow = 0;
  private int visibleRows = 1;
  private int rowsTop = 0;
  /** Height kept free at the top of the panel (for a subclass's own drawing). */
  protected int infoHeight = 0;

  public abstract void onItemSelected(int index);

  public final void addTitle(String title)
  {
    titles.addElement(title);
  }

  /**
   * Column 0, or the first item, starts a new row with one cell per column. Items for a column
   * past the row width are dropped. Cells never filled stay null and are not drawn.
   */
  public final void addItem(MenuItem item, int column)
  {
    int count = columns != null ? columns.size() : 1;
    if (column == 0 || rows.size() == 0)
    {
      rows.addElement(new MenuItem[count]);
    }
    MenuItem[] row = (MenuItem[]) rows.lastElement();
    if (column < row.length)
    {
      row[column] = item;
    }
  }

  /** Removes the rows (before they are added again). */
  protected final void clearRows()
  {
    rows.removeAllElements();
  }

  /** Number of selectable rows. */
  private int getRowCount()
  {
    // In a table, titles are column headers, so the row count comes from rows.
    return columns == null ? titles.size() : rows.size();
  }

  public void build()
  {
    int lineHeight = Application.fontSmall.getLineHeight();
    // The row must fit the text with a gap above and below, and also the highlight image.
    rowHeight = Math.max(GameConstants.rowHeight,
                         lineHeight + 2 * GameConstants.lineGap);
    if (GameAssets.menuHighlight != null)
    {
      rowHeight = Math.max(rowHeight,
                           GameAssets.menuHighlight.image.getHeight());
    }
    padding = GameConstants.marginS;
    margin = GameConstants.marginS;
    // A header row plus the line image only exists for tables with titles.
    extraHeight = (columns != null && hasTitle)
        ? rowHeight + GameAssets.lineImage.image.getHeight() : 0;

    int count = getRowCount();
    // Clamps the selection to 0..count-1. With no rows it ends at 0.
    if (selectedIndex >= count)
    {
      selectedIndex = count - 1;
    }
    if (selectedIndex < 0)
    {
      selectedIndex = 0;
    }

    int top = panelTop + infoHeight;
    int height = panelHeight - infoHeight;
    // At least one row is always counted as visible. For example, height 200, padding 4, no header
    // and rows of 20 give 9 rows.
    visibleRows = Math.max(1, (height - 2 * padding - extraHeight) / rowHeight);
    // Scrolls just enough to keep the selection on screen, then avoids empty space at the bottom.
    // For example, 12 rows, 9 visible and selection 10 give firstRow 2.
    if (selectedIndex < firstRow)
    {
      firstRow = selectedIndex;
    }
    if (selectedIndex >= firstRow + visibleRows)
    {
      firstRow = selectedIndex - visibleRows + 1;
    }
    if (firstRow > count - visibleRows)
    {
      firstRow = Math.max(0, count - visibleRows);
    }

    if (extraHeight > 0)
    {
      // a table starts under its header row
      rowsTop = top + padding + extraHeight;
    }
    else
    {
      // a menu is centred in the free space
      rowsTop = top + (height - Math.min(count, visibleRows) * rowHeight) / 2;
    }
    if (showArrows2)
    {
      // Arrows appear only when rows overflow. In plain-list mode showArrows is left as it is.
      showArrows = count > visibleRows;
    }
  }

  public void paintContent(GraphicsPainter g)
  {
    int lineHeight = Application.fontSmall.getLineHeight();
    int textOffset = (rowHeight - lineHeight) / 2;
    int centerX = panelLeft + (panelWidth >> 1);

    // Clips to the panel so scrolled rows cannot draw outside it.
    g.setClip(0, panelTop, Application.screenWidth, panelHeight);

    if (extraHeight > 0)
    {
      int y = panelTop + infoHeight + padding;
      int x = getTableLeft();
      for (int c = 0; c < columns.size() && c < titles.size(); c++)
      {
        WeightedGroup col = (WeightedGroup) columns.elementAt(c);
        // Width is weight times panel width, truncated. Weight 0.3 on 200 px gives 60 px.
        int w = (int) (col.weight * panelWidth);
        String title = (String) titles.elementAt(c);
        if (title != null)
        {
          // Alignment 1 centres the header in its column; any other value left-aligns it.
          if (col.alignment == 1)
          {
            drawText(g, title, x + w / 2, y + textOffset, 17, 0);
          }
          else
          {
            drawText(g, title, x, y + textOffset, 20, 0);
          }
        }
        x += w;
      }
      g.drawImage(GameAssets.lineImage, centerX, y + rowHeight, 17);
    }

    int count = getRowCount();
    for (int i = firstRow; i < count && i < firstRow + visibleRows; i++)
    {
      int y = rowsTop + (i - firstRow) * rowHeight;
      if (showArrows2 && i == selectedIndex && GameAssets.menuHighlight != null)
      {
        g.drawImage(GameAssets.menuHighlight, centerX, y + rowHeight / 2, 3);
      }
      if (columns == null)
      {
        drawText(g, (String) titles.elementAt(i), centerX, y + textOffset, 17, 0);
      }
      else
      {
        MenuItem[] row = (MenuItem[]) rows.elementAt(i);
        int x = getTableLeft();
        for (int c = 0; c < row.length; c++)
        {
          WeightedGroup col = (WeightedGroup) columns.elementAt(c);
          int w = (int) (col.weight * panelWidth);
          if (row[c] != null)
          {
            row[c].draw(g, x, y + textOffset, w, col.alignment);
          }
          x += w;
        }
      }
    }

    // Restores the full clip for later drawing.
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
  }

  /** Left edge of a table: the columns are centred in the panel. */
  private int getTableLeft()
  {
    float total = 0.0f;
    for (int c = 0; c < columns.size(); c++)
    {
      total += ((WeightedGroup) columns.elementAt(c)).weight;
    }
    // Weights summing below 1 leave equal side margins. A sum of 0.95 on 200 px gives an offset of
    // 5.
    return panelLeft + (panelWidth - (int) (total * panelWidth)) / 2;
  }

  protected void onKeyPressed(int keyCode)
  {
  }

  /**
   * The menu acts on releases; presses are ignored.
   */
  protected void onKeyReleased(int keyCode)
  {
    int action = Application.toGameAction(keyCode);
    int count = getRowCount();
    if (action == Canvas.FIRE)
    {
      onLeftSoftKey();
    }
    else if (showArrows2 && count > 0)
    {
      if (action == Canvas.UP)
      {
        // Wraps around, so UP on row 0 goes to the last row. Adding count keeps the operand
        // non-negative.
        selectedIndex = (selectedIndex + count - 1) % count;
      }
      else if (action == Canvas.DOWN)
      {
        selectedIndex = (selectedIndex + 1) % count;
      }
    }
  }

  /** A tap on a row selects it, a tap on the selected row picks it. */
  public void handlePointer(PointerEvent event)
  {
    super.handlePointer(event);
    // Only unconsumed releases count, and none in plain-list mode.
    if (event.consumed || event.pressed || event.dragged || !showArrows2)
    {
      return;
    }
    if (event.y < rowsTop || event.y >= panelTop + panelHeight)
    {
      return;
    }
    // Rows are counted from the first visible row. Taps below the last row do nothing.
    int row = firstRow + (event.y - rowsTop) / rowHeight;
    if (row < getRowCount() && row < firstRow + visibleRows)
    {
      event.consumed = true;
      if (row == selectedIndex)
      {
        onLeftSoftKey();
      }
      else
      {
        selectedIndex = row;
      }
    }
  }
}
