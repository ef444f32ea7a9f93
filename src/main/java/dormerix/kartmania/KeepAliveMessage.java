/*
 * Message of type 99 with an empty body: writing and reading move no bytes and only print a trace
 * line.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class KeepAliveMessage extends LengthPrefixedMessage {
    public KeepAliveMessage() {
        messageType = 99;
    }

    public final void writeBody(DataOutputStream out) {
        System.out.println("serializing keep alive");
    }

    public final void readBody(DataInputStream in) {
        System.out.println("deSerializing keep alive");
    }
}
