/*
 * Compares two GameEntity items by leaguePoints, so entities with more league points rank first in
 * the standings.
 */
package dormerix.kartmania;

/**
 * League standings: more points (leaguePoints) first.
 */
public final class ScoreComparator implements PairMatcher
{
  /**
   * Both items must be GameEntity objects, since each is cast without a check.
   */
  public boolean matches(Object item1, Object item2)
  {
    return ((GameEntity) item1).leaguePoints > ((GameEntity) item2).leaguePoints;
  }

  public boolean isPreferredOver(Object item1, Object item2)
  {
    // Unlike matches, a tie also counts: with 5 and 5 points matches gives false, while this gives
    // true.
    return ((GameEntity) item1).leaguePoints >= ((GameEntity) item2).leaguePoints;
  }
}
