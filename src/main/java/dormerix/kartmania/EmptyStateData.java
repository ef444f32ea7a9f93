package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Message with no body content.
 */
public final class EmptyStateData extends LengthPrefixedMessage
{

    public EmptyStateData()
    {
        // Type 70 marks this message. Its body is zero bytes when writing and when reading.
        messageType = 70;
    }

    public final void writeBody(DataOutputStream out)
    {
        // no body data to write
    }

    public final void readBody(DataInputStream in)
    {
        // no body data to read
    }
}
