package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

/**
 * The CREDITS page of the main menu (page 4 of MainMenuHeader); LEFT steps
 * to HELP, RIGHT to QUIT.
 */
public final class TitleScreen
    extends ScrollingTextList
{
  public TitleScreen()
  {
    // With false, close does nothing and both soft keys are empty; paging is done through
    // onSelect.
    super(false);
    build();
    setPanel(new MainMenuHeader(4, this));
    setText(Application.texts.getText(OptionsScreen.languageIndex,
                                      "ID_CREDITS_TEXT"), "+");
    // No soft key images or labels on this page.
    setImages(null, null);
    setTexts(null, null);
  }

  public final void onSelect(int action)
  {
    // Only LEFT and RIGHT change the page; other actions are ignored.
    if (action == Canvas.LEFT)
    {
      Application.getScreenStack().setScreen(new HelpMenuScreen());
    }
    else if (action == Canvas.RIGHT)
    {
      Application.getScreenStack().setScreen(new AbortGameMenu());
    }
  }

  protected final void onRightSoftKey()
  {
  }

  protected final void onLeftSoftKey()
  {
  }
}
