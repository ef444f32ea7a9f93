package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A message sent between two phones over the Bluetooth link. Every message
 * starts with a 3-byte header: 'K', 'M' and its type; LengthPrefixedMessage
 * adds a body-length byte after it (index 3).
 */
public abstract class SerializableMessage {
    public int messageType;

    public abstract void writeTo(OutputStream out) throws IOException;

    public abstract void readFrom(InputStream in) throws IOException;

    /**
     * Only the low 8 bits of messageType are written, so types must lie in 0..255.
     */
    protected final void writeHeader(DataOutputStream out) throws IOException {
        out.writeByte('K');
        out.writeByte('M');
        out.writeByte(messageType);
    }

    /**
     * The two marker bytes are read but not checked; the type comes back as 0..255.
     */
    protected final void readHeader(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readByte();
        data.readByte();
        messageType = data.readUnsignedByte();
    }
}
