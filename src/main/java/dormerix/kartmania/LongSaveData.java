/*
 * Network message that carries a single long and is tagged with message type 65.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LongSaveData extends LengthPrefixedMessage {
   public long value;

   public LongSaveData() {
      messageType = 65;
   }

   /**
    * The body is the 8-byte big-endian value, and readBody must read it back the same way.
    */
   public final void writeBody(DataOutputStream stream) throws IOException {
      stream.writeLong(value);
   }

   public final void readBody(DataInputStream stream) throws IOException {
      value = stream.readLong();
   }
}
