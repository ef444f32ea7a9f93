/*
 * Shows one track's local best times from Application.bestResults: paintContent draws the track
 * name with flashing arrows, a divider and numbered rows of name and time, and update drives the
 * arrow animation. LEFT or RIGHT key releases and taps in the panel move trackIndex through
 * BestResultsStore.trackIds, wrapping at both ends; the right soft key opens the main menu.
 */
package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The local best times of each track (BestResultsStore); LEFT and RIGHT
 * change the track, the back soft key returns to the results page.
 */
public final class BestResultsScreen
    extends GameScreen
{
  /**
   * Index into both BestResultsStore.trackIds and Application.bestResults.resultsPerTrack; step
   * keeps it in range.
   */
  private int trackIndex = 0;
  /** Rows shown even when the track has fewer results. */
  private static final int MIN_ROWS = 5;

  public BestResultsScreen()
  {
    setImages(null, GameAssets.sbBack);
    setTexts(null, Application.texts.getText(OptionsScreen.languageIndex,
                                             "SOFT_BUTTON_BACK"));
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "RECORDS_LOCAL")));
  }

  public final void build()
  {
  }

  public final void paintContent(GraphicsPainter g)
  {
    // track name and the arrows that change it
    int x = (Application.screenWidth / 16) * 2;
    String label = Application.texts.getText(OptionsScreen.languageIndex,
                                             "ID_TRACK_NAME");
    int textWidth = getStringWidth(label, 0);
    drawText(g, label, x, panelTop, 6, 0);
    drawText(g, Application.texts.getText(OptionsScreen.languageIndex,
                                          BestResultsStore.trackIds[trackIndex]),
             x + textWidth, panelTop, 6, 0);
    // animTime grows by 3 per second, so the two arrow frames swap about three times a second.
    g.drawImage(GameAssets.lapArrowImages[(int) animTime % 2],
                (Application.screenWidth / 16) * 13, panelTop, 6);

    int lineHeight = Application.fontSmall.getLineHeight();
    int y = panelTop + lineHeight;
    g.drawImage(GameAssets.lineImage, Application.screenWidth >> 1, y, 3);
    y += lineHeight;

    Vector records = Application.bestResults.resultsPerTrack[trackIndex];
    // At least five rows, but never more than fit below the divider: with panelTop 40, panelHeight
    // 120 and a 12 pixel line, y is 64 and (160 - 64) / 12 allows 8.
    int rows = Math.max(MIN_ROWS, records.size());
    rows = Math.min(rows, (panelTop + panelHeight - y) / lineHeight);
    String none = Application.fontSmall.toGlyphIndices("...");
    for (int i = 0; i < rows; i++)
    {
      int rowY = y + i * lineHeight;
      drawText(g, Application.fontSmall.toGlyphIndices((i + 1) + "."),
               (Application.screenWidth / 16) * 2, rowY, 3, 0);
      // Rows past the stored results show "..." in both the name and the time column.
      if (i < records.size())
      {
        RecordEntry entry = (RecordEntry) records.elementAt(i);
        drawText(g, entry.name, (Application.screenWidth / 16) * 7, rowY, 3, 0);
        drawText(g, Application.fontSmall.toGlyphIndices(
            HudPainter.formatTime(entry.time)),
                 (Application.screenWidth / 16) * 13, rowY, 3, 0);
      }
      else
      {
        drawText(g, none, (Application.screenWidth / 16) * 7, rowY, 3, 0);
        drawText(g, none, (Application.screenWidth / 16) * 13, rowY, 3, 0);
      }
    }
  }

  public final void update(float t)
  {
    animTime += t * 3.0f;
  }

  protected final void onLeftSoftKey()
  {
  }

  protected final void onRightSoftKey()
  {
    Application.getScreenStack().setScreen(new MainMenuScreen());
  }

  protected final void onKeyPressed(int keyCode)
  {
  }

  protected final void onKeyReleased(int keyCode)
  {
    int action = Application.toGameAction(keyCode);
    if (action == Canvas.LEFT)
    {
      step(-1);
    }
    else if (action == Canvas.RIGHT)
    {
      step(1);
    }
  }

  private void step(int delta)
  {
    int count = BestResultsStore.trackIds.length;
    // Adding count keeps the left operand non-negative, since Java's % keeps the sign: with 16
    // tracks, 0 - 1 + 16 gives 15.
    trackIndex = (trackIndex + delta + count) % count;
  }

  /** A tap left of the arrows shows the previous track, on them the next. */
  public final void handlePointer(PointerEvent event)
  {
    super.handlePointer(event);
    // Only a release that was not a drag, within the panel's height, changes the track.
    if (!event.pressed && !event.dragged
        && event.y >= panelTop && event.y < panelTop + panelHeight)
    {
      if (event.x < (Application.screenWidth * 13) / 16)
      {
        step(-1);
      }
      else
      {
        step(1);
      }
    }
  }
}
