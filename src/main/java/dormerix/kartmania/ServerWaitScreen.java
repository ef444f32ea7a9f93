/*
 * Holds both Bluetooth players on the loaded race until both sides are ready, then moves on to the
 * countdown. When shown, each side sends an EmptyStateData. Incoming messages of type 70 raise
 * clientsLoaded, which picks the text drawn and gates the start. The host starts with any
 * non-pause key, or a touch outside the pause corner, once clientsLoaded is above zero, and sends
 * another EmptyStateData as it switches. The client switches by itself when the second type 70
 * message arrives.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Graphics;

/**
 * Multiplayer screen shown while host and client
 * load the race
 */
public final class ServerWaitScreen implements GameEventListener {

  private BluetoothDiscovery session;
  private int clientsLoaded=0,trackIndex;
  private boolean isHost;
  
  public ServerWaitScreen(int trackIndex)
  {
    this.trackIndex=trackIndex;
    GameManager.speedScale=1.0f;
        
    session=Application.getInstance().getBluetooth();
    isHost=session.isServer();
  }
  
  public final void onUpdate(float delta) {
      
      // Called every frame, so the camera yaw stays at 0 while waiting.
      CameraController.resetYaw(0.0f);
  }
  
  public final void onDraw(GraphicsPainter aGraphics)
  {
    // Nothing is drawn while the game state reports pending.
    if (Application.getGameState().isPending())
    {
      return;
    }

    // Host prompts depend on input: key devices ask for any key, touch devices for a touch.
    if (isHost)
    {
      if (clientsLoaded == 0)
      {
        GameScreen.drawText(aGraphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_WAIT_FOR_CLIENT_TO_LOAD"), Application.screenWidth >> 1, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
      } else if (!Application.display.hasPointerEvents())
      {
        GameScreen.drawText(aGraphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_PRESS_ANY_KEY"), Application.screenWidth >> 1, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
      } else
      {
        GameScreen.drawText(aGraphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_PRESS_TOUCH"), Application.screenWidth >> 1, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
      }
    } else
    {
      if (clientsLoaded == 0)
      {
        GameScreen.drawText(aGraphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_WAIT_FOR_SERVER_TO_LOAD"), Application.screenWidth >> 1, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
      } else
      {
        GameScreen.drawText(aGraphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_WAIT_FOR_SERVER_TO_START"), Application.screenWidth >> 1, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
      }
    }

    // Only the host gets the OK corner, and only on devices without pointer events.
    if (isHost)
      CornerLayout.drawCornerImages(aGraphics, !Application.display.hasPointerEvents() ? GameAssets.sbOk : null, null);

    CornerLayout.drawCornerImage(aGraphics, GameAssets.sbPause, false);
  }
  
  public final void onKeyPressed(int keyCode) { 
    if (keyCode == Application.softButton2Code || keyCode==Application.softButton2aCode)
    {
      GameManager.pauseGame();
    } else
    {
      // Non-pause keys start the race only on the host, and only after at least one type 70
      // message.
      if (isHost && clientsLoaded>0)
      {        
        session.send(new EmptyStateData());
        Application.getGameState().setScreen( new CountdownScreen(trackIndex) );
      }
    }
  }
  
  public final boolean onPointer(int x,int y)
  {
    // The same image is passed for both corners. Action 0 is handled as the pause key, anything
    // else as soft key 1, which falls through to the start branch.
    int action=CornerLayout.hitTestCorner(x,y,GameAssets.sbPause,GameAssets.sbPause);
     
    if (action==0)
      onKeyPressed(Application.softButton2Code);
    else
      onKeyPressed(Application.softButton1Code);      
   
    return true;
  }
  
  public final void onShow() {     
    
    CameraController.setMode(0);
    
    // Announces to the peer that this screen is now shown.
    session.send(new EmptyStateData());
  }
  
  public final void onMessage(SerializableMessage msg) 
  {
    if (msg.messageType==70)
      clientsLoaded++;
    
    // The client needs exactly two type 70 messages: the first only switches its text to waiting
    // for the start, and later ones do not start the countdown again.
    if (!isHost && clientsLoaded==2)
    {
      Application.getGameState().setScreen( new CountdownScreen(trackIndex) );
    }
  }
  
  public final void onHide() {
  }
  
}
