// Stand-in for JSR-256 (Mobile Sensor API) javax.microedition.sensor.SensorConnection.
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    /** Delivers the sensor's readings to listener, bufferSize values per channel at a time. */
    void setDataListener(DataListener listener, int bufferSize);

    void removeDataListener();
}
