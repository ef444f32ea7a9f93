package dormerix.kartmania;

/**
 * A point of the track lines (x, y, z in values) with the index of the
 * track section it belongs to (type).
 */
public final class Float3Record
{
  public int type;
  public float[] values = new float[3];

  public Float3Record(int type)
  {
    this.type = type;
  }
}
