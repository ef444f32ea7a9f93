package dormerix.kartmania;

public final class MainMenuScreen
    extends MenuScreen
{
  protected final void onConfirm()
  {
  }

  /**
   * Handle cancel events.
   */
  protected final void onCancel()
  {
    onItemSelected(selectedIndex);
  }

  public MainMenuScreen()
  {
    addItem(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "ID_MAIN_MENU")));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_LOCAL"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_WORLDWIDE"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "RECORDS_SYNCHRONIZE"));
    setSoftKeyImages(GameAssets.sbOk, null);
    setSoftKeyLabel(Application.texts.getText(OptionsScreen.languageIndex,
                                              "SOFT_BUTTON_SELECT"), null);
    addItem(new MainMenuScreen3(1, this));
  }

  public void onItemSelected(int index)
  {
    switch (index)
    {
      case 0:
        HintScreen.show(new BestResultsScreen(), HintScreen.slideLeft);
        break;
      case 1:
        HintScreen.show(new BestResultsScreen2(), HintScreen.slideRight);
        break;
      case 2:
        HintScreen.show(new SyncScreen(false), HintScreen.fade);
        break;
    }
  }

  public void onSelect(int i)
  {
    if (i == 5)
    {
      Application.getScreenStack().push(new OptionsScreen());
    }
    else if (i == 2)
    {
      Application.getScreenStack().push(new MainMenu());
    }
  }
}
