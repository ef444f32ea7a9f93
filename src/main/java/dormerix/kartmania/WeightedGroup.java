package dormerix.kartmania;

/**
 * A column of a MenuScreen table: its share of the panel width and the
 * alignment of its items (1 = centred, else left).
 */
public final class WeightedGroup
{
  public float weight;
  public int alignment;

  public WeightedGroup(float weight, int alignment)
  {
    this.weight = weight;
    this.alignment = alignment;
  }
}
