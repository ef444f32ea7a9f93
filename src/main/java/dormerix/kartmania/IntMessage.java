/*
 * Message of type 67 carrying one int as a four-byte big-endian body, written and read through the
 * Data streams.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntMessage extends LengthPrefixedMessage {
    public int value;

    public IntMessage() {
        messageType = 67;
    }

    public IntMessage(int value) {
        messageType = 67;
        this.value = value;
    }

    public final void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(value);
    }

    public final void readBody(DataInputStream in) throws IOException {
        value = in.readInt();
    }
}
