package dormerix.kartmania;

/**
 * Help on the game modes (HELP_MENU_GAME_MODES of the help menu); the back
 * soft key returns to the help menu.
 */
public final class HelpScreen
    extends ScrollingTextList
{
  public HelpScreen()
  {
    super(false);
    build();
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "HELP_MENU_GAME_MODES")));
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "HELP_GAME_MODES"), "+");
    setImages(null, GameAssets.sbBack);
    // No image and an empty text: the left soft key shows nothing and does nothing.
    setTexts("", Application.texts.getText(OptionsScreen.languageIndex,
                                           "SOFT_BUTTON_BACK"));
  }

  protected final void onRightSoftKey()
  {
    Application.getScreenStack().setScreen(new HelpMenuScreen());
  }

  protected final void onLeftSoftKey()
  {
  }
}
