package dormerix.kartmania;

import javax.microedition.sensor.SensorManager;

/**
 * The start prompt (Application.showSoundPrompt): LEFT/RIGHT change the
 * language, yes turns the sound on, no leaves it off. Then, on a phone with
 * an accelerometer, the tilt steering prompt (MainMenuState), else the game
 * starts (Application.initialize).
 */
public final class LanguageOption
    extends PromptDialog
{
  private Application app;

  public LanguageOption(String title, String text1, String text2,
                        int backgroundColor, String framePrefix,
                        int frameCount, long period, Application app)
  {
    super(title, text1, text2, backgroundColor, framePrefix, frameCount,
          period);
    this.app = app;
  }

  public final void onFirstAlternative()
  {
    changeLanguage(-1);
  }

  public final void onSecondAlternative()
  {
    changeLanguage(1);
  }

  /** Steps through the languages of the texts file and shows the prompt in the new one. */
  private void changeLanguage(int delta)
  {
    int count = Application.texts.getIdCount();
    // Adding count keeps the index from going negative. With 3 languages, going left from 0 gives
    // 2.
    OptionsScreen.languageIndex = (OptionsScreen.languageIndex + delta + count)
        % count;
    // The index is set before the reload, so the table and the texts below use the new language.
    Application.texts = StringTable.load("/gameTexts.EEE",
                                         OptionsScreen.languageIndex);
    setTitleAndItems(text("GAME_TITLE"), text("SPLASH_ENABLESOUND"),
                     text(OptionsScreen.languageKeys[OptionsScreen.languageIndex]));
  }

  private static String text(String key)
  {
    return Application.texts.getText(OptionsScreen.languageIndex, key);
  }

  /** Yes: sound on. */
  public final void onConfirm()
  {
    Application.audioPlayer.enableMusic();
    next();
  }

  /** No: sound off. */
  public final void onBack()
  {
    Application.audioPlayer.disableMusic();
    next();
  }

  private void next()
  {
    // findSensors returns an empty array when no accelerometer matches, and then the game starts
    // directly.
    if (SensorManager.findSensors("acceleration", null).length > 0)
    {
      new MainMenuState(text("GAME_TITLE"), text("SPLASH_ENABLETILT"), "", 0,
                        "/sndTube", 4, 100L, app);
    }
    else
    {
      app.initialize();
    }
  }
}
