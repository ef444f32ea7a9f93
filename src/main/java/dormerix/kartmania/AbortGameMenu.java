/*
 * Confirmation menu shown when leaving a game. It sets up a header, a prompt, yes/no labels and
 * soft-key images. The left soft key stops the application and the right one returns to the main
 * menu.
 */
package dormerix.kartmania;

public final class AbortGameMenu extends ScrollingTextList {
    public AbortGameMenu() {
        super(false);
        build();
        setPanel(new MainMenuHeader(5, this));
        setText(Application.texts.getText(OptionsScreen.languageIndex, "ABORT_GAME_TEXT"), "+");
        setTexts(Application.texts.getText(OptionsScreen.languageIndex, "ID_YES"), Application.texts.getText(OptionsScreen.languageIndex, "ID_NO"));
        setImages(GameAssets.sbOk, GameAssets.sbCancel);
    }

    protected final void onRightSoftKey() {
        Application.getScreenStack().setScreen(new MainMenu());
    }

    protected final void onLeftSoftKey() {
        Application.stopRunning();
    }

    /**
     * Only indexes 5 and 2 change the screen; any other index is ignored.
     */
    public final void onSelect(int index) {
        if (index == 5) {
            Application.getScreenStack().setScreen(new MainMenu());
        } else if (index == 2) {
            Application.getScreenStack().setScreen(new TitleScreen());
        }
    }
}
