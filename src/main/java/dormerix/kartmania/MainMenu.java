package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

/**
 * The START page of the main menu: the game modes. LEFT and RIGHT step to the
 * neighbour pages (QUIT and BEST RESULTS).
 */
public final class MainMenu
    extends MenuScreen
{
  /**
   * The chosen game mode: 1 time attack, 2 single race, 3 career,
   * 4 multiplayer (Bluetooth), 5 hot-seat.
   */
  public static int nextScreen = 2;

  /**
   * The order must match the cases of onItemSelected: index 0 is single race (nextScreen 2), index
   * 1 is time attack (nextScreen 1).
   */
  private static final String[] modeKeys =
      {
      "ID_SINGLE_RACE", "ID_TIME_ATTACK", "ID_CAREER", "ID_MULTIPLAYER_HOST",
      "ID_MULTIPLAYER_JOIN", "ID_HOTSEAT"};

  public MainMenu()
  {
    for (int i = 0; i < modeKeys.length; i++)
    {
      addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                          modeKeys[i]));
    }
    setImages(GameAssets.sbOk, null);
    setTexts(Application.texts.getText(OptionsScreen.languageIndex,
                                       "SOFT_BUTTON_SELECT"), null);
    setPanel(new MainMenuHeader(0, this));
  }

  public final void onItemSelected(int index)
  {
    switch (index)
    {
      case 0:
        nextScreen = 2;
        HintScreen.show(new TrackSelectScreen(), HintScreen.ENTER_SINGLE_RACE);
        break;
      case 1:
        nextScreen = 1;
        // a new time attack: no ghost and no best time yet
        ReplayRecorder.resetRecording();
        TimeAttackResultState.resetTimes();
        HintScreen.show(new TrackSelectScreen(), HintScreen.ENTER_TIME_ATTACK);
        break;
      case 2:
        nextScreen = 3;
        // The saved career is loaded only when one exists. If the load fails, a new career starts
        // with name input.
        if (GameManager.hasSavedGame() && continueCareer())
        {
          HintScreen.show(new CareerScreen(), HintScreen.ENTER_CHAMPIONSHIPS);
        }
        else
        {
          HintScreen.show(new NameInputScreen(), HintScreen.ENTER_CHAMPIONSHIPS);
        }
        break;
      case 3:
        nextScreen = 4;
        HintScreen.show(new TrackSelectScreen(), HintScreen.MULTIPLAYER);
        break;
      case 4:
        // Joining uses the same mode value as hosting.
        nextScreen = 4;
        HintScreen.show(new BluetoothJoinScreen(false), HintScreen.MULTIPLAYER);
        break;
      case 5:
        nextScreen = 5;
        HintScreen.show(new TrackSelectScreen(), HintScreen.HOTSEAT);
        break;
    }
  }

  /** Loads the saved career; false when it cannot be read. */
  private static boolean continueCareer()
  {
    // Any exception from loadState counts as an unreadable save.
    try
    {
      GameManager.loadState();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Only LEFT and RIGHT change the page; other actions are ignored.
   */
  public final void onSelect(int action)
  {
    if (action == Canvas.LEFT)
    {
      Application.getScreenStack().setScreen(new AbortGameMenu());
    }
    else if (action == Canvas.RIGHT)
    {
      Application.getScreenStack().setScreen(new MainMenuScreen());
    }
  }

  protected final void onLeftSoftKey()
  {
    onItemSelected(selectedIndex);
  }

  /**
   * The right soft key does nothing on this page.
   */
  protected final void onRightSoftKey()
  {
  }
}
