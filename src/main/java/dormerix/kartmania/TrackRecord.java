package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A kart's state at one moment: a replay frame of the time attack ghost and,
 * as message type 64, the local player's state sent to the peer.
 */
public final class TrackRecord extends LengthPrefixedMessage
{
  public float x;
  public float y;
  public float z;
  /** heading in degrees */
  public float heading;
  /** race time in ms */
  public long timeMillis;
  /** speed */
  public float speed;
  /** key states (GameCanvas.getKeyStates) */
  public int keyStates;

  /**
   * This constructor is also used for reading; it only sets the type.
   */
  public TrackRecord()
  {
    messageType = 64;
  }

  public TrackRecord(float px, float py, float pz, float rotation, long timeInMillis, float speed, int keyStates)
  {
    // this() sets type 64.
    this();
    x = px;
    y = py;
    z = pz;
    this.heading = rotation;
    timeMillis = timeInMillis;
    this.speed = speed;
    this.keyStates = keyStates;
  }

  /**
   * The order must match readBody exactly: five floats, a long and an int, 32 bytes in all.
   */
  public final void writeBody(DataOutputStream dos) throws IOException
  {
    dos.writeFloat(x);
    dos.writeFloat(y);
    dos.writeFloat(z);
    dos.writeFloat(heading);
    dos.writeLong(timeMillis);
    dos.writeFloat(speed);
    dos.writeInt(keyStates);
  }

  public final void readBody(DataInputStream dis) throws IOException
  {
    x = dis.readFloat();
    y = dis.readFloat();
    z = dis.readFloat();
    heading = dis.readFloat();
    timeMillis = dis.readLong();
    speed = dis.readFloat();
    keyStates = dis.readInt();
  }
}
