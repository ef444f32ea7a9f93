package dormerix.kartmania;

import javax.microedition.rms.RecordStore;

public final class ResetDataScreen extends ScrollingTextList {
    public ResetDataScreen() {
        super(false);
        build();
        setHeader(new TextStrip(Application.texts.getString(
                OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA")));
        setText(Application.texts.getString(OptionsScreen.languageIndex,
                "RESET_APPLICATION_TB"), "+");
        setSoftKeys(GameAssets.sbOk, GameAssets.sbCancel);
        setSoftKeyLabels(Application.texts.getString(OptionsScreen.languageIndex, "ID_YES"),
                Application.texts.getString(OptionsScreen.languageIndex,
                        "ID_NO"));
    }

    protected final void onConfirm() {
        Application.getScreenStack().show(new OptionsScreen());
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exc) {
        }
    }

    protected final void onCancel() {
        deleteStore("BestResults");
        deleteStore("Configuration");
        deleteStore("Replays");
        deleteStore("GameState");
        GameProgress.resetAll();
        NameInputScreen.playerName = Application.texts.getString(
                OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        OptionsScreen.moveUp();
        HintScreen.onFailed();
        Application.soundManager.reset();
        Application.getScreenStack().show(new OptionsScreen());
    }
}
