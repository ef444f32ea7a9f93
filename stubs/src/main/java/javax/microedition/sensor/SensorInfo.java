// Stand-in for JSR-256 (Mobile Sensor API) javax.microedition.sensor.SensorInfo.
package javax.microedition.sensor;

public interface SensorInfo {
    /** The URL to give Connector.open to open the sensor. */
    String getUrl();
}
