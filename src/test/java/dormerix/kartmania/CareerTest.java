/*
 * Drives a career through the emulated phone's keys and checks the game's state after each step:
 * name entry, garage upgrades, starting the next race, and how league results carry into the saved
 * game, promotion and the championship. Each test starts at the main menu with progress wiped and
 * no saved game, and returns to the menu afterwards. The helpers pause after each key so the game
 * loop can react, and they poll conditions for up to 20 s. through() dismisses any hint screen
 * that comes first, and raceScreen() reads GameManager's private screen field by reflection.
 */
package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Career: name entry, career screen, garage and upgrades, league races, promotion or failure, saved game. */
public class CareerTest {
    /**
     * Phone.toMenus starts the phone only once per JVM. Progress and the saved game are wiped so
     * that START opens name entry instead of resuming a career.
     */
    @Before
    public void toMainMenu() throws Exception {
        Phone.toMenus();
        Application.getInstance().returnToMenu();
        GameProgress.resetAll();
        GameManager.deleteSavedGame();
    }

    @After
    public void backToMenu() {
        Application.getInstance().returnToMenu();
    }

    @Test
    public void nameCareerScreenGarageAndTheNextRace() throws Exception {
        // From the START entry, two steps down reach the career entry, which the soft key then
        // opens.
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        press(Application.softButton1Code); // START: career
        through(NameInputScreen.class);
        // Star must shorten the text on each press, or this loop would never end.
        while (((NameInputScreen) Phone.screen()).text.length() > 0) {
            press(Canvas.KEY_STAR);
        }
        // Multi-tap input: 2 twice, 6 three times and 2 twice again spell the name checked below.
        // A different key commits the previous letter.
        int[] bob = {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6,
            Canvas.KEY_NUM2, Canvas.KEY_NUM2};
        for (int i = 0; i < bob.length; i++) {
            press(bob[i]);
        }
        press(Application.softButton1Code);
        await("career screen", () -> Phone.screen() instanceof CareerScreen);
        // playerName holds the small font's glyph indices, so it is turned back into text before
        // the comparison.
        assertEquals("BOB", Application.fontSmall.fromGlyphIndices(NameInputScreen.playerName));

        key(Canvas.DOWN);
        press(Application.softButton1Code); // garage
        through(GarageScreen.class);
        key(Canvas.RIGHT); // engine
        key(Canvas.FIRE);
        // With no money, FIRE shows only a message list and the upgrade level stays at 0.
        await("no points", () -> Phone.screen() instanceof ScrollingTextList);
        assertEquals(0, GameProgress.getUpgradeLevel(0, 1));
        press(Application.softButton1Code);
        await("garage", () -> Phone.screen() instanceof GarageScreen);

        int[] cheat = {Canvas.KEY_STAR, Canvas.KEY_NUM3, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_POUND};
        for (int i = 0; i < cheat.length; i++) {
            press(cheat[i]);
        }
        assertEquals(5000, GameProgress.money);
        key(Canvas.DOWN);
        // Kart 1 is locked, so FIRE there buys nothing. UP then returns to kart 0 for the
        // upgrades.
        await("locked kart", () -> GarageScreen.kartIndex == 1);
        key(Canvas.FIRE); // nothing to buy on a locked kart
        key(Canvas.UP);
        // Each round opens the upgrade dialog with one soft key press and confirms it with
        // another. The first three rounds cost 150, 300 and 500, leaving 5000 − 950 = 4050. The
        // fourth round buys nothing.
        for (int level = 1; level <= 4; level++) {
            press(Application.softButton1Code);
            await("upgrade dialog", () -> Phone.screen() instanceof ScrollingTextList);
            press(Application.softButton1Code);
            await("garage", () -> Phone.screen() instanceof GarageScreen);
        }
        assertEquals(3, GameProgress.getUpgradeLevel(0, 1)); // the fourth was refused
        assertEquals(5000 - 150 - 300 - 500, GameProgress.money);
        // The stat grows by 0.07 per level from 0.40, so three levels give 0.61.
        assertEquals(0.40f + 3 * 0.07f, GameProgress.getCar(0).x, 1e-5f);

        press(Application.softButton2Code);
        await("career screen", () -> Phone.screen() instanceof CareerScreen);
        press(Application.softButton1Code); // next race
        through(TrackSelectScreen.class);
        press(Application.softButton1Code);
        await("countdown", () -> raceScreen() instanceof CountdownScreen);
        // The race loads the career's current slot as its track, and the standings list holds four
        // entries.
        assertEquals(GameProgress.currentSlotId(), GameManager.trackIndex);
        assertEquals(4, GameManager.layerObjects.size());
    }

    @Test
    public void leagueRacesGivePointsStandingsASavedGameAndPromotionOrFailure() throws Exception {
        // The 300 checked after the restart equals the first-place prize, so this upgrade must use
        // up the whole 150.
        GameProgress.resetMoney(150);
        GameProgress.tryUpgrade(0, 3);
        leagueRace(0); // first: 5 points, 300 money
        assertEquals(1, GameProgress.offset);
        // The career is written after the race, so the test waits for the save.
        assertTrue(Phone.waitUntil(20000, GameManager::hasSavedGame));

        // Memory is wiped but the save is kept, so START must restore the offset, money, upgrade
        // and league points from it.
        GameProgress.resetAll();
        GameManager.resetObjects();
        Application.getInstance().returnToMenu();
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        press(Application.softButton1Code); // START: career goes on
        through(CareerScreen.class);
        assertEquals(1, GameProgress.offset);
        assertEquals(300, GameProgress.money);
        assertEquals(1, GameProgress.getUpgradeLevel(0, 3));
        assertEquals(5, GameManager.getPlayer().leaguePoints);

        // Track 4 is relocked so that promotion can be seen unlocking it. A second win gives 5 + 5
        // = 10 points and 300 + 300 = 600 money, and resets the offset.
        GameProgress.offset = 3; // the league's last race
        BestResultsStore.unlockedTracks[4] = false;
        leagueRace(0); // first again: 10 points
        assertEquals(1, GameProgress.tier);
        assertEquals(0, GameProgress.offset);
        assertTrue(GameProgress.isUnlocked(1));
        assertTrue(BestResultsStore.unlockedTracks[4]);
        assertEquals(600, GameProgress.money);

        // Rivals get 12, 6 and 0 points. The player gets 3 in tier 1 (third place) and 7 in tier 2
        // (second place). Opening the menu settles each finished league without promotion: the
        // tier stays the same, the offset resets, and tier 3 stays locked.
        for (int tier = 1; tier <= 2; tier++) { // third in a league, second in the championship
            GameProgress.tier = tier;
            GameProgress.offset = GameProgress.getLeagueLength();
            for (int i = 0, other = 0; i < 4; i++) {
                GameEntity kart = (GameEntity) GameManager.objects.elementAt(i);
                kart.leaguePoints = kart == GameManager.getPlayer() ? 3 + 4 * (tier - 1) : 12 - 6 * other++;
            }
            // The standings are sorted first, because settling the league reads their order.
            GameManager.layerObjects.sort();
            Application.openMainMenu();
            assertEquals(tier, GameProgress.tier);
            assertEquals(0, GameProgress.offset);
        }
        assertFalse(GameProgress.isUnlocked(3));
    }

    /** Runs the league's next race from the career screen, the player finishing in place, to the career screen. */
    private static void leagueRace(int place) throws Exception {
        MainMenu.nextScreen = 3;
        Application.getScreenStack().setScreen(new TrackSelectScreen());
        press(Application.softButton1Code);
        await("lights green", () -> GameManager.loaded);
        GameEntity player = GameManager.getPlayer();
        // The rivals fill the other places. For place 1, the first rival gets 0, the player 1, and
        // the rest 2 and 3. Times are 60000 + 1000 per place. lapCount is set to saveSlot, the lap
        // total, so every kart has finished.
        for (int i = 0, other = 0; i < 4; i++) {
            GameEntity kart = (GameEntity) GameManager.objects.elementAt(i);
            int at = kart == player ? place : other < place ? other++ : ++other;
            kart.totalTime = 60000 + 1000 * at;
            kart.lapCount = GameManager.saveSlot;
        }
        await("times", () -> raceScreen() instanceof RaceState);
        // The first press moves from the times to the points, and the second to the standings.
        press(Application.softButton1Code); // points by place
        press(Application.softButton1Code);
        await("standings", () -> raceScreen() instanceof GameScreenState);
        assertEquals(place, GameManager.indexInObjects(player));
        press(Application.softButton1Code);
        through(CareerScreen.class);
    }

    private static void through(Class screen) throws Exception {
        await(screen.getSimpleName(), () -> {
            if (Phone.screen() instanceof HintScreen) {
                Phone.press(Application.softButton1Code);
            }
            return screen.isInstance(Phone.screen());
        });
    }

    /**
     * The game state's race screen is private, so it is read by reflection.
     */
    private static Object raceScreen() {
        try {
            Field field = GameManager.class.getDeclaredField("screen");
            field.setAccessible(true);
            return field.get(Application.getGameState());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void key(int action) throws Exception {
        press(Application.display.getKeyCode(action));
    }

    /**
     * The 150 ms pause gives the game loop time to handle the key.
     */
    private static void press(int keyCode) throws Exception {
        Phone.press(keyCode);
        Thread.sleep(150);
    }

    private static void await(String what, BooleanSupplier condition) throws Exception {
        assertTrue(what, Phone.waitUntil(20000, condition));
    }
}
