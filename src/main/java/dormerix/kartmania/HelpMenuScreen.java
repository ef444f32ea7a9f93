/*
 * Help menu with three entries. Entry 1 opens HelpScreen; entries 0 and 2 open a scrolling text
 * list with a title strip and a localized body. When display.mode is 3, it shows no back button
 * and uses a MainMenuHeader panel, and left/right move to OptionsScreen/TitleScreen. In other
 * modes it shows a text-strip title, and the right soft key goes to PauseMenu.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

public final class HelpMenuScreen
    extends MenuScreen
{
  public void onSelect(int action)
  {
    // Left/right navigation exists only in mode 3.
    if (Application.display.mode == 3)
    {
      if (action == Canvas.RIGHT)
      {
        Application.getScreenStack().setScreen(new TitleScreen());
      }
      else if (action == Canvas.LEFT)
      {
        Application.getScreenStack().setScreen(new OptionsScreen());
      }
    }
  }

  public HelpMenuScreen()
  {
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "HELP_MENU_CONTROLS"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "HELP_MENU_GAME_MODES"));
    addTitle(Application.texts.getText(OptionsScreen.languageIndex,
                                       "HELP_MENU_OTHERS"));

    if (Application.display.mode == 3)
    {
      // No back image in mode 3, matching onRightSoftKey, which does nothing there.
      setImages(GameAssets.sbOk, null);
    }
    else
    {
      setImages(GameAssets.sbOk, GameAssets.sbBack);
    }

    setTexts(Application.texts.getText(OptionsScreen.languageIndex,
                                              "SOFT_BUTTON_SELECT"), null);

    if (Application.display.mode == 3)
    {
      setPanel(new MainMenuHeader(3, this));
    }
    else
    {
      setPanel(new TextStrip(Application.texts.getText(OptionsScreen.
          languageIndex, "ID_HELP")));
    }
  }

  public void onItemSelected(int index)
  {
    if (index == 1)
    {
      Application.getScreenStack().setScreen(new HelpScreen());
    }
    else
    {
      ScrollingTextList tlist = new ScrollingTextList(true, this);

      String text = "";

      // The first switch picks the title strip and the second picks the body; an index outside 0
      // and 2 leaves no strip and an empty body.
      switch (index)
      {
        case 0:
          tlist.setPanel(new TextStrip(Application.texts.getText(OptionsScreen.
              languageIndex, "HELP_MENU_CONTROLS")));
          break;

        case 2:
          tlist.setPanel(new TextStrip(Application.texts.getText(OptionsScreen.
              languageIndex, "HELP_MENU_OTHERS")));
          break;
      }

      switch (index)
      {
        case 0:

          // Pointer-capable displays get the touch-screen variant of the controls text.
          if (!Application.display.hasPointerEvents())
          {
            text = Application.texts.getText(OptionsScreen.languageIndex,
                                             "HELP_CONTROLS");
          }
          else
          {
            text = Application.texts.getText(OptionsScreen.languageIndex,
                                             "HELP_CONTROLS_TS");
          }

          break;

        case 2:
          text = Application.texts.getText(OptionsScreen.languageIndex,
                                           "HELP_OTHERS");
          break;
      }

      tlist.setImages(null, GameAssets.sbBack);
      tlist.setTexts("",
                        Application.texts.getText(OptionsScreen.languageIndex,
          "SOFT_BUTTON_BACK"));
      // The list is built before its text is set.
      tlist.build();
      tlist.setText(text, "+");
      Application.getScreenStack().setScreen(tlist);
    }
  }

  protected final void onRightSoftKey()
  {
    if (Application.display.mode != 3)
    {
      Application.getScreenStack().setScreen(new PauseMenu());
    }
  }

  protected final void onLeftSoftKey()
  {
    // The left soft key acts as selecting the highlighted entry.
    onItemSelected(selectedIndex);
  }
}
