package dormerix.kartmania;

/**
 * League standings: more points (rank) first.
 */
public final class ScoreComparator implements PairMatcher
{
  public boolean matches(Object item1, Object item2)
  {
    return ((GameEntity) item1).rank > ((GameEntity) item2).rank;
  }

  public boolean isPreferredOver(Object item1, Object item2)
  {
    return ((GameEntity) item1).rank >= ((GameEntity) item2).rank;
  }
}
