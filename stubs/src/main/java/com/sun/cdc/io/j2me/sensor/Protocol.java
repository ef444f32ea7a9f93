// Stand-in for a phone's JSR-256 "sensor:" connection scheme. MicroEmulator's
// Connector opens "<scheme>:..." through com.sun.cdc.io.j2me.<scheme>.Protocol
// (as it opens BlueCove's btspp), so Connector.open("sensor:acceleration...")
// lands here. The one sensor is an accelerometer lying still, face up: it
// reads x = 0, y = 0, z = 9.81 m/s^2, delivered every 50 ms by a daemon thread.
package com.sun.cdc.io.j2me.sensor;

import javax.microedition.io.Connection;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;

import com.sun.cdc.io.ConnectionBaseInterface;

public class Protocol implements ConnectionBaseInterface {
    public static final String QUANTITY = "acceleration";
    public static final String URL = "sensor:acceleration;contextType=user;model=stub";
    public static final SensorInfo INFO = new SensorInfo() {
        public String getUrl() {
            return URL;
        }
    };

    private static final String[] CHANNELS = {"axis_x", "axis_y", "axis_z"};
    /**
     * Fixed readings: a phone reports measured values, while these never change, so tilt steering
     * always sees the rest position and never turns, brakes or fires the nitro.
     */
    private static final double[] AT_REST = {0.0, 0.0, 9.81};
    private static final long PERIOD_MILLIS = 50;

    /** name is the URL after "sensor:". */
    public Connection openPrim(String name, int mode, boolean timeouts) {
        // Ignores name, mode and timeouts and always opens this accelerometer, unlike a phone,
        // which opens the sensor its URL names.
        return new Accelerometer();
    }

    private static final class Accelerometer implements SensorConnection, Runnable {
        private volatile DataListener listener;
        private int bufferSize = 1;
        private Thread thread;

        public synchronized void setDataListener(DataListener listener, int bufferSize) {
            this.listener = listener;
            this.bufferSize = Math.max(1, bufferSize);
            if (thread == null) {
                thread = new Thread(this, "sensor stand-in");
                thread.setDaemon(true);
                thread.start();
            }
        }

        public void removeDataListener() {
            listener = null;
        }

        public synchronized void close() {
            listener = null;
            thread = null;
        }

        public void run() {
            while (true) {
                synchronized (this) {
                    if (thread != Thread.currentThread()) {
                        return;
                    }
                }
                DataListener target = listener;
                if (target != null) {
                    Data[] data = new Data[CHANNELS.length];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = new Reading(CHANNELS[i], AT_REST[i], bufferSize);
                    }
                    target.dataReceived(this, data, false);
                }
                try {
                    Thread.sleep(PERIOD_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static final class Reading implements Data, ChannelInfo {
        private final String channel;
        private final double[] values;

        Reading(String channel, double value, int count) {
            this.channel = channel;
            this.values = new double[count];
            for (int i = 0; i < count; i++) {
                values[i] = value;
            }
        }

        public ChannelInfo getChannelInfo() {
            return this;
        }

        public double[] getDoubleValues() {
            return values;
        }

        public int[] getIntValues() {
            throw new IllegalStateException("double channel");
        }

        public String getName() {
            return channel;
        }

        public int getDataType() {
            return TYPE_DOUBLE;
        }
    }
}
