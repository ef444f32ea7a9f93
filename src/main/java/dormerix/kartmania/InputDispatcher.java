package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

/**
 * Forwards paint, update and queued input to the current screen. The screen field can be cleared
 * from another thread, so it is copied before use.
 */
public final class InputDispatcher
{

    // instance data

    private Canvas canvas;

    private GameScreen screen = null;

    // setters

    public final void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    // getters / setters

    /**
     * Sets the current screen to navigate to.
     */
    public final void setScreen(GameScreen screen)
    {
        // build runs here and again at the start of every update.
        this.screen = screen;
        if (this.screen != null)
        {
            this.screen.setCanvas(canvas);
            this.screen.build();
        }
    }

    // frame

    public final void paint(GraphicsPainter painter)
    {
        // read once: the Bluetooth accept thread may clear the screen meanwhile (resetGame)
        GameScreen current = screen;
        if (current != null)
        {
            current.render(painter);
            current.drawTitles(painter);
        }
    }

    /**
     * Updates the screen and processes queued input events.
     *
     * @param elapsedSeconds elapsed time in seconds
     */
    public final void update(float elapsedSeconds)
    {
        GameScreen current = screen;
        if (current != null)
        {
            current.build();
            current.update(elapsedSeconds);

            // process all pending key events from the queue
            KeyEvent event;
            GameScreen target; // read once per use: the accept thread may clear the screen (resetGame)
            // pollKeyEvent runs before the screen check. If the screen has been cleared, one event
            // is taken from the queue and dropped.
            while ((event = MainCanvas.pollKeyEvent()) != null && (target = screen) != null)
            {
                // Press events go only to onKeyPressed. Soft keys, click sounds and onSelect act
                // on release.
                if (event.pressed)
                {
                    target.onKeyPressed(event.keyCode);
                }
                else if (event.keyCode == Application.softButton1Code
                    || event.keyCode == Application.softButton1aCode)
                {
                    // soft button 1 (left)
                    target.onLeftSoftKey();
                    Application.audioPlayer.handleEvent(12, null);
                }
                else if (event.keyCode == Application.softButton2Code
                    || event.keyCode == Application.softButton2aCode)
                {
                    // soft button 2 (right)
                    target.onRightSoftKey();
                    Application.audioPlayer.handleEvent(12, null);
                }
                else
                {
                    // regular key - play click sound
                    Application.audioPlayer.handleEvent(11, null);
                    target.onKeyReleased(event.keyCode);
                    // The screen is read again because onKeyReleased or the other thread may have
                    // replaced or cleared it. onSelect also needs a canvas to be set.
                    if (canvas != null && (target = screen) != null)
                    {
                        System.out.println("Pressed: " + event.keyCode);
                        target.onSelect(Application.toGameAction(event.keyCode));
                    }
                }
            }

            // Pointer events are dispatched after the key queue in every frame.
            dispatchPointerEvents();
        }
    }

    // pointer dispatch

    private void dispatchPointerEvents()
    {
        PointerEvent event;
        GameScreen target;
        // As with keys, an event polled while the screen is null is dropped.
        while ((event = MainCanvas.pollPointerEvent()) != null && (target = screen) != null)
        {
            target.handlePointer(event);
        }
    }
}
