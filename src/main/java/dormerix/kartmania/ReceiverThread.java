package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Runs the Bluetooth link of a multiplayer race once GameManager has started
 * hosting: while the discovery is searching it writes out what was queued in
 * the outbox and reads the messages that arrived, each built from its type
 * (BluetoothDiscovery.createPacket), into the inbox. The host's device-name
 * list (type 34) is not queued: it sets the discovery's deviceNames. When
 * the link fails or searching stops, the outbox is released.
 */
final class ReceiverThread extends Thread {
    private final BluetoothDiscovery peer;

    ReceiverThread(BluetoothDiscovery peer) {
        this.peer = peer;
    }

    public final void run() {
        try {
            // One pass writes the outbox, drains every message that has started to arrive, then
            // sleeps 10 ms; the loop ends when searching stops.
            while (BluetoothDiscovery.isSearching(peer)) {
                NetworkConnection connection = BluetoothDiscovery.connectionOf(peer);
                // With no connection or no input stream, the loop ends and the same release below
                // runs.
                if (connection == null) {
                    break;
                }
                sendQueued();
                InputStream input = connection.getInput();
                if (input == null) {
                    break;
                }
                // receive blocks until the whole message is in (readFully and readFrom), so a
                // message counted by available() is always read to its end.
                while (input.available() > 0) {
                    receive(input);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
        }
        // Any exception also ends up here, so searching is stopped and the outbox released however
        // the loop ended.
        BluetoothDiscovery.stopSearching(peer, false);
        BluetoothDiscovery.releaseOutbox(peer, null);
    }

    /** Writes what is in the outbox now, then takes exactly those messages out of it. */
    private void sendQueued() {
        Vector outbox = BluetoothDiscovery.getOutbox(peer);
        if (outbox == null || outbox.size() == 0) {
            return;
        }
        SerializableMessage[] sent;
        synchronized (outbox) {
            // The copy is taken under the outbox lock. Messages queued while these are written
            // stay in the outbox for the next pass.
            sent = new SerializableMessage[outbox.size()];
            outbox.copyInto(sent);
        }
        for (int i = 0; i < sent.length; i++) {
            BluetoothDiscovery.writeMessage(peer, sent[i]);
        }
        // One flush for the whole batch.
        BluetoothDiscovery.flushOutput(peer);
        for (int i = 0; i < sent.length; i++) {
            outbox.removeElement(sent[i]);
        }
    }

    /** Reads one message: its header gives the type, then the message reads itself from the header on. */
    private void receive(InputStream input) throws IOException {
        byte[] header = new byte[3];
        new DataInputStream(input).readFully(header);
        // header[2] is the type byte; & 0xFF gives 0..255, as readUnsignedByte does.
        SerializableMessage packet = peer.createPacket(header[2] & 0xFF);
        if (packet == null) {
            return;
        }
        // Set before readFrom, so that readBody can hand the names to this discovery.
        if (packet instanceof StringPairMessage) {
            ((StringPairMessage) packet).receiver = peer;
        }
        // readFrom reads the header again, so the three bytes already taken are replayed ahead of
        // the stream.
        packet.readFrom(new HeaderedInput(header, input));
        peer.receivedCount++;
        // Type 34 is counted but not queued; its readBody has already set deviceNames.
        if (packet.messageType != 34) {
            peer.inbox.addElement(packet);
        }
    }

    /**
     * The header already read, followed by the rest of the link's input.
     * InputStream.read(byte[], int, int) loops over read(), so a body read
     * returns whole even when the link delivers it in pieces.
     */
    private static final class HeaderedInput extends InputStream {
        private final byte[] header;
        private final InputStream rest;
        private int position = 0;

        HeaderedInput(byte[] header, InputStream rest) {
            this.header = header;
            this.rest = rest;
        }

        public final int read() throws IOException {
            // The three header bytes come first, then every read goes to the link, -1 at its end
            // included.
            if (position < header.length) {
                return header[position++] & 0xFF;
            }
            return rest.read();
        }
    }
}
