package dormerix.kartmania;

/**
 * Synchronization: uploads the local results not yet sent to the world
 * results server (OptionsScreen.netResultsUrl + "gocarts/upload.do", form
 * parameter "results" = name$track$time$...) and shows the progress, then
 * the success or the error. The back soft key returns to the results page.
 */
public final class SyncScreen
    extends ScrollingTextList
    implements ServerListener
{
  public SyncScreen(boolean returnToOwner)
  {
    super(returnToOwner);
    build();
    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,
        "RECORDS_SYNCHRONIZE")));
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "ID_NET_RESULTS_SENDING"), "+");
    setImages(null, GameAssets.sbBack);
    // The left soft key has no image, an empty label and does nothing.
    setTexts("", Application.texts.getText(OptionsScreen.languageIndex,
                                           "SOFT_BUTTON_BACK"));

    // The player's name is turned from glyph form into plain text for the upload.
    String results = Application.bestResults.getUnsyncedResults(
        Application.fontSmall.fromGlyphIndices(NameInputScreen.playerName));
    // The request starts in the constructor. Its reply comes back through onConnected or onFailed,
    // which call setText.
    HttpRequestTask task = new HttpRequestTask("SeesionLess",
                                               OptionsScreen.netResultsUrl,
                                               "gocarts/upload.do");
    task.addParam("results", results);
    task.start(this);
  }

  /** The server took the results: they are not sent again. */
  public final void onConnected(NamedText reply)
  {
    // Marked, then saved, so these results are not uploaded again after a restart.
    Application.bestResults.markAllUploaded();
    Application.bestResults.saveResults();
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "ID_NET_RESULTS_SENT"), "+");
  }

  /**
   * Nothing is marked, so the same results go with the next sync.
   */
  public final void onFailed()
  {
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "ID_NET_RESULTS_ERROR"), "+");
  }

  protected final void onRightSoftKey()
  {
    // Back always opens a new MainMenuScreen, whatever returnToOwner is.
    Application.getScreenStack().setScreen(new MainMenuScreen());
  }

  protected final void onLeftSoftKey()
  {
  }
}
