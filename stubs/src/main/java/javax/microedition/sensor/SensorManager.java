// Stand-in for JSR-256 (Mobile Sensor API) javax.microedition.sensor.SensorManager:
// the emulated phone has one sensor, an accelerometer lying still.
package javax.microedition.sensor;

import com.sun.cdc.io.j2me.sensor.Protocol;

public final class SensorManager {
    private SensorManager() {
    }

    /** The sensors measuring quantity (null: any); contextType is not looked at. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (quantity == null || Protocol.QUANTITY.equals(quantity)) {
            return new SensorInfo[] {Protocol.INFO};
        }
        return new SensorInfo[0];
    }
}
