/*
 * Asks for confirmation before erasing saved data. Yes deletes the four record stores and resets
 * progress, player name, options, hints and best results. Either key then opens a new options
 * screen.
 */
package dormerix.kartmania;

import javax.microedition.rms.RecordStore;

public final class ResetDataScreen extends ScrollingTextList {
    public ResetDataScreen() {
        super(false);
        build();
        setPanel(new TextStrip(Application.texts.getText(
                OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA")));
        setText(Application.texts.getText(OptionsScreen.languageIndex,
                "RESET_APPLICATION_TB"), "+");
        setImages(GameAssets.sbOk, GameAssets.sbCancel);
        setTexts(Application.texts.getText(OptionsScreen.languageIndex, "ID_YES"),
                Application.texts.getText(OptionsScreen.languageIndex,
                        "ID_NO"));
    }

    protected final void onRightSoftKey() {
        Application.getScreenStack().setScreen(new OptionsScreen());
    }

    /**
     * Errors, such as a store that does not exist, are ignored, so the remaining deletions still
     * run.
     */
    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exc) {
        }
    }

    protected final void onLeftSoftKey() {
        deleteStore("BestResults");
        deleteStore("Configuration");
        deleteStore("Replays");
        deleteStore("GameState");
        GameProgress.resetAll();
        NameInputScreen.playerName = Application.texts.getText(
                OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        OptionsScreen.resetToDefaults();
        HintScreen.resetShown();
        // clearResults also saves, so the BestResults store is created again at once, holding the
        // default unlocks and empty lists.
        Application.bestResults.clearResults();
        Application.getScreenStack().setScreen(new OptionsScreen());
    }
}
