/*
 * Waits for a Bluetooth game to be joined. Building the screen registers a new discovery object on
 * the application, raises GameManager.firstRun and starts serving with this screen as listener.
 * Back undoes those steps in reverse and returns to the main menu; onFailed swaps the message, and
 * update resets the game.
 */
package dormerix.kartmania;

/**
 * Bluetooth joining game screen
 */
public final class BluetoothJoinScreen extends ScrollingTextList implements Updatable {

  public BluetoothJoinScreen(boolean wrap)
  {
    super(false);

    build();

    setPanel(new TextStrip(Application.texts.getText(OptionsScreen.languageIndex,"ID_JOIN_GAME_SCREEN")));

    setText(Application.texts.getText(OptionsScreen.languageIndex,"BLUETOOTH_JOINING_GAME"),"+");
    
    setImages(null,GameAssets.sbBack);
    setTexts("",Application.texts.getText(OptionsScreen.languageIndex,"SOFT_BUTTON_BACK"));

    // The discovery must be registered before startServer, because the server is reached through
    // Application.getBluetooth().
    Application.getInstance().setBluetooth(new BluetoothDiscovery("7B801165D7A711DB9705005056C00008",false));
    GameManager.firstRun=true;
    Application.getInstance().getBluetooth().startServer(this);      
  }
  
  protected final void onRightSoftKey()
  {
    GameManager.firstRun=false;
    // The server is stopped while still reachable, then the reference is cleared.
    Application.getInstance().getBluetooth().stopServer();
    Application.getInstance().setBluetooth(null);
    Application.getScreenStack().setScreen(new MainMenu());
  }

  public final void onFailed()
  {
    setText(Application.texts.getText(OptionsScreen.languageIndex,"BLUETOOTH_UNAVAILABLE"),"+");
  }
  
  public final void update()
  {
    Application.getInstance().resetGame();
  }
 
}
