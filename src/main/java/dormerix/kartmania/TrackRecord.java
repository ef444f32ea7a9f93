package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A kart's state at one moment: a replay frame of the time attack ghost and,
 * as message type 64, the local player's state sent to the peer.
 * speed holds the heading, distance holds the speed and lap the key states.
 */
public final class TrackRecord extends LengthPrefixedMessage
{
  public float x;
  public float y;
  public float z;
  /** heading in degrees */
  public float speed;
  /** race time in ms */
  public long timeMillis;
  /** speed */
  public float distance;
  /** key states (GameCanvas.getKeyStates) */
  public int lap;

  public TrackRecord()
  {
    messageType = 64;
  }

  public TrackRecord(float px, float py, float pz, float rotation, long timeInMillis, float speed, int keyStates)
  {
    this();
    x = px;
    y = py;
    z = pz;
    this.speed = rotation;
    timeMillis = timeInMillis;
    distance = speed;
    lap = keyStates;
  }

  public final void writeBody(DataOutputStream dos) throws IOException
  {
    dos.writeFloat(x);
    dos.writeFloat(y);
    dos.writeFloat(z);
    dos.writeFloat(speed);
    dos.writeLong(timeMillis);
    dos.writeFloat(distance);
    dos.writeInt(lap);
  }

  public final void readBody(DataInputStream dis) throws IOException
  {
    x = dis.readFloat();
    y = dis.readFloat();
    z = dis.readFloat();
    speed = dis.readFloat();
    timeMillis = dis.readLong();
    distance = dis.readFloat();
    lap = dis.readInt();
  }
}
