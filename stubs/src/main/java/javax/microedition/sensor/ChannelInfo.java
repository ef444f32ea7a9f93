// Stand-in for JSR-256 (Mobile Sensor API) javax.microedition.sensor.ChannelInfo.
package javax.microedition.sensor;

public interface ChannelInfo {
    int TYPE_DOUBLE = 1;
    int TYPE_INT = 2;

    /** "axis_x", "axis_y", "axis_z" for an accelerometer. */
    String getName();

    int getDataType();
}
