/*
 * Checks the main menu's pages on the emulated phone: stepping round them, the options page's
 * language and reset rows, the help entries, the local records, cheat codes, and settings written
 * when the MIDlet is destroyed. Each test starts at the menus. YES and NO are raw key codes passed
 * straight to Phone.press, without the pause that key() adds. All tests share one phone and its
 * static settings and record stores, so tests that change the language, lap count, overlay or
 * configuration put them back in finally blocks.
 */
package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * The main menu's pages (START, BEST RESULTS, OPTIONS, HELP, CREDITS, QUIT) and what they
 * lead to, driven by the phone's keys.
 */
public class MainMenuPagesTest {
    /**
     * These codes go straight to Phone.press. Directions go through key(), which maps a game
     * action to the device's code.
     */
    private static final int YES = -6, NO = -7;

    @Before
    public void toMainMenu() throws Exception {
        Phone.toMenus();
        Application.getInstance().returnToMenu();
    }

    @Test
    public void leftAndRightStepRoundTheSixPages() throws Exception {
        // The pages in order going RIGHT from START. The sixth press ends back on MainMenu, which
        // shows that the pages wrap round.
        Class[] pages = {MainMenuScreen.class, OptionsScreen.class, HelpMenuScreen.class, TitleScreen.class,
                AbortGameMenu.class, MainMenu.class};
        for (int i = 0; i < pages.length; i++) {
            Class page = pages[i];
            key(Canvas.RIGHT);
            await(page.getSimpleName(), () -> page.isInstance(Phone.screen()));
        }
        // Going LEFT from MainMenu walks the same list backwards to MainMenuScreen. Two more LEFT
        // presses then wrap past START to the quit page.
        for (int i = pages.length - 2; i >= 0; i--) {
            Class page = pages[i];
            key(Canvas.LEFT);
            await(page.getSimpleName(), () -> page.isInstance(Phone.screen()));
        }
        key(Canvas.LEFT);
        key(Canvas.LEFT);
        await("quit", () -> Phone.screen() instanceof AbortGameMenu);
        Phone.press(NO); // QUIT: no returns to START
        await("start", () -> Phone.screen() instanceof MainMenu);
    }

    @Test
    public void languageRowSwitchesTheTextsAndRedraws() throws Exception {
        OptionsScreen options = options();
        // The old table is kept so that the reload can be detected as a new StringTable object.
        int before = OptionsScreen.languageIndex;
        StringTable texts = Application.texts;
        options.selectedIndex = 5; // sound, gfx, vibration, reset, tilt (the sensor stand-in), language
        Phone.press(YES);
        await("texts reloaded", () -> Application.texts != texts);
        int after = OptionsScreen.languageIndex;
        try {
            // The index wraps after getIdCount(). With three languages, for example, index 2 goes
            // back to 0.
            assertEquals((before + 1) % Application.texts.getIdCount(), after);
            assertEquals(after, StringTable.currentLanguage);
            // The file is loaded again on its own for the new language, so the texts shown can be
            // compared with it and with the old language.
            String title = StringTable.load("/gameTexts.EEE", after).getText(after, "SOFT_BUTTON_SELECT");
            assertEquals(title, Application.texts.getText(after, "SOFT_BUTTON_SELECT"));
            assertFalse(title.equals(texts.getText(before, "SOFT_BUTTON_SELECT")));
        } finally {
            // Each press moves on one language and waits for its table, until the original
            // language is back for the later tests.
            while (OptionsScreen.languageIndex != before) {
                StringTable now = Application.texts;
                Phone.press(YES);
                await("language back", () -> Application.texts != now);
            }
        }
    }

    @Test
    public void resetDataAsksThenDeletesTheStoresAndResetsProgress() throws Exception {
        // Each store gets data first: a best time, track unlocks, money and a saved configuration.
        // This way the reset has something to clear.
        Application.bestResults.addResult(0, "AAA", 60000);
        Application.bestResults.saveResults();
        BestResultsStore.unlockAll();
        GameProgress.resetMoney(5000);
        OptionsScreen.saveConfiguration();
        OptionsScreen options = options();
        options.selectedIndex = 3;
        Phone.press(YES);
        await("reset screen", () -> Phone.screen() instanceof ResetDataScreen);
        // NO leaves everything in place, and the Configuration record store still exists.
        Phone.press(NO);
        await("no returns", () -> Phone.screen() instanceof OptionsScreen);
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("Configuration"));

        ((OptionsScreen) Phone.screen()).selectedIndex = 3;
        Phone.press(YES);
        await("reset screen", () -> Phone.screen() instanceof ResetDataScreen);
        // YES deletes the Configuration store and clears best times, track and tier unlocks, and
        // money.
        Phone.press(YES);
        await("yes returns", () -> Phone.screen() instanceof OptionsScreen);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("Configuration"));
        assertEquals(0L, Application.bestResults.getBestTime(0));
        assertFalse(BestResultsStore.unlockedTracks[3]);
        assertFalse(GameProgress.unlocked[1]);
        assertEquals(0, GameProgress.money);
    }

    @Test
    public void helpEntriesEachReturnToTheHelpPage() throws Exception {
        key(Canvas.LEFT); // START -> QUIT -> CREDITS -> HELP
        key(Canvas.LEFT);
        key(Canvas.LEFT);
        await("help", () -> Phone.screen() instanceof HelpMenuScreen);
        // The three help entries each open a text list, and NO must return to the help page every
        // time.
        for (int entry = 0; entry < 3; entry++) {
            HelpMenuScreen help = (HelpMenuScreen) Phone.screen();
            help.selectedIndex = entry;
            Phone.press(YES);
            await("entry " + entry, () -> Phone.screen() instanceof ScrollingTextList);
            if (entry == 2) { // the text's last line, after its last '+', is shown too
                String text = Application.texts.getText(OptionsScreen.languageIndex, "HELP_OTHERS");
                // lines is private to the list, so it is read by reflection.
                java.util.Vector lines = (java.util.Vector) field(Phone.screen(), "lines");
                assertTrue(text.endsWith((String) lines.lastElement()));
            }
            Phone.press(NO);
            await("back " + entry, () -> Phone.screen() instanceof HelpMenuScreen);
        }
    }

    @Test
    public void localRecordsShowTheKeptTimesAfterTheirHint() throws Exception {
        // The three times are added out of order. The best is the fastest, 61000, and all three
        // are kept for track 17.
        Application.bestResults.resetResults();
        Application.bestResults.addResult(17, "BBB", 65000);
        Application.bestResults.addResult(17, "AAA", 61000);
        Application.bestResults.addResult(17, "CCC", 70000); // slower: kept last
        assertEquals(61000L, Application.bestResults.getBestTime(17));
        assertEquals(3, Application.bestResults.resultsPerTrack[17].size());
        // Resetting the shown hints makes the hint appear again, so the first YES only dismisses
        // it.
        HintScreen.resetShown();
        key(Canvas.RIGHT);
        await("best results", () -> Phone.screen() instanceof MainMenuScreen);
        Phone.press(YES); // local
        await("hint", () -> Phone.screen() instanceof HintScreen);
        Phone.press(YES);
        await("local records", () -> Phone.screen() instanceof BestResultsScreen);
        GameScreen records = Phone.screen();
        key(Canvas.LEFT); // round to the last track
        // A fixed pause is used instead of a poll, because no new screen appears; only the records
        // screen's track index changes.
        Thread.sleep(300);
        assertEquals(17, field(records, "trackIndex"));
        Phone.press(NO);
        await("back", () -> Phone.screen() instanceof MainMenuScreen);
    }

    @Test
    public void cheatCodesTypedOnTheKeypadTakeEffect() throws Exception {
        // 888# unlocks every track and tier, 300# sets money to 5000, and 123# sets a race to one
        // lap. The lap count is then put back to 2 for later races.
        Application.bestResults.resetResults();
        GameProgress.resetAll();
        code(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertTrue(BestResultsStore.unlockedTracks[17] && GameProgress.unlocked[3]);
        code(Canvas.KEY_NUM3, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
        assertEquals(5000, GameProgress.money);
        code(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3);
        assertEquals(1, TrackSelectScreen.lapCount);
        TrackSelectScreen.lapCount = 2;

        // the streams overlay outside a Bluetooth game: the menus go on
        code(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
        // 666# toggles the overlay, so typing it again in finally turns it off for the other
        // tests.
        try {
            Application.getInstance().returnToMenu();
            key(Canvas.RIGHT);
            await("menus go on", () -> Phone.screen() instanceof MainMenuScreen);
        } finally {
            code(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
        }
    }

    @Test
    public void settingsAndNameSavedWhenTheMidletIsDestroyedComeBack() throws Exception {
        // quitting (QUIT, yes) ends the run loop, which calls destroyApp: the phone's AMS does the same
        boolean vibration = OptionsScreen.vibrationEnabled;
        String name = NameInputScreen.playerName;
        OptionsScreen.vibrationEnabled = !vibration;
        NameInputScreen.playerName = "QUITTER";
        // destroyApp writes the configuration. The in-memory values are then reset, so only
        // loadConfiguration can bring back the saved ones.
        Application.getInstance().destroyApp(true);
        OptionsScreen.vibrationEnabled = vibration;
        NameInputScreen.playerName = name;
        try {
            OptionsScreen.loadConfiguration();
            assertEquals(!vibration, OptionsScreen.vibrationEnabled);
            assertEquals("QUITTER", NameInputScreen.playerName);
        } finally {
            OptionsScreen.vibrationEnabled = vibration;
            NameInputScreen.playerName = name;
            // The original values are saved again, so the store matches what the other tests
            // expect.
            OptionsScreen.saveConfiguration();
        }
    }

    /**
     * OPTIONS is two steps RIGHT from START.
     */
    private static OptionsScreen options() throws Exception {
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        await("options", () -> Phone.screen() instanceof OptionsScreen);
        return (OptionsScreen) Phone.screen();
    }

    /** Digits then '#', as the player types a cheat code. */
    private static void code(int a, int b, int c) throws Exception {
        // The keys are pressed with no pause between them so the digits form one code.
        for (int key : new int[] {a, b, c, Canvas.KEY_POUND}) {
            Phone.press(key);
        }
        Thread.sleep(300); // the digits that are also directions move the menus
    }

    private static void key(int action) throws Exception {
        Phone.press(Application.display.getKeyCode(action));
        Thread.sleep(150);
    }

    private static void await(String what, BooleanSupplier condition) throws Exception {
        assertTrue(what, Phone.waitUntil(20000, condition));
    }

    /**
     * Only fields declared in the owner's own class are found, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
