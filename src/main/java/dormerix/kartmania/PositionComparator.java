package dormerix.kartmania;

/**
 * Race order: karts that finished come first, by total time; the others by
 * laps done, then by how far along the track line they are.
 */
public final class PositionComparator implements PairMatcher
{
  private int laps;

  /**
   * @param laps the race's lap count
   */
  public PositionComparator(int laps)
  {
    this.laps = laps;
  }

  /** Negative when a is ahead of b, 0 when level, positive when behind. */
  private int compare(GameEntity a, GameEntity b)
  {
    boolean aDone = a.lapCount >= laps;
    boolean bDone = b.lapCount >= laps;

    if (aDone && bDone)
    {
      if (a.totalTime == b.totalTime)
      {
        return 0;
      }
      return a.totalTime < b.totalTime ? -1 : 1;
    }
    if (aDone != bDone)
    {
      return aDone ? -1 : 1;
    }
    if (a.lapCount != b.lapCount)
    {
      return a.lapCount > b.lapCount ? -1 : 1;
    }
    return b.pointsLimit - a.pointsLimit;
  }

  public boolean matches(Object item1, Object item2)
  {
    return compare((GameEntity) item1, (GameEntity) item2) < 0;
  }

  public boolean isPreferredOver(Object item1, Object item2)
  {
    return compare((GameEntity) item1, (GameEntity) item2) <= 0;
  }
}
