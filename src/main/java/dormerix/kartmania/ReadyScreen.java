package dormerix.kartmania;

import javax.microedition.lcdui.Graphics;

/**
 * Hot-seat: the players drive the track in turn. Before each run it shows
 * "Player N ready" and a key starts the run; after the last run it shows
 * the players ordered by time, and a key returns to the menu.
 * ReadyScreen(track, n) for n > 1 follows the finished run of player n - 1.
 */
public final class ReadyScreen implements GameEventListener
{
  /** The player whose run is next or being driven (1..). */
  public static int currentPlayer = 1;

  /** The finished runs, ordered by total time. */
  private static SortedResultVector results = null;

  private int trackIndex;
  private int playerNumber;
  private boolean showResults = false;

  public ReadyScreen(int trackIndex, int playerNumber)
  {
    this.trackIndex = trackIndex;
    this.playerNumber = playerNumber;
  }

  /** Name of a hot-seat player (glyph form). */
  public static String getPlayerName(int number)
  {
    return Application.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER")
        + Application.fontSmall.toGlyphIndices(" " + number);
  }

  /**
   * Player 1 starts an empty result list. Later runs add the player entity of the run that just
   * finished.
   */
  public final void onShow()
  {
    if (playerNumber <= 1)
    {
      results = new SortedResultVector(new EntityOrderComparator());
    }
    else
    {
      results.addElement(GameManager.getPlayer());
    }

    // After the last player, results are sorted and shown. No track is started.
    if (playerNumber > TrackSelectScreen.playerCount)
    {
      results.sort();
      showResults = true;
      CameraController.setMode(5);
      return;
    }

    currentPlayer = playerNumber;
    // Only later runs restart the track here.
    if (playerNumber > 1)
    {
      Application.getGameState().startTrack(trackIndex);
    }
    GameManager.getPlayer().setName(getPlayerName(playerNumber));
    CameraController.setMode(2);
  }

  public final void onHide()
  {
  }

  public final void onUpdate(float deltaTime)
  {
  }

  public final void onDraw(GraphicsPainter g)
  {
    // Nothing is drawn while the game state is pending.
    if (Application.getGameState().isPending())
    {
      return;
    }

    int centerX = Application.screenWidth >> 1;
    int lineHeight = Application.fontSmall.getLineHeight();
    String pressKey = Application.texts.getText(OptionsScreen.languageIndex,
        Application.display.hasPointerEvents() ? "ID_PRESS_TOUCH" : "ID_PRESS_ANY_KEY");

    if (showResults)
    {
      // Results start one sixth down the screen. Names are left-aligned at 1/8 of the width and
      // times right-aligned at 7/8: 30 and 210 px on a 240-wide screen.
      int y = Application.screenHeight / 6;
      GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, "ID_HOTSEAT_RESULTS"),
          centerX, y, Graphics.TOP | Graphics.HCENTER, 0);
      y += 2 * lineHeight;
      for (int i = 0; i < results.size(); i++)
      {
        GameEntity run = (GameEntity) results.elementAt(i);
        GameScreen.drawText(g, Application.fontSmall.toGlyphIndices((i + 1) + ". ") + run.getName(),
            Application.screenWidth / 8, y, Graphics.TOP | Graphics.LEFT, 0);
        GameScreen.drawText(g, Application.fontSmall.toGlyphIndices(HudPainter.formatTime(run.totalTime)),
            Application.screenWidth * 7 / 8, y, Graphics.TOP | Graphics.RIGHT, 0);
        y += lineHeight;
      }
      GameScreen.drawText(g, pressKey, centerX, y + lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
      return;
    }

    int y = Application.screenHeight / 3;
    GameScreen.drawText(g, getPlayerName(playerNumber), centerX, y, Graphics.TOP | Graphics.HCENTER, 0);
    GameScreen.drawText(g, Application.texts.getText(OptionsScreen.languageIndex, "ID_READY"),
        centerX, y + lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
    GameScreen.drawText(g, pressKey, centerX, y + 3 * lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
    CornerLayout.drawCornerImage(g, GameAssets.sbPause, false);
  }

  public final void onMessage(SerializableMessage message)
  {
  }

  /** Key releases: any key goes on; before a run the right soft key pauses. */
  public final void onKeyPressed(int keyCode)
  {
    // On the results page, any key returns to the menu.
    if (showResults)
    {
      Application.getInstance().returnToMenu();
      return;
    }
    // Both right soft key codes pause instead of starting the run.
    if (keyCode == Application.softButton2Code || keyCode == Application.softButton2aCode)
    {
      GameManager.pauseGame();
      return;
    }
    Application.getGameState().setScreen(new CountdownScreen(trackIndex));
  }

  public final boolean onPointer(int x, int y)
  {
    // When hitTestCorner returns 0 the tap acts as the right soft key. Any other tap, and every
    // tap on the results, acts as soft key 1. The tap is always consumed.
    if (!showResults && CornerLayout.hitTestCorner(x, y, GameAssets.sbPause, GameAssets.sbPause) == 0)
    {
      onKeyPressed(Application.softButton2Code);
    }
    else
    {
      onKeyPressed(Application.softButton1Code);
    }
    return true;
  }
}
