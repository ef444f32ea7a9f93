package dormerix.kartmania;

/**
 * Pause menu "main menu" entry: asks whether to leave the race. Yes returns
 * to the main menu, no to the pause menu.
 */
public final class AbortGameDialog
    extends ScrollingTextList
{
  public AbortGameDialog()
  {
    super(false);
    // The layout is built before the panel, text and soft keys are set, in the same order
    // HelpScreen uses.
    build();
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "ID_MAIN_MENU")));
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "ID_ABORT_RACE_TEXT"), "+");
    setImages(GameAssets.sbOk, GameAssets.sbCancel);
    setTexts(Application.texts.getText(OptionsScreen.languageIndex, "ID_YES"),
             Application.texts.getText(OptionsScreen.languageIndex, "ID_NO"));
  }

  /** Yes. */
  protected final void onLeftSoftKey()
  {
    Application.getInstance().returnToMenu();
  }

  /** No. */
  protected final void onRightSoftKey()
  {
    // A new PauseMenu is made each time, so the pause page starts from its first row again.
    Application.getScreenStack().setScreen(new PauseMenu());
  }
}
