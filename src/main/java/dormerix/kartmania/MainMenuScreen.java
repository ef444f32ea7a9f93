/*
 * Main menu with three records entries. Each entry opens its screen through HintScreen.show with a
 * matching hint id. Left goes to MainMenu and right to OptionsScreen. The left soft key selects,
 * and the right soft key has no action.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

public final class MainMenuScreen
    extends MenuScreen
{
  protected final void onRightSoftKey()
  {
  }

  /**
   * The left soft key opens the highlighted entry.
   */
  protected final void onLeftSoftKey()
  {
    onItemSelected(selectedIndex);
  }

  public MainMenuScreen()
  {
    // A text strip panel is set first; a MainMenuHeader with id 1 is set after the items and soft
    // keys.
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "ID_MAIN_MENU")));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_LOCAL"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_WORLDWIDE"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_SYNCHRONIZE"));
    // No right image or text is set, consistent with the empty right soft key handler.
    setImages(GameAssets.sbOk, null);
    setTexts(Application.texts.getText(OptionsScreen.languageIndex,
                                              "SOFT_BUTTON_SELECT"), null);
    setPanel(new MainMenuHeader(1, this));
  }

  public void onItemSelected(int index)
  {
    switch (index)
    {
      case 0:
        HintScreen.show(new BestResultsScreen(), HintScreen.LOCAL_RESULTS);
        break;
      case 1:
        HintScreen.show(new WorldResultsScreen(), HintScreen.WORLD_RESULTS);
        break;
      case 2:
        HintScreen.show(new SyncScreen(false), HintScreen.SYNCHRONIZATION);
        break;
    }
  }

  public void onSelect(int action)
  {
    if (action == Canvas.RIGHT)
    {
      Application.getScreenStack().setScreen(new OptionsScreen());
    }
    else if (action == Canvas.LEFT)
    {
      Application.getScreenStack().setScreen(new MainMenu());
    }
  }
}
