package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Type 34: the host's list of the players' device names and Bluetooth
 * addresses (host first, then the joining phone). On the phone that reads it,
 * the names become the receiver's deviceNames, so that both phones name the
 * karts in the same order.
 */
public final class StringPairMessage extends LengthPrefixedMessage {
    public Vector names;
    public Vector addresses;
    /** Discovery whose deviceNames the names go to when read (null when sending). */
    BluetoothDiscovery receiver;

    public StringPairMessage() {
        // Empty lists and no receiver; ReceiverThread sets the receiver before reading.
        this(new Vector(), new Vector(), null);
    }

    public StringPairMessage(Vector names, Vector addresses, BluetoothDiscovery receiver) {
        messageType = 34;
        this.names = names;
        this.addresses = addresses;
        this.receiver = receiver;
    }

    public final void writeBody(DataOutputStream out) throws IOException {
        // The count goes out as one byte, so at most 255 pairs. addresses needs at least as many
        // entries as names.
        out.writeByte(names.size());
        for (int i = 0; i < names.size(); i++) {
            // writeUTF limits each string to 65535 bytes of modified UTF-8.
            out.writeUTF((String) names.elementAt(i));
            out.writeUTF((String) addresses.elementAt(i));
        }
    }

    public final void readBody(DataInputStream in) throws IOException {
        // Fresh vectors on every read, so deviceNames never shares a list with an earlier message.
        names = new Vector();
        addresses = new Vector();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            names.addElement(in.readUTF());
            addresses.addElement(in.readUTF());
        }
        // When sending, receiver is null and nothing is set.
        if (receiver != null) {
            receiver.deviceNames = names;
        }
    }
}
