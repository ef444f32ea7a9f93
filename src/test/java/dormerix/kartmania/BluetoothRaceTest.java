package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.bluetooth.LocalDevice;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

/**
 * Two phones on BlueCove's emulated radio: the hosting phone is a second JVM (Host below) that a player
 * drives through START, host, track select and the found phone; this JVM is the joining phone's
 * BluetoothDiscovery, whose inbox is read as the game's own threads fill it.
 */
public class BluetoothRaceTest {
    private static final String UUID = "7B801165D7A711DB9705005056C00008";

    @Test(timeout = 150000)
    public void hostAndJoinerExchangeTheSetupAPositionAndASplit() throws Exception {
        String jad = System.getProperty("kartmania.jad", "../src/main/jad/kartmania.jad");
        File scripts = new File(new File(jad).getAbsoluteFile().getParentFile().getParentFile().getParentFile().getParentFile(), "scripts");
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + "/bin/java";
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // the radio, with bluecove.emulator.properties (every device a phone) from scripts/
        Process radio = new ProcessBuilder(java, "-cp", scripts + File.pathSeparator + cp,
                "com.intel.bluetooth.rmi.Server", "--port", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/bluetooth-radio.log")).start();
        Process host = null;
        final BluetoothDiscovery joiner;
        try {
            final int radioPort = port;
            assertTrue("radio up", Phone.waitUntil(20000, () -> {
                try (Socket s = new Socket("localhost", radioPort)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }));
            System.setProperty("bluecove.stack", "emulator");
            System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
            System.setProperty("bluecove.emu.rmiRegistryPort", "" + port);
            Phone.start();

            // BluetoothJoinScreen's part; its update (resetGame) builds the joining phone's GameManager
            joiner = new BluetoothDiscovery(UUID, false);
            Application.getInstance().setDialog(joiner);
            joiner.startServer(new Updatable() {
                public void update() {
                    new GameManager();
                    GameManager.firstRun = false; // the inbox is read here, not by the menu's SceneView
                }

                public void onFailed() {
                }
            });

            host = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dkartmania.jad=" + jad,
                    "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                    "-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", cp, Host.class.getName())
                    .redirectErrorStream(true).redirectOutput(new File("target/bluetooth-host.log")).start();

            final Hashtable received = new Hashtable();
            assertTrue("setup, host loaded, split and position received", Phone.waitUntil(120000, () -> {
                SerializableMessage m;
                while ((m = joiner.pollPacket()) != null) {
                    if (!received.containsKey(m.messageType)) {
                        received.put(m.messageType, m);
                    }
                }
                return received.size() >= 4;
            }));
            String myName = LocalDevice.getLocalDevice().getFriendlyName();
            PlayerListMessage setup = (PlayerListMessage) received.get(66);
            assertEquals("track chosen (one up from 0)", 1, setup.trackIndex);
            assertEquals("laps chosen (one more than 2)", 3, setup.lapCount);
            assertEquals("the found phone's name", myName, setup.keys.elementAt(0));
            assertEquals("the found phone's address", LocalDevice.getLocalDevice().getBluetoothAddress(), setup.values.elementAt(0));
            assertEquals("names: host, joiner", 2, joiner.deviceNames.size());
            assertEquals(myName, joiner.deviceNames.elementAt(1));
            assertTrue("host waits for the joiner", received.get(70) instanceof EmptyStateData);
            assertEquals("lap split", 61000L, ((LongSaveData) received.get(65)).value);
            TrackRecord position = (TrackRecord) received.get(64);
            assertEquals(12.5f, position.x, 0.001f);
            assertEquals(-7.25f, position.z, 0.001f);
            assertEquals("heading", 90.0f, position.speed, 0.001f);
            assertEquals("race time", 65000L, position.timeMillis);
            assertEquals("speed", 3.0f, position.distance, 0.001f);
            assertEquals("keys", 8, position.lap);
        } finally {
            GameManager.firstRun = false;
            Application.getInstance().setDialog(null);
            if (host != null) {
                host.destroyForcibly().waitFor();
            }
            BlueCoveImpl.shutdown();
            radio.destroy();
        }
    }

    /** The hosting phone, as its player drives it; then a lap split and the kart's state. */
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
            BluetoothDiscovery discovery = Application.getInstance().getDialog();
            Phone.waitUntil(60000, () -> BluetoothDiscovery.getConnectionName(discovery) != null);
            Thread.sleep(500);
            Phone.press(Application.softButton1Code); // connect to the phone listed
            Phone.waitUntil(60000, () -> Application.display.mode == 4); // ServerWaitScreen
            GameEntity player = GameManager.getPlayer();
            player.lapTime = 61000L;
            player.onLapCompleted();
            // the kart's state as GameManager.updateFrame sends it (a race cannot be driven on these tracks)
            Application.getInstance().getDialog().send(new TrackRecord(12.5f, 0.0f, -7.25f, 90.0f, 65000L, 3.0f, 8));
            while (System.in.read() != -1) { // until the test ends
            }
            Runtime.getRuntime().halt(0);
        }
    }
}
