package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.bluetooth.LocalDevice;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

/**
 * Two phones on BlueCove's emulated radio: the hosting phone is a second JVM (Host below) that a player
 * drives through START, host, track select, the found phone and the start key; this JVM is the joining
 * phone, driven through START and join. The host's key starts the race on both phones.
 */
public class BluetoothRaceTest {

    /**
     * Limit in ms for the whole test, the radio and the host JVM included.
     */
    @Test(timeout = 170000)
    public void theHostsKeyStartsTheRaceOnBothPhonesAndTheHostsKartReachesTheJoiner() throws Exception {
        String jad = System.getProperty("kartmania.jad", "../src/main/jad/kartmania.jad");
        // The scripts directory sits four parents above the jad file. With the default path, that
        // is ../scripts from the working directory.
        File scripts = new File(new File(jad).getAbsoluteFile().getParentFile().getParentFile().getParentFile().getParentFile(), "scripts");
        // Under Surefire the test class path is used, so both child JVMs find the same classes.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + "/bin/java";
        int port;
        // The free port is found by binding port 0, and the socket is closed again so the radio
        // can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // the radio, with bluecove.emulator.properties (every device a phone) from scripts/
        Process radio = new ProcessBuilder(java, "-cp", scripts + File.pathSeparator + cp,
                "com.intel.bluetooth.rmi.Server", "--port", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/bluetooth-radio.log")).start();
        Process host = null;
        try {
            final int radioPort = port;
            // No BlueCove call is made before the radio accepts TCP connections on its port.
            assertTrue("radio up", Phone.waitUntil(20000, () -> {
                try (Socket s = new Socket("localhost", radioPort)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }));
            // Set before this JVM's first Bluetooth use, so the joining phone runs on the emulated
            // radio.
            System.setProperty("bluecove.stack", "emulator");
            System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
            System.setProperty("bluecove.emu.rmiRegistryPort", "" + port);
            Phone.toMenus();
            Thread.sleep(500);
            for (int i = 0; i < 4; i++) {
                Phone.press(-2); // DOWN to "join"
            }
            Phone.press(Application.softButton1Code);
            assertTrue("join hint", Phone.waitUntil(20000, () -> Phone.screen() instanceof HintScreen));
            // The host JVM is started only after this phone has left the hint, so it finds the
            // joiner on the radio.
            Phone.press(Application.softButton1Code);

            host = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dkartmania.jad=" + jad,
                    "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                    "-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", cp, Host.class.getName())
                    .redirectErrorStream(true).redirectOutput(new File("target/bluetooth-host.log")).start();

            assertTrue("the host's key starts the race here", Phone.waitUntil(120000,
                    () -> RaceTest.raceScreen() instanceof CountdownScreen));
            // Read once the countdown shows, after the host's key has started the race here.
            final ReplayRacer peer = GameManager.getPeer();
            // the host's GameManager sends its kart's state once its race runs, and its lap split
            assertTrue("the host's kart and lap arrive", Phone.waitUntil(30000,
                    () -> (Long) Phone.field(peer, "savedTime") > 0 && peer.lapCount == 1));
            String myName = LocalDevice.getLocalDevice().getFriendlyName();
            assertEquals("track chosen (one up from 0)", 1, GameManager.trackIndex);
            assertEquals("laps chosen (one more than 2)", 3, GameManager.saveSlot);
            // Both names come from the host's type 34 list.
            assertEquals("names: host, joiner", 2, Application.getInstance().getBluetooth().deviceNames.size());
            // This phone's player is named by its own friendly name, in glyph form.
            assertEquals(Application.fontSmall.toGlyphIndices(myName), GameManager.getPlayer().getName());
            float[] grid = new float[3];
            SceneLoader.setEndPose(grid, 0); // the host's kart on its grid: it stands still (no sections)
            float[] position = (float[]) Phone.field(peer, "savedPosition");
            // The grid's second value is compared with the peer's third coordinate.
            assertEquals(grid[0], position[0], 0.001f);
            assertEquals(grid[1], position[2], 0.001f);
            // After one lap, the total and best times are equal.
            assertTrue("split", peer.totalTime > 0 && peer.totalTime == peer.bestTime);
        } finally {
            if (host != null) {
                // The host is killed and waited for before BlueCove and the radio are shut down.
                host.destroyForcibly().waitFor();
            }
            BlueCoveImpl.shutdown();
            radio.destroy();
        }
    }

    /** The hosting phone, as its player drives it; then a lap completed in the race. */
    public static final class Host {
        public static void main(String[] args) throws Exception {
            Phone.toMenus();
            Thread.sleep(500);
            for (int i = 0; i < 3; i++) {
                Phone.press(-2); // DOWN to "host"
            }
            Phone.press(Application.softButton1Code);
            Phone.waitUntil(20000, () -> Phone.screen() instanceof HintScreen);
            Phone.press(Application.softButton1Code);
            Phone.waitUntil(20000, () -> Phone.screen() instanceof TrackSelectScreen);
            Phone.press(-1); // UP: the next track
            Phone.press(-4); // RIGHT: one lap more
            Phone.press(Application.softButton1Code);
            Phone.waitUntil(20000, () -> Phone.screen() instanceof HostGameScreen);
            BluetoothDiscovery discovery = Application.getInstance().getBluetooth();
            Phone.waitUntil(60000, () -> BluetoothDiscovery.getConnectionName(discovery) != null);
            Thread.sleep(500);
            Phone.press(Application.softButton1Code); // connect to the phone listed
            // Waits until the joining phone has reported loaded.
            Phone.waitUntil(60000, () -> Application.display.mode == 4
                    && (Integer) Phone.field(RaceTest.raceScreen(), "clientsLoaded") > 0); // the joiner loaded
            Phone.press(-1); // any key starts the race
            Phone.waitUntil(20000, () -> GameManager.loaded); // the lights went green
            Thread.sleep(500);
            // One lap is completed by hand, since the track has no sections.
            GameManager.getPlayer().onLapCompleted(); // as Track.render does on the line (no sections here)
            // Keeps the host alive while the test holds its piped stdin open.
            while (System.in.read() != -1) { // until the test ends
            }
            // halt ends the JVM at once, whatever threads are still running, and skips shutdown
            // hooks.
            Runtime.getRuntime().halt(0);
        }
    }
}
