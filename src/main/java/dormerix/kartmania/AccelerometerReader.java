package dormerix.kartmania;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Tilt steering (JSR-256): reads the phone's acceleration sensor and turns
 * its readings into GameManager's steering and throttle values.
 */
public final class AccelerometerReader implements DataListener {
    private SensorConnection sensor;
    private boolean calibrated = false;

    /** Opens the acceleration sensor and listens to it; false if the phone has none or it cannot be opened. */
    public final boolean startSensor() {
        try {
            SensorInfo[] infos = SensorManager.findSensors("acceleration", null);
            if (infos == null || infos.length == 0) {
                return false;
            }
            sensor = (SensorConnection) Connector.open(infos[0].getUrl());
            sensor.setDataListener(this, 1);
            return true;
        } catch (Exception e) {
            sensor = null;
            return false;
        }
    }

    public final void stopSensor() {
        try {
            if (sensor != null) {
                sensor.removeDataListener();
                sensor.close();
            }
        } catch (Exception e) {
        }
        sensor = null;
    }

    /*
     * Mapping of a reading (x, y, z along the phone's axes: x to the right of
     * the screen, y to its top, z out of it; a phone at rest reads +g upwards):
     * - accelX, accelY: the newest raw x and y.
     * - calX, calY: the first reading after startSensor, the rest position the
     *   player holds the phone in; scale = 1 / |first reading|, so that
     *   readings count in g whatever unit the sensor uses.
     * - minX/maxX, minY/maxY: the range of raw x and y seen so far.
     * - steerTarget = accelX * scale, steerCurrent = calX * scale: tilting the
     *   right edge down lowers x, so steerTarget - steerCurrent < 0 turns
     *   right in AiRacer, > 0 turns left (beyond 0.2 / 3.3 g, about 3.5 deg).
     * - throttleTarget = accelY * scale, throttleCurrent = calY * scale:
     *   tipping the top away lowers y, so a difference below -0.2 g fires the
     *   nitro; tipping the top towards the player (above 0.2 g) brakes.
     */
    public final void dataReceived(SensorConnection connection, Data[] data, boolean isDataLost) {
        float x = GameManager.accelX;
        float y = GameManager.accelY;
        float z = 0.0F;
        for (int i = 0; i < data.length; i++) {
            String channel = data[i].getChannelInfo().getName();
            float value = newest(data[i]);
            if ("axis_x".equals(channel)) {
                x = value;
            } else if ("axis_y".equals(channel)) {
                y = value;
            } else if ("axis_z".equals(channel)) {
                z = value;
            }
        }

        if (!calibrated) {
            calibrated = true;
            GameManager.calX = GameManager.minX = GameManager.maxX = x;
            GameManager.calY = GameManager.minY = GameManager.maxY = y;
            float g = (float) Math.sqrt(x * x + y * y + z * z);
            GameManager.scale = g > 0.0F ? 1.0F / g : 1.0F;
        }

        GameManager.accelX = x;
        GameManager.accelY = y;
        if (x < GameManager.minX) {
            GameManager.minX = x;
        }
        if (x > GameManager.maxX) {
            GameManager.maxX = x;
        }
        if (y < GameManager.minY) {
            GameManager.minY = y;
        }
        if (y > GameManager.maxY) {
            GameManager.maxY = y;
        }

        GameManager.steerTarget = x * GameManager.scale;
        GameManager.steerCurrent = GameManager.calX * GameManager.scale;
        GameManager.throttleTarget = y * GameManager.scale;
        GameManager.throttleCurrent = GameManager.calY * GameManager.scale;
    }

    /** The newest value of a channel's buffer, as a double or an int channel delivers it. */
    private static float newest(Data data) {
        if (data.getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
            int[] values = data.getIntValues();
            return values[values.length - 1];
        }
        double[] values = data.getDoubleValues();
        return (float) values[values.length - 1];
    }
}
