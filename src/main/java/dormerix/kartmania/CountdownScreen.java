/*
 * Runs the start lights and then the race itself as a GameEventListener state. onShow resets the
 * timer, HUD, lights and camera; onUpdate counts elapsed seconds, stepping the lights and start
 * sounds once per whole second, and at three seconds startRace marks the race loaded, starts ghost
 * playback in mode 1 and sends audio event 2 with the track index. From then on each update checks
 * the player for a finish and picks the next state from MainMenu.nextScreen.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Graphics;

/**
 * The race: the start lights (red, then green after about 3 seconds), then
 * the driving with the HUD until the player finishes.
 */
public final class CountdownScreen implements GameEventListener
{
  /** seconds from red lights to the start */
  private static final float COUNTDOWN = 3.0f;
  /** seconds the lights stay on screen */
  private static final float LIGHTS_SHOWN = 4.0f;

  private int trackIndex;
  private float elapsed = 0.0f;
  /**
   * Whole seconds of the countdown already shown; a long frame can jump it, e.g. elapsed going
   * from 0.9 to 2.1 sets it to 2 without passing 1.
   */
  private int stage = 0;
  private boolean started = false;

  public CountdownScreen(int trackIndex)
  {
    this.trackIndex = trackIndex;
  }

  /** The race on the current track again. */
  public CountdownScreen()
  {
    this(GameManager.trackIndex);
  }

  public final void onShow()
  {
    // the lights start now: the time the track took to load is not counted
    Application.timerReset = true;
    GameManager.loaded = false;
    GameManager.speedScale = 1.0f;
    HudPainter.reset();
    StarRatingPainter.setStage(0);
    CameraController.setMode(0);
    if (MainMenu.nextScreen == 5)
    {
      GameManager.getPlayer().setName(ReadyScreen.getPlayerName(ReadyScreen.currentPlayer));
    }
    Application.audioPlayer.handleEvent(3, null);
  }

  public final void onHide()
  {
  }

  public final void onUpdate(float deltaTime)
  {
    elapsed += deltaTime;

    if (!started)
    {
      if ((int) elapsed > stage)
      {
        stage = (int) elapsed;
        StarRatingPainter.setStage(stage);
        // Stage 3, reached on the same update that calls startRace, plays event 4; the earlier
        // stages play event 3.
        Application.audioPlayer.handleEvent(stage >= 3 ? 4 : 3, null);
      }
      if (elapsed >= COUNTDOWN)
      {
        startRace();
      }
      // Until the start nothing else runs, so no finish check happens during the lights.
      return;
    }

    GameEntity player = GameManager.getPlayer();
    if (player.hasFinishedRace())
    {
      // Mode 1 stores the time under the entered name, mode 5 hands over to the next player's
      // ReadyScreen, any other mode shows RaceState.
      switch (MainMenu.nextScreen)
      {
        case 1:
          Application.bestResults.addResult(GameManager.trackIndex, NameInputScreen.playerName, player.totalTime);
          Application.getGameState().setScreen(new TimeAttackResultState());
          break;
        case 5:
          Application.getGameState().setScreen(new ReadyScreen(GameManager.trackIndex, ReadyScreen.currentPlayer + 1));
          break;
        default:
          Application.getGameState().setScreen(new RaceState());
      }
    }
  }

  private void startRace()
  {
    started = true;
    GameManager.loaded = true;

    if (MainMenu.nextScreen == 1)
    {
      for (int i = 0; i < GameManager.objects.size(); i++)
      {
        Object entity = GameManager.objects.elementAt(i);
        if (entity instanceof ReplayRecorder)
        {
          ((ReplayRecorder) entity).startPlayback();
        }
      }
    }

    Application.audioPlayer.handleEvent(2, new Integer(trackIndex));
  }

  public final void onDraw(GraphicsPainter g)
  {
    if (Application.getGameState().isPending())
    {
      return;
    }

    if (started)
    {
      HudPainter.paint(g);
    }

    // The lights stay one second past the start, from 3 to 4 seconds.
    if (elapsed < LIGHTS_SHOWN)
    {
      StarRatingPainter.paintStars(g);
      g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    }

    CornerLayout.drawCornerImage(g, GameAssets.sbPause, false);
  }

  /** Peer's kart in a two-phone race: its state (64) and its laps (65). */
  public final void onMessage(SerializableMessage message)
  {
    ReplayRacer peer = GameManager.getPeer();
    if (peer == null)
    {
      // Messages are dropped when there is no peer kart.
      return;
    }
    if (message.messageType == 64)
    {
      peer.restoreState((TrackRecord) message);
    }
    else if (message.messageType == 65)
    {
      peer.addSplit((LongSaveData) message);
    }
  }

  /** Key releases: the right soft key pauses. */
  public final void onKeyPressed(int keyCode)
  {
    if (keyCode == Application.softButton2Code || keyCode == Application.softButton2aCode)
    {
      GameManager.pauseGame();
    }
  }

  public final boolean onPointer(int x, int y)
  {
    // A hit on the pause corner (result 0) acts as the right soft key and consumes the pointer
    // event.
    if (CornerLayout.hitTestCorner(x, y, GameAssets.sbPause, GameAssets.sbPause) == 0)
    {
      onKeyPressed(Application.softButton2Code);
      return true;
    }
    return false;
  }
}
