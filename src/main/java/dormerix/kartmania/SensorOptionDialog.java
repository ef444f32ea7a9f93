package dormerix.kartmania;

/**
 * Options page, tilt steering off: asks whether to steer by tilting the
 * phone. Yes starts the accelerometer (MainMenuState.tiltSteering marks tilt
 * steering on); either answer returns to the options page.
 */
public final class SensorOptionDialog
    extends ScrollingTextList
{
  public SensorOptionDialog()
  {
    // With false, close does nothing; both soft keys below are overridden and lead to a new
    // options page.
    super(false);
    build();
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "ID_OPTIONS")));
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "OPTIONS_TILT_QUESTION"), "+");
    setImages(GameAssets.sbOk, GameAssets.sbCancel);
    setTexts(Application.texts.getText(OptionsScreen.languageIndex, "ID_YES"),
             Application.texts.getText(OptionsScreen.languageIndex, "ID_NO"));
  }

  /** Yes. */
  protected final void onLeftSoftKey()
  {
    // tiltSteering is set only when the accelerometer started; otherwise it stays as it was.
    if (Application.startAccelerometer())
    {
      MainMenuState.tiltSteering = true;
    }
    Application.getScreenStack().setScreen(new OptionsScreen());
  }

  /** No. */
  protected final void onRightSoftKey()
  {
    Application.getScreenStack().setScreen(new OptionsScreen());
  }
}
