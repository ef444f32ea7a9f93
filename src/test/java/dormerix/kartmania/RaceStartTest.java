package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A race from START: track select, the countdown, and the pause menu's entries, driven by the
 * phone's keys on a phone of its own.
 */
public class RaceStartTest {
    @Test
    public void singleRaceFromStartReachesTheCountdownAndThePauseMenuEntriesWork() throws Exception {
        Phone.toMenus();
        Application.getInstance().returnToMenu();
        Phone.press(Application.softButton1Code); // START: single race
        assertTrue(Phone.waitUntil(20000, () -> {
            if (Phone.screen() instanceof HintScreen) {
                Phone.press(Application.softButton1Code);
            }
            return Phone.screen() instanceof TrackSelectScreen;
        }));
        Phone.press(Application.softButton1Code);
        assertTrue("countdown", Phone.waitUntil(20000, () -> RaceTest.raceScreen() instanceof CountdownScreen));
        // the lights go green and the race goes on: the empty track does not stop the game
        assertTrue("started", Phone.waitUntil(20000, () -> GameManager.loaded));

        pause();
        Phone.press(Application.softButton1Code); // resume
        // Resumed means no menu over the race and the game state no longer pending.
        assertTrue(Phone.waitUntil(20000, () -> Phone.screen() == null && !Application.getGameState().isPending()));

        // Kept so the restart can be seen to build a new race screen.
        Object race = RaceTest.raceScreen();
        pause();
        // Restart shows no menu: it goes straight back to the countdown with the race not loaded.
        open(1, null); // restart
        assertTrue(Phone.waitUntil(20000, () -> RaceTest.raceScreen() != race && RaceTest.raceScreen() instanceof CountdownScreen
                && Phone.screen() == null && !GameManager.loaded));
        pause();
        // Help and options each return to the pause menu with the second soft key.
        open(2, HelpMenuScreen.class);
        expect(Application.softButton2Code, PauseMenu.class);
        open(3, OptionsScreen.class);
        expect(Application.softButton2Code, PauseMenu.class);
        open(4, AbortGameDialog.class);
        expect(Application.softButton2Code, PauseMenu.class); // no
        open(4, AbortGameDialog.class);
        expect(Application.softButton1Code, MainMenu.class); // yes
        assertEquals(3, Application.display.mode);
    }

    private static void pause() throws Exception {
        Phone.press(Application.softButton2Code);
        assertTrue("paused", Phone.waitUntil(20000, () -> Phone.screen() instanceof PauseMenu
                && Application.getGameState().isPending()));
    }

    /** The pause menu's entry, and the screen it opens. */
    private static void open(int entry, Class screen) throws Exception {
        // The DOWN presses count from the first entry, so the pause menu must be back on it each
        // time it shows.
        for (int i = 0; i < entry; i++) {
            Phone.press(Application.display.getKeyCode(Canvas.DOWN));
        }
        expect(Application.softButton1Code, screen);
    }

    private static void expect(int key, Class screen) throws Exception {
        Phone.press(key);
        // A null screen means nothing is waited for.
        assertTrue(String.valueOf(screen), screen == null || Phone.waitUntil(20000, () -> screen.isInstance(Phone.screen())));
    }

}
