/*
 * Opens a connection to one discovered Bluetooth service on a background thread and reports the
 * result through the callback. It checks that the local Bluetooth stack responds, then collects
 * the remote host's name, the service URL and the local device name, and stores a new
 * NetworkConnection on the owning BluetoothDiscovery. onFailed is called if a required step throws
 * or if nothing was stored; update is called otherwise.
 */
package dormerix.kartmania;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;

final class BluetoothConnectThread extends Thread {
    private ServiceRecord serviceRecord;
    private Updatable callback;

    private final BluetoothDiscovery owner;

    BluetoothConnectThread(BluetoothDiscovery owner, ServiceRecord serviceRecord, Updatable callback) {
        this.owner = owner;
        this.serviceRecord = serviceRecord;
        this.callback = callback;
    }

    public final void run() {
        try {
            // Only whether this call throws matters; the address itself is discarded.
            LocalDevice.getLocalDevice().getBluetoothAddress();
        } catch (Exception e) {
            callback.onFailed();
            return;
        }

        // This value is kept when the remote name lookup below throws.
        String name = "CLIENT";

        try {
            name = this.serviceRecord.getHostDevice().getFriendlyName(false);
        } catch (Exception e) {
        }

        try {
            // Asks for a URL with no authentication or encryption and without requiring the master
            // role; a null result falls back to buildUrl.
            String connectionURL = this.serviceRecord.getConnectionURL(0, false);
            String friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
            String address = this.serviceRecord.getHostDevice().getBluetoothAddress();
            if (connectionURL == null) {
                connectionURL = BluetoothDiscovery.buildUrl(serviceRecord);
            }

            if (friendlyName == null || friendlyName.equals("")) {
                friendlyName = Application.fontSmall.fromGlyphIndices(
                        Application.texts.getText(OptionsScreen.languageIndex, "UNKNOWN_DEVICE_NAME")
                );
            }

            BluetoothDiscovery.setConnection(this.owner, new NetworkConnection( connectionURL, friendlyName, name, address));
        } catch (Exception e) {
            callback.onFailed();
            return;
        }

        // Reads back what setConnection stored, so the callback reflects the owner's actual state.
        if (BluetoothDiscovery.connectionOf(this.owner) == null) {
            this.callback.onFailed();
        } else {
            this.callback.update();
        }
    }
}
