package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Career data: the karts and their upgrades, points (money), the league
 * (tier) and the race within it (offset), and the curves that turn kart
 * stats (0..1) into driving values.
 */
public final class GameProgress
{
  /** Base stats of the 4 karts: x power, y handling, z nitro (0..1). */
  public static Vector3[] cars = null;

  /** Upgrades of each kart: grid[tab][level] (tabs: tyres, engine, brakes, nitro). */
  private static FrameGrid[] upgrades = null;

  /** Upgrade level bought, per kart and tab (0 = stock part). */
  private static int[][] upgradeLevels = new int[4][4];

  /** Points to spend in the garage. */
  public static int money = 0;

  /** The chosen kart. */
  public static int score = 0;

  /**
   * Kart 0 is open from the start. nextTier unlocks the kart after the current tier.
   */
  public static boolean[] unlocked = {true, false, false, false};

  /** League: 0..2 (2 = championship). */
  public static int tier = 0;

  /** Race within the league. */
  public static int offset = 0;

  /** Speed shown as 150 on the speed gauge: top speed of a fully upgraded kart. */
  public static float hiFactorA = 2.5f;

  /** Tracks of each league's races. */
  private static final int[][] leagueTracks = {{0, 1, 2, 3}, {5, 6, 7, 8}, {11, 12, 13, 14}};

  /** Points earned by place in a league race. */
  private static final int[] moneyByPlace = {300, 200, 100, 50};

  /** Price of upgrade levels 0 (stock) .. 3. */
  private static final int[] prices = {0, 150, 300, 500};

  /** Stat gains [power, handling, nitro] of one upgrade level, per tab. */
  private static final float[][] gains =
  {
    {0.0f, 0.07f, 0.0f},   // tyres
    {0.07f, 0.0f, 0.0f},   // engine
    {0.02f, 0.04f, 0.0f},  // brakes
    {0.0f, 0.0f, 0.08f},   // nitro
  };

  public static void initCars()
  {
    cars = new Vector3[4];
    cars[0] = new Vector3(0.40f, 0.50f, 0.40f);
    cars[1] = new Vector3(0.55f, 0.45f, 0.50f);
    cars[2] = new Vector3(0.65f, 0.60f, 0.55f);
    cars[3] = new Vector3(0.80f, 0.70f, 0.65f);
  }

  public static void initUpgrades()
  {
    upgrades = new FrameGrid[4];
    for (int kart = 0; kart < 4; kart++)
    {
      ChannelData[][] grid = new ChannelData[4][prices.length];
      for (int tab = 0; tab < 4; tab++)
      {
        for (int level = 0; level < prices.length; level++)
        {
          float[] data = new float[3];
          if (level > 0)
          {
            data[0] = gains[tab][0];
            data[1] = gains[tab][1];
            data[2] = gains[tab][2];
          }
          grid[tab][level] = new ChannelData(prices[level], data, 0, 3);
        }
      }
      upgrades[kart] = new FrameGrid(grid);
    }
    // This also clears every bought level, which resetAll relies on.
    upgradeLevels = new int[4][4];
  }

  /** Resets the career (reset data). */
  public static void resetAll()
  {
    initUpgrades();
    money = 0;
    score = 0;
    tier = 0;
    offset = 0;
    unlocked = new boolean[] {true, false, false, false};
  }

  // karts and upgrades

  /** Number of races in the current league. */
  public static int getLeagueLength()
  {
    return leagueTracks[tier].length;
  }

  public static boolean isUnlocked(int kart)
  {
    return unlocked[kart];
  }

  /** Unlocks a kart. */
  public static void setChosen(int kart)
  {
    unlocked[kart] = true;
  }

  /** Stats of a kart with the upgrades bought (each 0..1). */
  public static Vector3 getCar(int kart)
  {
    Vector3 base = cars[kart];
    Vector3 car = new Vector3(base.x, base.y, base.z);
    for (int tab = 0; tab < 4; tab++)
    {
      ChannelData[] levels = upgrades[kart].grid[tab];
      for (int level = 1; level <= upgradeLevels[kart][tab]; level++)
      {
        car.x += levels[level].data[0];
        car.y += levels[level].data[1];
        car.z += levels[level].data[2];
      }
    }
    // Clamped to 1. Kart 3 with engine and brakes at level 3 gives 0.80 + 0.21 + 0.06 = 1.07,
    // which becomes 1.0.
    car.x = Math.min(car.x, 1.0f);
    car.y = Math.min(car.y, 1.0f);
    car.z = Math.min(car.z, 1.0f);
    return car;
  }

  /** Levels of one tab: price in index, stat gains in data. */
  public static ChannelData[] getUpgrades(int kart, int tab)
  {
    return upgrades[kart].grid[tab];
  }

  public static int getUpgradeLevel(int kart, int tab)
  {
    return upgradeLevels[kart][tab];
  }

  /** The upgrade that can be bought next; null when all are bought. */
  public static ChannelData peekNextUpgrade(int kart, int tab)
  {
    ChannelData[] levels = upgrades[kart].grid[tab];
    int next = upgradeLevels[kart][tab] + 1;
    // There are four levels (prices.length), so level 3 is the last one.
    if (next >= levels.length)
    {
      return null;
    }
    return levels[next];
  }

  /**
   * Buys the next upgrade: -1 when there is none, -2 when the points do
   * not cover it, else the new level.
   */
  public static int tryUpgrade(int kart, int tab)
  {
    ChannelData next = peekNextUpgrade(kart, tab);
    if (next == null)
    {
      return -1;
    }
    // The price is held in ChannelData.index: level 1 costs 150, level 3 costs 500.
    if (next.index > money)
    {
      return -2;
    }
    money -= next.index;
    // Pre-increment, so the new level is returned.
    return ++upgradeLevels[kart][tab];
  }

  // points

  /** Points for a place (0 = first) in a league race. */
  public static void addItem(int place)
  {
    // place must be 0..3; moneyByPlace has four entries.
    money += moneyByPlace[place];
  }

  public static void resetMoney(int value)
  {
    money = value;
  }

  // leagues

  /** Track of the league's next race. */
  public static int currentSlotId()
  {
    // Call only while isSlotsFull is false, since offset indexes the league's tracks.
    return leagueTracks[tier][offset];
  }

  /** Whether all the league's races are done. */
  public static boolean isSlotsFull()
  {
    return offset >= leagueTracks[tier].length;
  }

  /** Promoted: in the top two of the standings (the championship: first). */
  public static boolean isStageComplete()
  {
    int place = GameManager.indexInLayer(GameManager.getPlayer());
    if (tier == 2)
    {
      return place == 0;
    }
    return place <= 1;
  }

  /** Goes to the next league (the championship stays) and unlocks the next kart. */
  public static void nextTier()
  {
    // From the championship (tier 2), this unlocks kart 3 and the tier stays 2.
    if (tier + 1 < unlocked.length)
    {
      unlocked[tier + 1] = true;
    }
    if (tier < 2)
    {
      tier++;
    }
    offset = 0;
  }

  /** Starts the league again. */
  public static void clearStage()
  {
    offset = 0;
  }

  // curves

  /** Top speed for a power stat. */
  public static float topSpeedFor(float value)
  {
    // Power 1 gives 2.5, which is hiFactorA. Kart 0's stock 0.40 gives 1.72.
    return 1.2f + 1.3f * value;
  }

  /** Acceleration for a power stat. */
  public static float accelerationFor(float value)
  {
    return 0.5f + 0.6f * value;
  }

  /** Steering (degrees per second) for a handling stat. */
  public static float steeringFor(float value)
  {
    return 80.0f + 70.0f * value;
  }

  /** Nitro factor (0..1) for a nitro stat. */
  public static float nitroFor(float value)
  {
    return Math.max(0.0f, Math.min(value, 1.0f));
  }

  /** Skill (0..1) of a computer rider in a league race. */
  public static float getCurveValue(int rider, int race)
  {
    // Later races and leagues are harder, and later riders weaker. Tier 0, race 0, rider 0 gives
    // 0.3; tier 2, race 3, rider 0 gives 0.82.
    float value = 0.3f + 0.2f * tier + 0.04f * race - 0.05f * rider;
    return Math.max(0.0f, Math.min(value, 1.0f));
  }

  // saved game

  public static void save(DataOutputStream dos) throws IOException
  {
    // The order must match load: four ints, then per kart a boolean and four levels.
    dos.writeInt(score);
    dos.writeInt(tier);
    dos.writeInt(offset);
    dos.writeInt(money);
    for (int kart = 0; kart < 4; kart++)
    {
      dos.writeBoolean(unlocked[kart]);
      for (int tab = 0; tab < 4; tab++)
      {
        dos.writeInt(upgradeLevels[kart][tab]);
      }
    }
  }

  public static void load(DataInputStream dis) throws IOException
  {
    score = dis.readInt();
    tier = dis.readInt();
    offset = dis.readInt();
    money = dis.readInt();
    for (int kart = 0; kart < 4; kart++)
    {
      unlocked[kart] = dis.readBoolean();
      for (int tab = 0; tab < 4; tab++)
      {
        upgradeLevels[kart][tab] = dis.readInt();
      }
    }
  }
}
