/*
 * Drives the results screen shown at race end, acting as a GameEventListener. onShow sets camera
 * and speed, records a best time and builds the results menu. onUpdate then rebuilds the
 * leaderboard from the game objects, and onDraw renders it with the corner soft-key images. Key
 * and pointer input return to the menu, show credits, start a new game screen or pause. Message
 * type 65 passes a split to the peer racer, and onHide restores normal speed.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class RaceState implements GameEventListener
{

    // instance data

    private ResultsMenu raceHud = null;

    /** Racer names for the leaderboard */
    private Vector racers = new Vector();

    /** Formatted racer times for the leaderboard */
    private Vector racerTimes = new Vector();

    // listener methods

    /**
     * Called when the race state becomes active.
     */
    public final void onShow()
    {
        GameManager.trackMap.hide();
        // Screens 2 and 3 run the world at speedScale 20 while results show; onHide sets it back
        // to 1.
        if (MainMenu.nextScreen == 3
            || MainMenu.nextScreen == 2)
        {
            GameManager.speedScale = 20.0F;
        }

        CameraController.setMode(5);
        if (MainMenu.nextScreen == 3)
        {
            // Only screen 3 stores the player's total time under the typed name for the current
            // track, once per onShow.
            Application.bestResults.addResult(
                GameManager.trackIndex, NameInputScreen.playerName, GameManager.getPlayer().totalTime);
        }

        raceHud = new ResultsMenu();
        raceHud.build();
    }

    public final void onHide()
    {
        GameManager.speedScale = 1.0F;
    }

    /**
     * Refreshes the results list.
     *
     * @param elapsedMs elapsed time in milliseconds
     */
    public final void onUpdate(float elapsedMs)
    {
        // raceHud is null until onShow has run, so updates arriving before it are skipped.
        if (Application.getGameState().isPending() || raceHud == null)
        {
            return;
        }

        // Both lists are cleared and refilled on every update and stay index-aligned: entry i in
        // racers matches entry i in racerTimes.
        racers.removeAllElements();
        racerTimes.removeAllElements();
        GameEntity obj;
        for (int i = 0; i < GameManager.objects.size(); i++)
        {
            // Only objects whose lapCount has reached GameManager.saveSlot are listed, in the
            // order of GameManager.objects.
            if ((obj = (GameEntity)GameManager.objects.elementAt(i)).lapCount >= GameManager.saveSlot)
            {
                racers.addElement(obj.getName());
                racerTimes.addElement(Application.fontSmall.toGlyphIndices(HudPainter.formatTime(obj.totalTime)));
            }
        }

        raceHud.fillResults(racers, racerTimes);
    }

    public final void onMessage(SerializableMessage msg)
    {
        if (msg.messageType == 65)
        {
            ReplayRacer ai = GameManager.getPeer();
            ai.addSplit((LongSaveData)msg);
        }
    }

    /**
     * Draws the race state.
     *
     * @param painter the graphics painter
     */
    public final void onDraw(GraphicsPainter painter)
    {
        if (Application.getGameState().isPending())
        {
            return;
        }

        CornerLayout.drawCornerImages(painter, GameAssets.sbOk, GameAssets.sbCancel);

        if (raceHud != null)
        {
            raceHud.render(painter);
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        int sk1 = Application.softButton1Code;
        int sk1a = Application.softButton1aCode;
        int sk2 = Application.softButton2Code;
        int sk2a = Application.softButton2aCode;

        if (Application.getGameState().isPending())
        {
            return;
        }

        if (keyCode == sk1 || keyCode == sk1a)
        {
            // Outside screen 3 the left soft key goes straight to the menu. On screen 3 the first
            // press shows credits, and a second press while they show starts a new
            // GameScreenState.
            if (MainMenu.nextScreen != 3)
            {
                Application.getInstance().returnToMenu();
                return;
            }

            if (raceHud.isShowingCredits())
            {
                Application.getGameState().setScreen(new GameScreenState());
            }
            else
            {
                raceHud.showCredits();
            }
        }
        else if (keyCode == sk2 || keyCode == sk2a)
        {
            GameManager.pauseGame();
        }
    }

    public final boolean onPointer(int x, int y)
    {
        int imageIndex = CornerLayout.hitTestCorner(x, y, GameAssets.sbOk, GameAssets.sbCancel);
        // Index 0, the sbOk corner, maps to the right soft key and index 1 to the left one; any
        // other result returns false as not handled.
        if (imageIndex == 0)
        {
            onKeyPressed(Application.softButton2Code);
        }
        else
        {
            if (imageIndex != 1)
            {
                return false;
            }

            onKeyPressed(Application.softButton1Code);
        }

        return true;
    }
}
