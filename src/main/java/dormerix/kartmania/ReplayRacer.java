/*
 * Moves a ghost racer from recorded track states. restoreState loads a TrackRecord, and update
 * compares the player's total time with that record's time. If the record is still ahead, the
 * ghost is blended toward it; if it has passed, the ghost is extrapolated from it with the
 * player's car physics and an edge check. addSplit accumulates lap times, save writes only tag 2,
 * and load reads nothing.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Racer for replay purposes.
 */
public final class ReplayRacer
    extends GameEntity
{
  /**
   * Saved heading - used when moving ghost racer
   */
  private float savedHeading = 0f;
  /**
   * Saved speed - used when moving ghost racer
   */
  private float savedSpeed = 0f;
  /**
   * Saved position - used when moving ghost racer
   */
  private float[] savedPosition = new float[3];
  /**
   * Time of the saved state
   */
  private long savedTime = 0;
  /**
   * Input flags of the saved state
   */
  private int savedFlags = 0;

  /**
   * Player time minus the current record's time, recomputed each update and forced to 0 once
   * lapCount equals TrackSelectScreen.lapCount.
   */
  public static long frameDelta = 0L;

  public void update(float dt)
  {

    if (!GameManager.loaded)
    {
      return;
    }

    pointsLimit = GameManager.level.mesh.findNearestPoint(position[0], position[2]);

    // Update map
    GameManager.trackMap.markers[id] = pointsLimit;

    // OK, select next state
    long currentTime = GameManager.getPlayer().getTotalTime();
    // Player total time is the replay clock; the ghost follows the player's timeline rather than
    // its own.
    frameDelta = currentTime - savedTime;

    if(lapCount == TrackSelectScreen.lapCount)
    {
      frameDelta = 0L;
    }

    // Estimate dt basing on saved state
    if (currentTime < savedTime)
    {
      // dt becomes the share of the remaining interval covered this frame, e.g. dt 0.05, record at
      // 2000 ms, now 1900 ms gives 0.05 / (2.0 - 1.85) ≈ 0.33.
      dt = dt / (savedTime / 1000f - (currentTime / 1000f - dt));

      // Each value becomes the average of itself and its lerp toward the record, so it moves dt/2
      // of the gap, e.g. x 0 toward 10 with dt 0.33 gives about 1.67.
      position[0] = ( (position[0] + savedPosition[0] * dt + position[0] * (1 - dt)) / 2);
      position[1] = savedPosition[1];
      position[2] = ( (position[2] + savedPosition[2] * dt + position[2] * (1 - dt)) / 2);
      heading = ( (heading + savedHeading * dt + heading * (1 - dt)) / 2);
      speed = ( (speed + savedSpeed * dt + speed * (1 - dt)) / 2);
    }
    else if (currentTime > savedTime)
    {
      long delta = currentTime - savedTime;
      if (delta > 0)
      {
        // dt is reset to the time elapsed since the record, in seconds, so physics is replayed
        // from the saved state.
        dt = delta / 1000f;

        // Now we want to move model on a line using same car
        // statistics as player.
        Vector3 car = GameProgress.getCar(GameProgress.score);

        float topSpeed = GameProgress.topSpeedFor(car.x);
        float forwardAccel = GameProgress.accelerationFor(car.x);
        float steerFactor = GameProgress.steeringFor(car.y);
        float maxSpeed = -topSpeed;
        float brakeAccel = AiRacer.speedFactors[GameProgress.score];

        // Update heading and acceleration
        float oldHeading = savedHeading;

        // Flag 4 lowers and flag 0x20 raises the heading at steerFactor per second; averaging with
        // savedHeading below halves the turn, and with neither flag set heading drifts halfway to
        // savedHeading.
        if ( (savedFlags & 4) != 0)
        {
          heading = savedHeading - (dt * steerFactor);
        }
        else if ( (savedFlags & 0x20) != 0)
        {
          heading = savedHeading + (dt * steerFactor);
        }

        heading += savedHeading;
        heading /= 2;

        // Check if heading is okay
        heading = chooseHeading(oldHeading, heading, pointsLimit);

        // Now we need to update speed
        float oldSpeed = speed;

        // Without flag 0x40 the ghost accelerates forward (negative) up to the top speed; with it,
        // it brakes with the same factor as AiRacer.
        if ( (savedFlags & 0x40) == 0)
        {
          speed -= (dt * forwardAccel);

          if (speed < maxSpeed)
          {
            speed = maxSpeed;
          }
        }
        else
        {
          speed += (dt * brakeAccel);
        }

        // Speed is averaged with its value before this step, smoothing the change.
        speed += oldSpeed;
        speed /= 2;

        // Update position based on velocity vector and dt
        float savedHeadingCos = (float) Math.cos(Math.toRadians(heading));
        float savedHeadingSin = (float) Math.sin(Math.toRadians(heading));

        // The target point is extrapolated from the saved position with the saved speed, not the
        // speed just computed.
        float newX = savedPosition[0] + ( (dt * 10) * savedSpeed * savedHeadingCos);
        float newZ = savedPosition[2] + ( (dt * 10) * savedSpeed * savedHeadingSin);

        // Crossing edges?
        int result = 0;

        if (GameManager.level.mesh.crossesEdge(savedPosition[0], savedPosition[2],
                                                newX, newZ, true))
        {
          result = -1;
        }

        if (result == 0 && GameManager.level.mesh.crossesEdge(savedPosition[0],
            savedPosition[2],
            newX, newZ, false))
        {
          result = 1;
        }

        // If we crossed an edge
        if (result != 0)
        {
          // On an edge hit the bounced heading is checked against the current one, and the ghost
          // does not move this frame.
          oldHeading = heading;
          // Pull back
          float bounceFactor = 1.1f - GameManager.level.mesh.getAlignment();
          speed = speed / (10 * bounceFactor);
          heading += (result * 60 * bounceFactor);
          heading = chooseHeading(oldHeading, heading, pointsLimit);

          return;
        }
        else
        {
          // Moves halfway toward the extrapolated point, smoothing jumps between records.
          position[0] = (position[0] + newX) / 2f;
          position[2] = (position[2] + newZ) / 2f;
        }
      }
    }
  }

  /**
   * Snapshots the current pose as the saved state with zero speed; time and flags are kept.
   */
  public void recordPosition()
  {
    savedPosition[0] = position[0];
    savedPosition[1] = position[1];
    savedPosition[2] = position[2];

    savedHeading = heading;
    savedSpeed = 0f;
  }

  private static float chooseHeading(float oldHeading, float heading, int nearestPoint)
  {
    float alignment = Track.getHeadingAlignment(heading, nearestPoint);

    if (alignment < -.5)
    {
      return heading;
    }

    return oldHeading;
  }

  public void restoreState(TrackRecord tpos)
  {
    savedPosition[0] = tpos.x;
    savedPosition[1] = tpos.y;
    savedPosition[2] = tpos.z;
    savedHeading = tpos.heading;
    savedTime = tpos.timeMillis;
    savedSpeed = tpos.speed;
    savedFlags = tpos.keyStates;
  }

  /**
   * Adds one lap's time, keeps the smallest lap as best time and counts the lap.
   */
  public void addSplit(LongSaveData split)
  {
    totalTime += split.value;

    if (split.value < bestTime)
    {
      bestTime = split.value;
    }

    lapCount++;
  }

  public boolean isActive()
  {
    return true;
  }

  public void save(DataOutputStream dos) throws IOException
  {
    // Writes only the type tag 2; no racer state is stored.
    dos.writeInt(2);
  }

  public void load(DataInputStream dis)
  {
  }
}
