package dormerix.kartmania;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * The joining phone's side of the Bluetooth link: offers the game's service
 * (the discovery's UUID) and waits for the hosting phone to connect. Once
 * connected, the link becomes the discovery's connection and the callback is
 * updated; if anything fails the callback is told so.
 */
final class ServerAcceptThread extends Thread {
    private final BluetoothDiscovery peer;
    private final Updatable callback;

    ServerAcceptThread(BluetoothDiscovery peer, Updatable callback) {
        this.peer = peer;
        this.callback = callback;
    }

    public final void run() {
        try {
            // A localhost btspp URL opens a server notifier offering this UUID under the given
            // service name.
            String url = "btspp://localhost:" + BluetoothDiscovery.getUuid() + ";name=KartMania3D";
            BluetoothDiscovery.setNotifier(peer, (StreamConnectionNotifier) Connector.open(url));
            // Blocks until the hosting phone connects.
            StreamConnection stream = BluetoothDiscovery.getNotifier(peer).acceptAndOpen();

            // "CLIENT" is kept if the name lookup fails; that failure does not drop the link.
            String remoteName = "CLIENT";
            try {
                // With false, the device may answer with a cached name instead of asking the
                // remote phone.
                remoteName = RemoteDevice.getRemoteDevice(stream).getFriendlyName(false);
            } catch (Exception e) {
            }

            BluetoothDiscovery.setConnection(peer,
                    new NetworkConnection(stream, BluetoothDiscovery.getFriendlyName(peer), remoteName));
        } catch (Exception e) {
            // On any failure in opening or accepting, only onFailed runs; update is never called.
            callback.onFailed();
            return;
        }
        // Runs only after the connection has been set.
        callback.update();
    }
}
