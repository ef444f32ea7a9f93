/*
 * Tests race rules with no scene loaded. lay() puts a centre line and edges into Track's static
 * vectors, and race() sets GameManager up for a one-lap race with a single kart, so karts can be
 * stepped frame by frame through update or tick. Setup saves the track vectors and level, and
 * teardown restores them, clears the loaded and touch flags, and returns to the menu, because all
 * of this state is static and shared. Countdown and result screens are driven by calling onUpdate,
 * and field() reads or writes private fields by reflection.
 */
package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Races: the race rules on edges and centre lines laid by the test (the track files have none: no .m3g scenes).
 */
public class RaceTest {
    private Vector centre, inner, outer;
    private SceneLoader level;

    @Before
    public void toMainMenu() throws Exception {
        Phone.toMenus();
        Application.getInstance().returnToMenu();
        centre = Track.centerLine;
        inner = Track.innerEdge;
        outer = Track.outerEdge;
        level = GameManager.level;
        MainMenuState.tiltSteering = false; // the keys steer
    }

    @After
    public void backToMenu() {
        Track.centerLine = centre;
        Track.innerEdge = inner;
        Track.outerEdge = outer;
        GameManager.level = level;
        // Cleared so that later tests do not start with a race loaded or left steering held.
        GameManager.loaded = false;
        GameManager.touchLeft = false;
        Application.getInstance().returnToMenu();
    }

    @Test
    public void playerKartAcceleratesSteersAndBouncesOffTheEdge() throws Exception {
        lay(false);
        // Karts move against their heading, so speeding up gives a negative speed and x falls
        // below the start of −10 within two 0.1 s frames.
        AiRacer kart = race(2, new AiRacer());
        kart.position[0] = -10;
        kart.update(0.1f);
        kart.update(0.1f);
        assertTrue("accelerates", kart.speed < 0 && kart.position[0] < -10);

        // Holding left steers toward +z, where the straight's edge is at z = 4. A bounce shows as
        // the speed's size dropping by more than half (say −10 to −3, which is above −5) while the
        // heading rises. The loop allows up to 60 frames.
        GameManager.touchLeft = true;
        boolean bounced = false;
        for (int i = 0; i < 60 && !bounced; i++) {
            float speed = kart.speed, heading = kart.heading;
            kart.update(0.1f);
            assertTrue("stays on the track", kart.position[2] < 4);
            bounced = kart.speed > speed / 2 && kart.heading > heading;
        }
        assertTrue("steers left", kart.position[2] > 2);
        assertTrue("bounces off the edge", bounced);
    }

    @Test
    public void aiKartFollowsTheLineAndTheLapAndFinishAreCounted() throws Exception {
        lay(true);
        AiCarSprite ai = race(1, new AiCarSprite());
        // On the round of radius 30, point 0 is at (30, 0). Point 1 lies 15° further round.
        ai.setPosition(30, 0, 0);
        ai.heading = 270; // facing point 1: karts drive against their heading
        ai.pointsLimit = 1;
        ai.setTargetSpeed(0.5f);
        // Top speed is negated because karts drive with a negative speed.
        ai.setTopSpeed(-GameProgress.topSpeedFor(0.5f));
        ai.setAcceleration(GameProgress.accelerationFor(0.5f));
        long time = 0;
        // Every 150 ms step must stay between radius 26 and 34, the edges 4 either side of the
        // line. The run stops at 300 s in case the kart never finishes.
        while (!ai.hasFinishedRace() && time < 300000) {
            ai.addTime(150);
            ai.tick(0.15f);
            time += 150;
            float r = (float) Math.sqrt(ai.position[0] * ai.position[0] + ai.position[2] * ai.position[2]);
            assertTrue("between the edges at " + time, r > 26 && r < 34);
        }
        // One lap ends the race here, so the total and the best lap are both the whole elapsed
        // time.
        assertEquals(1, ai.lapCount);
        assertEquals(time, ai.totalTime);
        assertEquals(time, ai.bestTime);

        // the player's laps: after going back over the line, the next crossing does not count
        AiRacer player = race(2, new AiRacer());
        player.lapTime = 61000;
        // The crossing that follows an undone lap only cancels the undo, so no lap is counted.
        player.onLapUndone();
        player.onLapCompleted();
        assertEquals(0, player.lapCount);
        // Once the lights are green, the first crossing completes the one-lap race, and the second
        // is ignored.
        CountdownScreen race = green(0);
        player.onLapCompleted();
        player.onLapCompleted(); // finished: no more laps
        race.onUpdate(0.1f);
        assertEquals(1, player.lapCount);
        assertEquals(61000, player.totalTime);
        assertTrue("single race results", raceScreen() instanceof RaceState);
        ((RaceState) raceScreen()).onUpdate(0.1f);
        // Times show as minutes:seconds:hundredths, so 61000 ms gives 01:01:00.
        assertEquals("the time in the font's glyphs", Application.fontSmall.toGlyphIndices("01:01:00"),
                ((Vector) field(RaceState.class, raceScreen(), "racerTimes")).elementAt(0));
        player.setPosition(100, 0, 50); // the results camera circles the player where it is
        CameraController.update();
        float[] eye = new float[3];
        CameraController.getPosition(eye);
        // The results camera must stay within 12 units of the kart's new position.
        assertTrue("camera at the player", Math.hypot(eye[0] - 100, eye[2] - 50) < 12);
    }

    @Test
    public void raceOrderAndPointsByPlace() {
        GameEntity[] karts = new GameEntity[4]; // in race order
        int[][] state = {{2, 0, 60000}, {2, 0, 70000}, {1, 3, 0}, {0, 20, 0}}; // laps, point, time
        // Race order compares 2-lap positions and the standings compare points. Karts are added in
        // reverse, so the sort must reorder them: 2 laps at 60000 beats 2 laps at 70000, then 1
        // lap beats 0 laps.
        GameManager.objects = new SortedResultVector(new PositionComparator(2));
        GameManager.layerObjects = new SortedResultVector(new ScoreComparator());
        for (int i = 3; i >= 0; i--) {
            karts[i] = new AiCarSprite();
            karts[i].lapCount = state[i][0];
            karts[i].pointsLimit = state[i][1];
            karts[i].totalTime = state[i][2];
            GameManager.objects.addElement(karts[i]);
            GameManager.layerObjects.addElement(karts[i]);
        }
        karts[3].leaguePoints = 10;
        GameManager.objects.sort();
        for (int i = 0; i < 4; i++) {
            assertSame("place " + i, karts[i], GameManager.objects.elementAt(i));
        }
        // Places 1 to 3 get 5, 3 and 1 points. The fourth kart's earlier 10 still leads the
        // re-sorted standings.
        GameManager.updateObjects();
        assertEquals(5, karts[0].leaguePoints);
        assertEquals(3, karts[1].leaguePoints);
        assertEquals(1, karts[2].leaguePoints);
        assertSame(karts[3], GameManager.layerObjects.elementAt(0)); // 10 points from before
        assertSame(karts[0], GameManager.layerObjects.elementAt(1));
    }

    @Test
    public void aTimeAttackRecordReplacesTheGhostAndIsSaved() throws Exception {
        lay(false);
        // Clears the recording and the stored times so that the track starts with no ghost.
        ReplayRecorder.resetRecording();
        TimeAttackResultState.resetTimes();
        GameManager.trackIndex = 17;
        ReplayRecorder ghost = new ReplayRecorder();
        assertFalse("no ghost yet", ghost.isActive());
        // The first run (900 ms from x −10) becomes the record and the ghost. The slower second
        // run (1200 ms from −30) leaves the ghost unchanged, and the best lap shows 900 ms as
        // 00:00:90.
        timeAttack(-10, 900, ghost);
        assertTrue("the record is the ghost", ghost.isActive());
        timeAttack(-30, 1200, ghost); // slower: the ghost stays
        Object result = field(TimeAttackResultState.class, raceScreen(), "resultScreen");
        assertEquals("times in the font's glyphs", Application.fontSmall.toGlyphIndices("00:00:90"),
                field(TimeAttackResultScreen.class, result, "bestLap"));
        ghost.startPlayback();
        ghost.update(0.01f);
        // The ghost replays the first run, so its first frame lies near −10, not −30.
        assertTrue("ghost drives the record", ghost.position[0] <= -10 && ghost.position[0] > -20);
        assertEquals(900, Application.bestResults.getBestTime(17));
    }

    @Test
    public void hotSeatTurnsEndInAnOrderByTime() throws Exception {
        // Mode 5 with two players. The finish times are 50000 and 40000, so player 2's kart must
        // come first in the results.
        MainMenu.nextScreen = 5;
        TrackSelectScreen.playerCount = 2;
        Application.getGameState().startTrack(0);
        Application.getGameState().setScreen(new ReadyScreen(0, 1));
        GameEntity first = GameManager.getPlayer();
        finish(first, 50000);
        assertTrue(raceScreen() instanceof ReadyScreen);
        GameEntity second = GameManager.getPlayer();
        assertTrue("a new kart for player 2", second != first);
        finish(second, 40000);
        Vector results = (Vector) field(ReadyScreen.class, null, "results");
        assertEquals(2, results.size());
        assertSame(second, results.elementAt(0));
        assertSame(first, results.elementAt(1));
        ((GameEventListener) raceScreen()).onKeyPressed(Application.softButton1Code);
        assertTrue(Phone.screen() instanceof MainMenu);
    }

    /** The race's countdown, run until the lights go green. */
    private static CountdownScreen green(int track) {
        CountdownScreen race = new CountdownScreen(track);
        Application.getGameState().setScreen(race);
        // A single 3.1 s update takes the countdown past the lights.
        race.onUpdate(3.1f);
        return race;
    }

    private static void finish(GameEntity player, long time) {
        CountdownScreen race = green(0);
        // A lap count equal to saveSlot (the race's lap total) marks the kart as finished, so the
        // next update ends the race.
        player.lapCount = GameManager.saveSlot;
        player.totalTime = time;
        race.onUpdate(0.1f);
    }

    /** A time-attack run of the player from x, recorded for a few frames, that ends in 'time' ms. */
    private static void timeAttack(float x, long time, ReplayRecorder ghost) {
        AiRacer player = race(1, new AiRacer());
        // The ghost is added to the objects so it can record or replay. clearPending drops any
        // frames left from the previous run.
        GameManager.objects.addElement(ghost);
        ReplayRecorder.clearPending();
        player.position[0] = x;
        // Three 0.1 s frames are recorded, adding 100 ms each, before the lap is completed with
        // the given time.
        for (int i = 0; i < 3; i++) {
            player.update(0.1f);
            player.addTime(100);
        }
        player.lapTime = time;
        player.onLapCompleted();
        green(17).onUpdate(0.1f);
        assertTrue(raceScreen() instanceof TimeAttackResultState);
    }

    /**
     * Lays a centre line with edges 4 either side: a straight along -x (the way a kart with
     * heading 0 drives) or a round of radius 30. Its one section is always ready.
     */
    private static void lay(boolean round) throws Exception {
        // The straight has 11 points, 20 apart from x 0 to −200, with edges at z = ±4. The round
        // has 24 points 15° apart. innerEdge lies at radius 34 and outerEdge at radius 26.
        Track.centerLine = new Vector();
        Track.innerEdge = new Vector();
        Track.outerEdge = new Vector();
        for (int i = 0; i < (round ? 24 : 11); i++) {
            float x = round ? 30 * (float) Math.cos(i * Math.PI / 12) : -20 * i;
            float z = round ? 30 * (float) Math.sin(i * Math.PI / 12) : 0;
            float ax = round ? x / 30 : 0, az = round ? z / 30 : 1; // across the line
            Track.centerLine.addElement(point(x, z));
            Track.innerEdge.addElement(point(x + 4 * ax, z + 4 * az));
            Track.outerEdge.addElement(point(x - 4 * ax, z - 4 * az));
        }
        // The track gets one SceneNode as its only section, set by reflection, and becomes the
        // level's mesh.
        Track track = new Track();
        Vector sections = new Vector();
        sections.addElement(new SceneNode());
        field(Track.class, track, "sections", sections);
        GameManager.level = new SceneLoader();
        GameManager.level.mesh = track;
    }

    /** A one-lap race of this kart alone, in the given mode. */
    private static <T extends GameEntity> T race(int mode, T kart) {
        // A saveSlot of 1 makes a one-lap race, and loaded lets updates run. An AiRacer becomes
        // the player, and any other kart is left as AI.
        MainMenu.nextScreen = mode;
        GameManager.saveSlot = 1;
        GameManager.loaded = true;
        GameManager.objects = new SortedResultVector(new PositionComparator(1));
        GameManager.objects.addElement(kart);
        GameManager.trackMap = new TrackMapRenderer(2, Track.centerLine);
        if (kart instanceof AiRacer) {
            GameManager.playerObject = kart;
        }
        return kart;
    }

    static Float3Record point(float x, float z) {
        Float3Record point = new Float3Record(0);
        point.values[0] = x;
        point.values[2] = z;
        return point;
    }

    static Object raceScreen() {
        return field(GameManager.class, Application.getGameState(), "screen");
    }

    /**
     * If a value is given, it is set first. The field's current value is then returned. A null
     * target reads a static field.
     */
    private static Object field(Class owner, Object target, String name, Object... value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            if (value.length > 0) {
                field.set(target, value[0]);
            }
            return field.get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
