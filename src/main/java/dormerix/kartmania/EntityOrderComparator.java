/*
 * Orders racers by totalTime: matches is a strict less-than, while isPreferredOver also holds for
 * equal times, so ties favour the first argument.
 */
package dormerix.kartmania;

final public class EntityOrderComparator
    implements PairMatcher
{

  public boolean matches(Object par1, Object par2)
  {
    GameEntity o1 = (GameEntity) par1;
    GameEntity o2 = (GameEntity) par2;

    if (o1.totalTime < o2.totalTime)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isPreferredOver(Object par1, Object par2)
  {
    GameEntity o1 = (GameEntity) par1;
    GameEntity o2 = (GameEntity) par2;

    if (o1.totalTime <= o2.totalTime)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
