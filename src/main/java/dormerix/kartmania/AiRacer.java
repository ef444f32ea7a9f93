/*
 * Drives a racer from live input each frame. It reads the selected car's stats and turns key or
 * tilt input into heading and speed changes, then updates the HUD. It resolves overlaps with other
 * racers and crossings of track edges, moves the kart, and fills or drains the nitro meter.
 * Forward motion is stored as negative speed, so accelerating subtracts and the speed limit is the
 * negated top speed. Every heading change is passed through chooseHeading against the nearest
 * track point, and update does nothing until GameManager.loaded is set.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * AI racer.
 */
public final class AiRacer
    extends GameEntity
{
  /**
   * Indexed by GameProgress.score and used as the reverse/brake acceleration here and in
   * ReplayRacer, so the score must stay within 0..3.
   */
  public static float[] speedFactors =
      new float[]
      {
      1.0f, 1.6f, 1.8f, 2.2f};

  /**
   * Acceleration factors
   */
  static
  {
    float[] accelerationFactors = {0.3f, 0.3f, 0.3f, 0.3f};
  }

  /**
   * Nitro level
   */
  private float boost = 0.0f;

  /**
   * Nitro active state
   */
  private boolean boosting = false;

  /**
   * Seconds a steer key has been held; it is cleared once no steer key has been pressed for more
   * than 0.2 s.
   */
  private float steerTime = 0f;
  /**
   * Seconds without a steer key; past 0.2 s sound 10 is stopped, and so is sound 6 unless down is
   * also held.
   */
  private float idleTime = 0f;

  /**
   * Empties the meter only; an active boost keeps its boosting flag until update drains the meter
   * to zero.
   */
  public void resetBoost()
  {
    boost = 0;
  }

  /**
   * Fires only when the meter is exactly 1, the value the refill clamps to, and only while
   * lapCount is below GameManager.saveSlot, the same limit passed to the HUD lap display.
   */
  public void activateBoost()
  {
    if (boost == 1 && lapCount < GameManager.saveSlot)
    {
      Application.audioPlayer.handleEvent(14, null);

      boosting = true;
    }
  }

  public void update(float dt)
  {
    if (!GameManager.loaded)
    {
      return;
    }

    // Heading before this frame's steering, used as the fallback when a collision or edge bounce
    // produces a heading that chooseHeading rejects.
    float oldHeading = heading;

    syncStats();

    Vector3 car;

    // The car vector feeds the stats: x gives top speed and acceleration, y gives steering, z
    // gives nitro strength.
    car = GameProgress.getCar(GameProgress.score);

    float topSpeed = GameProgress.topSpeedFor(car.x);
    float forwardAccel = GameProgress.accelerationFor(car.x);
    float steerFactor = GameProgress.steeringFor(car.y);
    float nitro = GameProgress.nitroFor(car.z);
    float maxSpeed;

    if (boosting)
    {
      // Nitro blends two multipliers by strength: at nitro 1 acceleration triples and top speed is
      // 1.6x; at nitro 0 both are 1.2x; at 0.5 acceleration is 2.1x and top speed 1.4x.
      forwardAccel *= (3 * nitro + 1.2f * (1 - nitro));
      topSpeed *= (1.6f * nitro + 1.2f * (1 - nitro));
    }

    maxSpeed = -topSpeed;

    float brakeAccel = speedFactors[GameProgress.score];

    // Update heading
    float oldAngle = heading;

    if (MainMenuState.tiltSteering)
    {
      // Tilt error is scaled by 3.3 with a dead zone of ±0.2; the turn rate grows with its square,
      // capped at 2, e.g. a raw error of -0.3 gives diff -0.99 and adds about 0.98 * steerFactor *
      // dt to heading.
      float diff = (GameManager.steerTarget - GameManager.steerCurrent) * 3.3f;

      if (diff < -0.2f)
      {
        float ang = (diff * diff);
        if (ang > 2.0f)
        {
          ang = 2.0f;
        }
        heading += (steerFactor * ang * dt);
      }
      else
      if (diff > 0.2f)
      {
        float ang = (diff * diff);
        if (ang > 2.0f)
        {
          ang = 2.0f;
        }
        heading -= (steerFactor * ang * dt);
      }
    }
    else
    {
      // Keys turn at a fixed steerFactor degrees per second: left lowers heading, right raises it.
      if (Application.isLeftHeld())
      {
        steerTime += dt;
        idleTime = 0f;

        heading -= (steerFactor * dt);
      }
      else
      if (Application.isRightHeld())
      {
        steerTime += dt;
        idleTime = 0f;

        heading += (steerFactor * dt);
      }
      else
      {
        idleTime += dt;

        if (idleTime > 0.2f)
        {
          steerTime = 0f;

          Application.audioPlayer.stopSound(10);
          if (!Application.isDownHeld())
          {
            Application.audioPlayer.stopSound(6);
          }
        }
      }
    }

    // Keeps the steered heading only if chooseHeading accepts it at the point found in the
    // previous frame, since pointsLimit is refreshed further down.
    heading = chooseHeading(oldAngle, heading, pointsLimit);

    // Now we need to update speed
    if (lapCount >= GameManager.saveSlot)
    {
      // Once the lap limit is reached, speed decays by a factor of 1.1 per frame regardless of dt,
      // and race timers stop advancing.
      speed = speed / 1.1f;
    }
    else
    {
      boolean back = false;

      // Down brakes whenever speed is below 0.1, which includes all forward (negative) speeds;
      // once reverse speed passes 0.1 braking stops adding, which caps reversing near that value.
      if (!MainMenuState.tiltSteering && Application.isDownHeld() && speed < 0.1f)
      {
        back = true;
      }

      if (MainMenuState.tiltSteering)
      {
        // With tilt, braking is only possible while moving forward, so tilt input alone cannot
        // push speed past zero into reverse.
        if (speed < 0)
        {
          float diff = (GameManager.throttleTarget - GameManager.throttleCurrent);

          if (diff > 0.2f)
          {
            back = true;
          }
        }
      }

      if (!back)
      {
        speed -= (dt * forwardAccel);

        if (speed < maxSpeed)
        {
          speed = maxSpeed;
        }
      }
      else
      {
        // Braking adds the positive brake factor, slowing forward motion and then reversing; event
        // 10 is raised each braking frame.
        speed += (dt * brakeAccel);

        Application.audioPlayer.handleEvent(10, null);
      }

      // Race timers advance only while the racer still has laps to go.
      HudPainter.updateTimers(dt);
      HudPainter.setRaceTime(getTotalTime());
    }

    // Update hud variables
    HudPainter.setTime(getBestTime());
    // The first gauge is the fraction of top speed, since both operands are negative when moving
    // forward.
    HudPainter.setGauges(speed / maxSpeed,
                         -speed / GameProgress.hiFactorA);
    // Place is the player's index in GameManager.objects, so the ranking relies on that list being
    // kept in order.
    HudPainter.setPlace(GameManager.objects.indexOf(GameManager.getPlayer()));
    HudPainter.setLap(lapCount, GameManager.saveSlot);

    HudPainter.setNitroLevel(boost);

    // The nearest point and lane are refreshed here; they serve the rest of this frame and the
    // heading checks of the next frame.
    pointsLimit = GameManager.level.mesh.findNearestPoint(position[0], position[2]);

    // Update map
    GameManager.trackMap.markers[0] = pointsLimit;

    lane = Track.projectOntoSegment(pointsLimit, position[0], position[2]);

    // Update position based on velocity vector and dt
    float savedHeadingCos = (float) Math.cos(Math.toRadians(heading));
    float savedHeadingSin = (float) Math.sin(Math.toRadians(heading));

    // Heading is in degrees; cos and sin give the x and z step, scaled by dt * 10 and the signed
    // speed.
    float newX = position[0] + ( (dt * 10) * speed * savedHeadingCos);
    float newZ = position[2] + ( (dt * 10) * speed * savedHeadingSin);

    // Racer-to-racer collisions are skipped entirely when MainMenu.nextScreen is 1 or 5.
    if (MainMenu.nextScreen != 1 && MainMenu.nextScreen != 5)
    {
      for (int i = 0; i < GameManager.objects.size(); i++)
      {
        GameEntity e = (GameEntity) GameManager.objects.elementAt(i);

        // Finished racers and this racer itself never collide.
        if (e.hasFinishedRace() || e == this)
        {
          continue;
        }

        // Distance to the other racer
        float diffX = newX - e.position[0];
        float diffZ = newZ - e.position[2];
        // The squared radius 1.5 is compared first, so the square root is taken only for
        // overlapping pairs.
        float minDiff = 1.5f*1.5f;

        if (diffX*diffX + diffZ*diffZ < minDiff)
        {
          float dist = (float)Math.sqrt(diffX*diffX + diffZ*diffZ);

          float tspeed = e.speed + speed;
          tspeed /= 2;

          diffX /= dist;
          diffZ /= dist;

          // When the other racer lies behind along the heading, speed becomes the average of both
          // plus 0.3, e.g. -4 and -2 give -2.7, so the front kart loses forward speed.
          if (diffX * savedHeadingCos + diffZ * savedHeadingSin > 0)
          {
            speed = tspeed + .3f;
          }

          // Pushes the new point outward along the separation vector by the remaining overlap,
          // e.g. dist 1.0 moves it 0.5 so the pair ends 1.5 apart.
          newX += (diffX * (1.5f - dist));
          newZ += (diffZ * (1.5f - dist));

          // Adopts the other racer's heading, then falls back to the pre-frame heading if
          // chooseHeading rejects it.
          heading = e.heading;
          heading = chooseHeading(oldHeading, heading, pointsLimit);

          Application.audioPlayer.handleEvent(7, null);
        }

        // A second test uses the position before the move, so pairs already overlapping are also
        // separated; both tests can fire for one racer in the same pass.
        diffX = position[0] - e.position[0];
        diffZ = position[2] - e.position[2];

        if (diffX*diffX + diffZ*diffZ < minDiff)
        {
          float dist = (float)Math.sqrt(diffX*diffX + diffZ*diffZ);

          float tspeed = e.speed + speed;
          tspeed /= 2;

          diffX /= dist;
          diffZ /= dist;

          if (diffX * savedHeadingCos + diffZ * savedHeadingSin > 0)
          {
            speed = tspeed + .3f;
          }

          newX += (diffX * (1.5f - dist));
          newZ += (diffZ * (1.5f - dist));

          heading = e.heading;
          heading = chooseHeading(oldHeading, heading, pointsLimit);

          Application.audioPlayer.handleEvent(7, null);
        }
      }
    }

    // Crossing edges?
    if (speed != 0)
    {
      // The first crossesEdge test (flag true) gives -1; the second (flag false) is tried only
      // when the first misses and gives 1.
      int result = 0;

      if (GameManager.level.mesh.crossesEdge(position[0], position[2],
                                              newX, newZ, true))
      {
        result = -1;
      }

      if (result == 0 && GameManager.level.mesh.crossesEdge(position[0],
          position[2],
          newX, newZ, false))
      {
        result = 1;
      }

      // If we crossed an edge
      if (result != 0)
      {
        // Pull back
        float bounceFactor = 1.1f - GameManager.level.mesh.getAlignment();
        // With bounceFactor = 1.1 - alignment, e.g. alignment 0.6 gives 0.5, so speed is divided
        // by 5 and heading turns ±30 degrees.
        speed = speed / (10 * bounceFactor);
        heading += (result * 60 * bounceFactor);
        Application.vibrate(50);
        heading = chooseHeading(oldHeading, heading, pointsLimit);
        Application.audioPlayer.handleEvent(8, null);

        // Returning here skips the move, replay recording, and nitro refill and activation for
        // this frame.
        return;
      }
    }

    position[0] = newX;
    position[2] = newZ;

    if (MainMenu.nextScreen == 1)
    {
      // Frames are recorded only when MainMenu.nextScreen is 1, stamped with totalTime + lapTime.
      ReplayRecorder.
          recordFrame(position[0], position[1], position[2], heading,
                      totalTime + lapTime, speed);
    }

    if (!boosting)
    {
      // Fill up nitro
      if (boost > 1)
      {
        if (lapCount < GameManager.saveSlot)
        {
          Application.audioPlayer.handleEvent(13, null);
        }

        // Refill overshoots 1 for one frame, and this clamp raises event 13 while laps remain; an
        // exact 1 triggers no event.
        boost = 1;
      }
      else
      if (boost < 1)
      {
        // Refill runs at 0.05 per second, so an empty meter takes 20 s to fill.
        boost += 0.05f * dt;
      }
    }
    else
    {
      // Drain runs at 0.3 per second, so a full boost lasts about 3.3 s before boosting clears.
      boost -= (dt * 0.3f);

      if (boost <= 0)
      {
        boosting = false;
      }
    }

    if (MainMenuState.tiltSteering)
    {
      // Boost is requested after movement: with tilt when the throttle error is below -0.2,
      // otherwise with the up key.
      float diff = (GameManager.throttleTarget - GameManager.throttleCurrent);

      if (diff < -0.2f)
      {
        activateBoost();
      }
    }
    else
    {
      if (Application.isUpHeld())
      {
        activateBoost();
      }
    }
  }

  /**
   * Returns the new heading only when its alignment at the given track point is below -0.5,
   * otherwise the old heading.
   */
  private static float chooseHeading(float oldHeading, float heading,
                                     int nearestPoint)
  {
    float alignment = Track.getHeadingAlignment(heading, nearestPoint);

    if (alignment < -.5)
    {
      return heading;
    }

    return oldHeading;
  }

  public void save(DataOutputStream dos) throws IOException
  {
    // Tag 0 precedes the shared state; load reads only the state, not this tag.
    dos.writeInt(0);

    writeState(dos);
  }

  public void load(DataInputStream dis) throws IOException
  {
    readState(dis);
  }

  public boolean isActive()
  {
    // The racer is inactive while its mesh section is not ready, except when MainMenu.nextScreen
    // is 4.
    if (!GameManager.level.mesh.isSectionReady(section) &&
        MainMenu.nextScreen != 4)
    {
      return false;
    }

    return true;
  }
}
