/*
 * Searches the discovered Bluetooth devices one at a time for the service with the discovery's
 * UUID and reports the outcome to the discovery's listener. Each search starts while the thread
 * holds the shared search lock, and the thread then waits on that lock, so searches never overlap.
 * The loop ends at the first device after which a service record is set, or when the device list
 * or the maximum count runs out.
 */
package dormerix.kartmania;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

final class DeviceSearchThread extends Thread {
    private final BluetoothDiscovery discovery;

    DeviceSearchThread(BluetoothDiscovery discovery) {
        this.discovery = discovery;
    }

    public final void run() {
        // false selects the long 128-bit form of the UUID.
        UUID[] uuidSet = {new UUID(BluetoothDiscovery.getUuid(), false)};
        int deviceIndex = 0;
        while (deviceIndex < BluetoothDiscovery.getDiscoveredDevices(discovery).size() && deviceIndex < BluetoothDiscovery.getMaxDevices(discovery)) {
            try {
                // Wait until the service search for this device has finished
                synchronized (BluetoothDiscovery.getSearchLock()) {
                    // Starting the search while holding the lock means whoever notifies must first
                    // take the lock, which is only possible once wait has released it, so the
                    // signal cannot be missed.
                    BluetoothDiscovery.getDiscoveryAgent(discovery).searchServices(null, uuidSet, (RemoteDevice) BluetoothDiscovery.getDiscoveredDevices(discovery).elementAt(deviceIndex), Application.getInstance().getBluetooth());
                    try {
                        BluetoothDiscovery.getSearchLock().wait();
                    } catch (InterruptedException e) {
                    }
                }
            } catch (BluetoothStateException e) {
            }
            if (BluetoothDiscovery.getServiceRecord(discovery) != null) {
                break;
            }
            deviceIndex++;
        }
        if (BluetoothDiscovery.getServiceRecord(discovery) != null) {
            try {
                // false lets the name come from a cache rather than querying the device; an
                // IOException falls back to the localized unknown-device text.
                BluetoothDiscovery.setConnectionName(discovery, BluetoothDiscovery.getServiceRecord(discovery).getHostDevice().getFriendlyName(false));
                BluetoothDiscovery.getListener(discovery).onClientsFound(Application.fontSmall.toGlyphIndices(BluetoothDiscovery.getConnectionName(discovery) + "+"));
            } catch (IOException e) {
                BluetoothDiscovery.getListener(discovery).onClientsFound(Application.texts.getText(OptionsScreen.languageIndex, "UNKNOWN_DEVICE_NAME") + Application.fontSmall.toGlyphIndices("+"));
            }
        } else {
            // null tells the listener that no device offered the service.
            BluetoothDiscovery.getListener(discovery).onClientsFound(null);
        }
    }
}
