/*
 * Lets the player type a name; confirming stores it in playerName and opens the career screen,
 * cancelling goes back.
 */
package dormerix.kartmania;

/**
 * Enter player name
 */
public final class NameInputScreen extends TextInputScreen {

  /**
   * Static, so the last confirmed name pre-fills the field the next time this screen is built.
   */
  public static String playerName;

  protected final void onRightSoftKey() { goBack(); }

  protected final void onLeftSoftKey()
  {
      playerName=text;
      Application.getScreenStack().setScreen(new CareerScreen());
  }

public NameInputScreen()  
{
  super(playerName);

  setTexts(Application.texts.getText(OptionsScreen.languageIndex,"ID_YES"),Application.texts.getText(OptionsScreen.languageIndex,"ID_NO"));
  setImages(GameAssets.sbOk,GameAssets.sbCancel);
  setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,"ID_ENTER_PLAYER_NAME")));

}

protected final void onKeyReleased(int keyCode)
{
  
}
}
