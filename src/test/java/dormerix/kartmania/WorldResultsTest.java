package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import kartmania.stubs.ResultsServer;
import org.junit.Test;

/** BEST RESULTS -> synchronise and worldwide, against the results server stand-in. */
public class WorldResultsTest {
    @Test
    public void aSynchronisedTimeComesBackInTheTracksWorldList() throws Exception {
        BestResultsStore store = startWithOneTime(17, 83450);
        int port = freePort();
        ResultsServer server = new ResultsServer(port);
        server.start();
        try {
            OptionsScreen.netResultsUrl = "http://localhost:" + port + "/";
            new MainMenuScreen().onItemSelected(2);
            assertTrue("its hint first", Phone.screen() instanceof HintScreen);
            Phone.press(Application.softButton1Code);
            assertTrue(Phone.waitUntil(20000, () -> Phone.screen() instanceof SyncScreen));
            BestResultsStore saved = new BestResultsStore();
            assertTrue("marked uploaded and saved", Phone.waitUntil(10000, () -> {
                saved.loadResults();
                return saved.getUnsyncedResults("p").isEmpty() && store.getUnsyncedResults("p").isEmpty();
            }));

            WorldResultsScreen world = new WorldResultsScreen();
            assertTrue(Phone.waitUntil(10000, () -> get(world, "viewMode").equals(1)));
            world.onKeyReleased(Canvas.KEY_NUM4); // left from the first track: the last
            assertTrue(Phone.waitUntil(10000, () -> get(world, "viewMode").equals(1)));
            assertEquals(Application.fontSmall.fromGlyphIndices(NameInputScreen.playerName),
                    ((Vector) get(world, "rankNames")).elementAt(0));
            assertEquals(HudPainter.formatTime(83450), ((Vector) get(world, "times")).elementAt(0));
        } finally {
            server.stop();
            Application.getScreenStack().setScreen(new MainMenu()); // back to the START page for the other tests
        }
    }

    @Test
    public void withNoServerTheErrorsShowAndNothingIsMarkedUploaded() throws Exception {
        BestResultsStore store = startWithOneTime(3, 70000);
        OptionsScreen.netResultsUrl = "http://localhost:" + freePort() + "/";
        SyncScreen sync = new SyncScreen(false);
        WorldResultsScreen world = new WorldResultsScreen();
        assertTrue("world list error view", Phone.waitUntil(10000, () -> get(world, "viewMode").equals(-1)));
        String error = Application.texts.getText(OptionsScreen.languageIndex, "ID_NET_RESULTS_ERROR");
        assertTrue("upload error shown", Phone.waitUntil(10000,
                () -> error.startsWith((String) ((Vector) get(sync, "lines")).elementAt(0))));
        assertFalse(store.getUnsyncedResults("p").isEmpty());
    }

    /** The game at its menus, its local records holding one time. */
    private static BestResultsStore startWithOneTime(int track, long millis) throws Exception {
        Phone.toMenus();
        BestResultsStore store = Application.bestResults;
        store.clearResults();
        store.addResult(track, NameInputScreen.playerName, millis);
        return store;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Object get(Object owner, String name) {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
