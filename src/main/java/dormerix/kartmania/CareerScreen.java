package dormerix.kartmania;

/**
 * The career page: the current league, the progress through its races and
 * the points, with the rows next race (track info, then the race), garage
 * and main menu. Once a league race has been run, the career is saved
 * (GameManager.saveGame) when the page is shown.
 */
public final class CareerScreen
    extends MenuScreen
{
  private static final String[] leagueKeys =
      {
      "ID_LEAGUE_1", "ID_LEAGUE_2", "ID_LEAGUE_3"};
  /** HintScreen hint "ID_HINT_ENTER_GARAGE" (no constant in HintScreen). */
  private static final int HINT_ENTER_GARAGE = 3;

  private boolean saved = false;

  public CareerScreen()
  {
    addTitle(text("ID_CAREER_NEXT_RACE"));
    addTitle(text("ID_CAREER_GARAGE"));
    addTitle(text("ID_MAIN_MENU"));
    setPanel(new TextStrip(text("ID_CAREER")));
    setImages(GameAssets.sbOk, GameAssets.sbBack);
    setTexts(text("SOFT_BUTTON_SELECT"), text("SOFT_BUTTON_BACK"));
  }

  private static String text(String key)
  {
    return Application.texts.getText(OptionsScreen.languageIndex, key);
  }

  public final void build()
  {
    // Matches paintContent: the top margin, three text lines (league, race, points) and one row of
    // progress marks.
    infoHeight = GameConstants.marginS + 3 * Application.fontSmall.getLineHeight()
        + GameAssets.leagueProgress.image.getHeight();
    super.build();

    // Application.openMainMenu moves to the next league (or back to the
    // league's start) only after making this page: save once that is done.
    if (!saved && GameManager.layerObjects != null
        && !GameProgress.isSlotsFull())
    {
      GameManager.saveGame();
      // The flag keeps this to one save per page.
      saved = true;
    }
  }

  public final void paintContent(GraphicsPainter g)
  {
    int lineHeight = Application.fontSmall.getLineHeight();
    int centerX = Application.screenWidth >> 1;
    int y = panelTop + GameConstants.marginS;

    // league
    drawText(g, text(leagueKeys[GameProgress.tier]), centerX, y, 17, 0);
    y += lineHeight;

    // one mark per race of the league, the next race marked
    int races = GameProgress.getLeagueLength();
    int markWidth = GameAssets.leagueProgress.image.getWidth()
        + GameConstants.marginS;
    // This centres the row of marks. With 4 races and markWidth 20, x = centerX - 40 + 10, so the
    // marks sit at centerX - 30, -10, +10 and +30.
    int x = centerX - (races * markWidth) / 2 + markWidth / 2;
    for (int i = 0; i < races; i++)
    {
      g.drawImage(i == GameProgress.offset ? GameAssets.leagueProgressCurrent
                  : GameAssets.leagueProgress, x + i * markWidth, y, 17);
    }
    y += GameAssets.leagueProgress.image.getHeight();

    // Capped so that a finished league, where offset equals the league length, shows 4/4 rather
    // than 5/4.
    int race = Math.min(GameProgress.offset + 1, races);
    drawText(g, text("ID_CAREER_RACE")
             + Application.fontSmall.toGlyphIndices(" " + race + "/" + races),
             centerX, y, 17, 0);
    y += lineHeight;

    drawText(g, text("ID_CAREER_POINTS")
             + Application.fontSmall.toGlyphIndices(" " + GameProgress.money),
             centerX, y, 17, 0);

    super.paintContent(g);
  }

  public final void onItemSelected(int index)
  {
    switch (index)
    {
      case 0:
        MainMenu.nextScreen = 3;
        if (GameProgress.offset == 0)
        {
          // Indexed by tier (0..2). The league hint is shown only before a league's first race.
          int[] hints =
              {
              HintScreen.START_LEAGUE1, HintScreen.START_LEAGUE2,
              HintScreen.START_LEAGUE3};
          HintScreen.show(new TrackSelectScreen(), hints[GameProgress.tier]);
        }
        else
        {
          Application.getScreenStack().setScreen(new TrackSelectScreen());
        }
        break;
      case 1:
        HintScreen.show(new GarageScreen(), HINT_ENTER_GARAGE);
        break;
      case 2:
        onRightSoftKey();
        break;
    }
  }

  protected final void onLeftSoftKey()
  {
    onItemSelected(selectedIndex);
  }

  /** Back to the main menu. */
  protected final void onRightSoftKey()
  {
    Application.getScreenStack().setScreen(new MainMenu());
  }
}
