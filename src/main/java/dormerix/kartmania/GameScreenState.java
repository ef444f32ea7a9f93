/*
 * Screen state that shows a ranking after GameManager refreshes its objects, and lets the player
 * confirm or pause. onShow builds the ranking scene. onDraw and onKeyPressed act only when the
 * application state is not pending. Confirming records the player's object index in GameProgress,
 * unlocks the next track and returns to the main menu; cancelling pauses the game. Touches on the
 * corner soft buttons are routed through the key handler.
 */
package dormerix.kartmania;

public final class GameScreenState implements GameEventListener {
    private RankingScreen gameScene;

    public GameScreenState() {
        gameScene = null;
    }

    public final void onShow() {
        GameManager.updateObjects();
        gameScene = new RankingScreen();
        gameScene.initialize();
    }

    public final void onHide() {
    }

    public final void onMessage(SerializableMessage message) {
    }

    public final void onUpdate(float n) {
    }

    public final void onDraw(GraphicsPainter g) {
        if (!Application.getGameState().isPending()) {
            CornerLayout.drawCornerImages(g, GameAssets.sbOk, GameAssets.sbCancel);
            if (gameScene != null) {
                gameScene.draw(g);
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        final int SoftBtnOk = Application.softButton1Code;
        final int SoftBtnOk2 = Application.softButton1aCode;
        final int SoftBtnCancel = Application.softButton2Code;
        final int SoftBtnCancel2 = Application.softButton2aCode;

        if (!Application.getGameState().isPending()) {
            if (keyCode == SoftBtnOk || keyCode == SoftBtnOk2) {
                if (gameScene != null) {
                    // Cleared first, so repeated OK presses run the progress update only once.
                    gameScene = null;

                    GameProgress.addItem(GameManager.indexInObjects(GameManager.getPlayer()));
                    // Passes the current offset, then advances it for the next result.
                    BestResultsStore.unlockNextTrack(GameProgress.offset++);

                    Application.openMainMenu();
                }

                return;
            }

            if (keyCode == SoftBtnCancel || keyCode == SoftBtnCancel2) {
                GameManager.pauseGame();
            }
        }
    }

    public final boolean onPointer(int x, int y) {
        // Corner 0 maps to cancel and corner 1 maps to OK; any other result leaves the touch
        // unhandled.
        switch (CornerLayout.hitTestCorner(x, y, GameAssets.sbOk, GameAssets.sbCancel)) {
            case 0:
                onKeyPressed(Application.softButton2Code);
                return true;

            case 1:
                onKeyPressed(Application.softButton1Code);
                return true;
        }

        return false;
    }
}
