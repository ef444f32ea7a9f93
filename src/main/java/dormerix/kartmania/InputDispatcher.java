package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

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
            while ((event = MainCanvas.pollCommand()) != null && (target = screen) != null)
            {
                if (event._isActionSet)
                {
                    target.onKeyPressed(event._flag);
                }
                else if (event._flag == Application.softButton1Code
                    || event._flag == Application.softButton1aCode)
                {
                    // soft button 1 (Cancel)
                    target.onCancel();
                    Application.audioPlayer.handleEvent(12, null);
                }
                else if (event._flag == Application.softButton2Code
                    || event._flag == Application.softButton2aCode)
                {
                    // soft button 2 (Confirm)
                    target.onConfirm();
                    Application.audioPlayer.handleEvent(12, null);
                }
                else
                {
                    // regular key - play click sound
                    Application.audioPlayer.handleEvent(11, null);
                    target.onKeyReleased(event._flag);
                    if (canvas != null && (target = screen) != null)
                    {
                        System.out.println("Pressed: " + event._flag);
                        target.onSelect(Application.toGameAction(event._flag));
                    }
                }
            }

            dispatchPointerEvents();
        }
    }

    // pointer dispatch

    private void dispatchPointerEvents()
    {
        PointerEvent event;
        GameScreen target;
        while ((event = MainCanvas.pollPointerEvent()) != null && (target = screen) != null)
        {
            target.handlePointer(event);
        }
    }
}
