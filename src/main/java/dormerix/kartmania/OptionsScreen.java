/*
 * Shows the options menu and keeps the option values in static fields that the rest of the game
 * reads. rebuildMenu adds the rows in a fixed order, and onItemSelected turns a row number back
 * into an action, so the two must change together. saveConfiguration and loadConfiguration keep
 * the values as one record in the "Configuration" store. loadDefaults fills the values from
 * application properties when that record cannot be read. Display mode 3 adds a reset row, drops
 * the back key and lets left and right switch screens.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.sensor.SensorManager;

public final class OptionsScreen extends MenuScreen {
    public static boolean gfxEnabled = true;
    public static boolean vibrationEnabled = false;
    /**
     * Index into languageKeys and the string table; loadDefaults sets it to -1 when no
     * default_lang property exists.
     */
    public static int languageIndex = 1;
    public static String netResultsUrl = new String();
    public static String[] languageKeys;
    /**
     * These use the mode-3 numbering, where the reset row sits at 3. The static initializer sets 4
     * and 5, and the constructor switches them to -1 and 4 when no accelerometer is found. Being
     * static, those values then hold for every later options screen.
     */
    private static int tiltOptionIndex;
    private static int languageOptionIndex;

    private void addOption(String text) {
        addItem(new TextLabel(text), 0);
    }

    public final void onItemSelected(int selectedItem) {
        // The reset entry is only listed in mode 3, so later entries shift by one otherwise
        if (Application.display.mode != 3 && selectedItem >= 3) {
            selectedItem++;
        }
        // Example: outside mode 3 with an accelerometer, the rows are sound, graphics, vibration,
        // tilt and language. Row 3 becomes 4, the tilt index, and row 4 becomes 5, the language
        // index.
        if (selectedItem == 0) {
            Application.audioPlayer.handleEvent(Application.audioPlayer.isMusicOn() ? 16 : 15, new Integer(Application.display.mode));
        } else if (selectedItem == 1) {
            gfxEnabled = !gfxEnabled;
        } else if (selectedItem == 2) {
            vibrationEnabled = !vibrationEnabled;
            // Gives a short vibration only when the option is switched on, as feedback.
            if (vibrationEnabled) {
                Application.vibrate(50);
            }
        } else if (selectedItem == 3) {
            Application.getScreenStack().setScreen(new ResetDataScreen());
        } else if (selectedItem == tiltOptionIndex) {
            // Switching tilt off stops the accelerometer at once; switching it on goes through
            // SensorOptionDialog instead of setting the flag here.
            if (MainMenuState.tiltSteering) {
                MainMenuState.tiltSteering = false;
                Application.stopAccelerometer();
            } else {
                Application.getScreenStack().setScreen(new SensorOptionDialog());
            }
        } else if (selectedItem == languageOptionIndex && Application.enableMultilanguage) {
            // The language only steps forward; getIdCount() serves as the number of languages for
            // the wrap below.
            languageIndex++;
        }
        // Wrap the language index around the available languages
        if (languageIndex < 0) {
            // A -1 left by loadDefaults becomes the last language here.
            languageIndex = Application.texts.getIdCount() - 1;
        }
        if (languageIndex >= Application.texts.getIdCount()) {
            languageIndex = 0;
        }
        rebuildMenu();
    }

    /**
     * When languageIndex differs from the loaded language, the string table is reloaded and the
     * header and soft keys are rebuilt in the new language before any rows are added.
     * languageIndex must be 0 to 5 here because it indexes languageKeys.
     */
    private void rebuildMenu() {
        clearRows();
        if (languageIndex != StringTable.currentLanguage) {
            Application.texts = StringTable.load("/gameTexts.EEE", languageIndex);
            if (Application.display.mode == 3) {
                setPanel(new MainMenuHeader(MainMenuHeader.firstItemIndex, this));
            } else {
                setPanel(new TextStrip(Application.texts.getText(languageIndex, "ID_OPTIONS")));
            }
            setImages(GameAssets.sbOk, Application.display.mode == 3 ? null : GameAssets.sbBack);
            setTexts(Application.texts.getText(languageIndex, "SOFT_BUTTON_SELECT"), (String) null);
            setTexts(Application.texts.getText(languageIndex, "SOFT_BUTTON_SELECT"), (String) null);
        }
        if (Application.audioPlayer.isMusicOn()) {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_SOUND_ON"));
        } else {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_SOUND_OFF"));
        }
        if (gfxEnabled) {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_GFX_ON"));
        } else {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_GFX_OFF"));
        }
        if (vibrationEnabled) {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_VIBRATION_ON"));
        } else {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_VIBRATION_OFF"));
        }
        if (Application.display.mode == 3) {
            addOption(Application.texts.getText(languageIndex, "OPTIONS_RESETAPP_DATA"));
        }
        // The tilt row is left out when no accelerometer was found, which is why the language
        // index drops to 4 in that case.
        if (tiltOptionIndex != -1) {
            addOption(Application.texts.getText(languageIndex, MainMenuState.tiltSteering ? "OPTIONS_TILT_ON" : "OPTIONS_TILT_OFF"));
        }
        addOption(Application.texts.getText(languageIndex, "ID_LANGUAGE") + Application.texts.getText(languageIndex,
                languageKeys[languageIndex]));
    }

    public OptionsScreen() {
        columns = new Vector<>();
        columns.addElement(new WeightedGroup(1.0F, 1));
        if (Application.display.mode == 3) {
            setPanel(new MainMenuHeader(MainMenuHeader.firstItemIndex, this));
        } else {
            setPanel(new TextStrip(Application.texts.getText(languageIndex, "ID_OPTIONS")));
        }
        // This check must run before rebuildMenu, which reads tiltOptionIndex to decide whether to
        // add the tilt row.
        if (SensorManager.findSensors("acceleration", null).length == 0) {
            tiltOptionIndex = -1;
            languageOptionIndex = 4;
        }
        rebuildMenu();
        setImages(GameAssets.sbOk, Application.display.mode == 3 ? null : GameAssets.sbBack);
        setTexts(Application.texts.getText(languageIndex, "SOFT_BUTTON_SELECT"), (String) null);
    }

    /**
     * Reloads the string table only when the default language differs from the current one;
     * nothing is saved here.
     */
    public static void resetToDefaults() {
        int oldIndex = languageIndex;
        loadDefaults();
        if (oldIndex != languageIndex) {
            Application.texts = StringTable
                    .load("/gameTexts.EEE", languageIndex);
        }
    }

    /**
     * Missing properties give graphics off, vibration off, language -1 and the fallback results
     * address.
     */
    public static void loadDefaults() {
        gfxEnabled = Application.getInstance().getBooleanProperty(
                "Options_GFXOnOff", false);
        vibrationEnabled = Application.getInstance().getBooleanProperty(
                "Options_Vibration", false);
        languageIndex = Application.getInstance().getIntProperty("default_lang",
                -1);
        netResultsUrl = Application.getInstance().getStringProperty("netResultsURL",
                "http://results.example:8080/");
    }

    /**
     * Record layout: graphics flag, vibration flag, int language, UTF results address, UTF player
     * name, then HintScreen's state, read back in the same order. Bytes written before an
     * IOException are still stored, and store errors are ignored.
     */
    public static void saveConfiguration() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(
                byteArrayOutputStream);
        try {
            outputStream.writeBoolean(gfxEnabled);
            outputStream.writeBoolean(vibrationEnabled);
            outputStream.writeInt(languageIndex);
            outputStream.writeUTF(netResultsUrl);
            outputStream.writeUTF(NameInputScreen.playerName);
            HintScreen.saveState(outputStream);
        } catch (IOException exc) {
        }
        byte[] recordData = byteArrayOutputStream.toByteArray();
        try {
            RecordStore recordStore = RecordStore.openRecordStore(
                    "Configuration", true);
            // Record 1 is replaced when present; otherwise addRecord creates it as the first
            // record, with id 1.
            if (recordStore.getNumRecords() != 0) {
                recordStore.setRecord(1, recordData, 0, recordData.length);
            } else {
                recordStore.addRecord(recordData, 0, recordData.length);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException exc) {
        }
    }

    /**
     * Opens without creating, so a missing store throws and falls back to loadDefaults, as does
     * any failure while reading. loadDefaults resets only the four option fields; the player name
     * and hint state keep whatever was read. The result is false only when closing the store
     * fails.
     */
    public static boolean loadConfiguration() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Configuration", false);
            recordStore.enumerateRecords(null, null, true);
            ByteArrayInputStream bis = new ByteArrayInputStream(recordStore
                    .getRecord(1));
            DataInputStream format = new DataInputStream(bis);
            gfxEnabled = format.readBoolean();
            vibrationEnabled = format.readBoolean();
            languageIndex = format.readInt();
            netResultsUrl = format.readUTF();
            NameInputScreen.playerName = format.readUTF();
            HintScreen.loadState(format);
        } catch (Exception exc) {
            loadDefaults();
        }
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
            return true;
        } catch (Exception exc2) {
            return false;
        }
    }

    /**
     * In mode 3 the right key does nothing, matching the missing back image.
     */
    protected final void onRightSoftKey() {
        if (Application.display.mode != 3) {
            Application.getScreenStack().setScreen(new PauseMenu());
        }
    }

    public final void onSelect(int action) {
        if (Application.display.mode == 3) {
            if (action == Canvas.RIGHT) {
                Application.getScreenStack().setScreen(new HelpMenuScreen());
            } else if (action == Canvas.LEFT) {
                Application.getScreenStack().setScreen(new MainMenuScreen());
            }
        }
    }

    protected final void onLeftSoftKey() {
        onItemSelected(selectedIndex);
    }

    static {
        tiltOptionIndex = 4;
        languageOptionIndex = 5;
        // Position n holds the name shown for languageIndex n.
        languageKeys = new String[]{"ID_LANGUAGE_ENGLISH",
                "ID_LANGUAGE_FRENCH", "ID_LANGUAGE_GERMAN",
                "ID_LANGUAGE_ITALIAN", "ID_LANGUAGE_SPANISH",
                "ID_LANGUAGE_PORTUGUESE"};
    }
}
