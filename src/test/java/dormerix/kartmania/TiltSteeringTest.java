package dormerix.kartmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;

import org.junit.Test;

/** Tilt steering: the accelerometer's readings through AccelerometerReader into AiRacer. */
public class TiltSteeringTest {
    @Test
    public void tiltingTheRightEdgeDownTurnsRightAndTheTopTowardsThePlayerBrakes() throws Exception {
        Phone.toMenus();
        Application.stopAccelerometer(); // the sensor the tilt prompt may have started: the test gives the readings

        AccelerometerReader reader = new AccelerometerReader();
        reader.dataReceived(null, reading(0, 0, 9.81), false); // the phone as the player holds it
        reader.dataReceived(null, reading(-3, 3, 9.0), false);
        assertEquals(-3, GameManager.minX, 0);
        assertEquals(3, GameManager.maxY, 0);
        assertEquals(1 / 9.81f, GameManager.scale, 1e-5);
        assertTrue(GameManager.steerTarget < GameManager.steerCurrent);
        assertTrue(GameManager.throttleTarget > GameManager.throttleCurrent);

        Vector centre = Track.centerLine, inner = Track.innerEdge, outer = Track.outerEdge;
        int laps = GameManager.saveSlot;
        try {
            Track.centerLine = line(1000, 0, 1010, 0); // driving along +x, far from the menu's karts
            Track.innerEdge = line(900, -50, 1100, -50);
            Track.outerEdge = line(900, 50, 1100, 50);
            GameManager.loaded = true;
            GameManager.saveSlot = 3;
            MainMenuState.tiltSteering = true;
            AiRacer kart = new AiRacer();
            kart.position[0] = 1000;
            kart.pointsLimit = 0; // its nearest centre-line point
            kart.heading = 180;
            kart.speed = -1;
            kart.update(0.1f);
            assertTrue("turns right", kart.heading > 180);
            assertEquals("brakes", -1 + 0.1f * AiRacer.speedFactors[GameProgress.score], kart.speed, 1e-5);
        } finally {
            Track.centerLine = centre;
            Track.innerEdge = inner;
            Track.outerEdge = outer;
            GameManager.loaded = false;
            GameManager.saveSlot = laps;
            MainMenuState.tiltSteering = false;
        }
    }

    private static Vector line(float x1, float z1, float x2, float z2) {
        Vector line = new Vector();
        line.addElement(RaceTest.point(x1, z1));
        line.addElement(RaceTest.point(x2, z2));
        return line;
    }

    private static Data[] reading(double x, double y, double z) {
        return new Data[] {new Axis("axis_x", x), new Axis("axis_y", y), new Axis("axis_z", z)};
    }

    /** One channel of a reading, as a JSR-256 sensor delivers it. */
    private static final class Axis implements Data, ChannelInfo {
        private final String name;
        private final double value;

        Axis(String name, double value) {
            this.name = name;
            this.value = value;
        }

        public ChannelInfo getChannelInfo() { return this; }
        public double[] getDoubleValues() { return new double[] {value}; }
        public int[] getIntValues() { return null; }
        public String getName() { return name; }
        public int getDataType() { return TYPE_DOUBLE; }
    }
}
