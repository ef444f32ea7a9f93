// Stand-in for JSR-256 (Mobile Sensor API) javax.microedition.sensor.Data: the
// buffered values of one channel.
package javax.microedition.sensor;

public interface Data {
    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}
