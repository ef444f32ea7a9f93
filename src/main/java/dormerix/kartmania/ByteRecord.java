/*
 * Network message of type 32 that carries a single byte, written and read as the shared header
 * followed by that byte.
 */
package dormerix.kartmania;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteRecord extends SerializableMessage {
    private byte value;

    public ByteRecord() {
        this.messageType = 32;
    }

    public final void writeTo(OutputStream stream) throws IOException {
        DataOutputStream dataStream = new DataOutputStream(stream);
        super.writeHeader(dataStream);
        dataStream.writeByte(this.value);
    }

    public final void readFrom(InputStream stream) throws IOException {
        readHeader(stream);
        // At end of stream read() returns -1, which the cast stores as the byte -1.
        this.value = (byte) stream.read();
    }
}
