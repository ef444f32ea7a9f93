package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * A kart in a race: the player (AiRacer), a computer rider (AiCarSprite),
 * the peer in a two-phone race (ReplayRacer) or the time attack ghost
 * (ReplayRecorder).
 *
 * Moves along heading (degrees) by position += dt * 10 * speed * (cos, sin);
 * speed is negative when going forward.
 */
public abstract class GameEntity
{
  /** x, y, z */
  public float[] position = new float[3];
  /** degrees */
  public float heading = 0.0f;
  public float speed = 0.0f;
  /** laps completed */
  public int lapCount = 0;
  /** time of the lap being driven (ms) */
  public long lapTime = 0L;
  /** time of the completed laps (ms) */
  public long totalTime = 0L;
  /** best completed lap (ms) */
  public long bestTime = 600000L;
  /** league points */
  public int leaguePoints = 0;
  public int id = 0;
  /** track section the kart is in */
  public int section = 0;
  /** index of the kart's point on the track line (race progress) */
  public int pointsLimit = 5;
  /** place across the track, 0..1 */
  public float lane = 0.0f;
  /** top speed (negative) of a computer rider */
  public float topSpeed = 0.0f;
  /** acceleration of a computer rider */
  public float acceleration = 0.0f;

  private String name = "";
  private int variant = 0;
  /** times the kart went back over the start line, still to be driven again */
  private int lapsBack = 0;
  private ParticleEmitter trail = null;
  private Transform transform = new Transform();

  /**
   * Shared by all karts, and null until loadShadow runs. render skips it while it is null.
   */
  private static Mesh shadow = null;

  public GameEntity()
  {
    if (Application.enableSmokes)
    {
      trail = new ParticleEmitter(10);
    }
  }

  /** Moves the kart by dt seconds. */
  public abstract void update(float dt);

  /** Whether the kart moves now. */
  public abstract boolean isActive();

  /** Saves the kart for the saved league game: a type int, then its state. */
  public abstract void save(DataOutputStream dos) throws IOException;

  /** Loads what save wrote after the type int. */
  public abstract void load(DataInputStream dis) throws IOException;

  /** Loads the images drawn over the race: the lens flares. */
  public static void loadResources()
  {
    LensFlare.loadFlareImages();
  }

  /**
   * Builds the shadow drawn under every kart: a dark, half transparent
   * square on the ground.
   */
  public static void loadShadow()
  {
    VertexArray corners = new VertexArray(4, 3, 1);
    corners.set(0, 4, new byte[] {-1, 0, -1, -1, 0, 1, 1, 0, -1, 1, 0, 1});

    VertexBuffer vertices = new VertexBuffer();
    // Positions are scaled by 0.8 and raised 0.05 on y, so the shadow lies just above the ground
    // rather than in it.
    vertices.setPositions(corners, 0.8f, new float[] {0.0f, 0.05f, 0.0f});
    // ARGB: black at alpha 0x60 (96 of 255).
    vertices.setDefaultColor(0x60000000);

    CompositingMode blending = new CompositingMode();
    blending.setBlending(CompositingMode.ALPHA);
    // No depth writes, so the translucent shadow does not hide what is drawn after it.
    blending.setDepthWriteEnable(false);
    Appearance look = new Appearance();
    look.setCompositingMode(blending);

    // One strip of 4 vertices, which makes two triangles.
    shadow = new Mesh(vertices, new TriangleStripArray(0, new int[] {4}), look);
  }

  /**
   * Updates the kart when active and its smoke trail; dt in seconds. On a track
   * without a centre line (no sections) a kart has no line to drive on and stands still.
   */
  public final void tick(float dt)
  {
    if (isActive() && Track.getPointCount() > 0)
    {
      update(dt);
    }

    // The trail updates even when the kart does not move, using the transform from the last
    // syncStats.
    if (trail != null)
    {
      trail.update(dt, transform);
    }
  }

  /** Adds race time (ms) to the lap being driven, until the kart finished. */
  public final void addTime(long ms)
  {
    // Time stops at the finish, so totalTime keeps the finish time.
    if (!hasFinishedRace())
    {
      lapTime += ms;
    }
  }

  /** Race time so far: completed laps and the current one (ms). */
  public final long getTotalTime()
  {
    return totalTime + lapTime;
  }

  public final long getBestTime()
  {
    return bestTime;
  }

  public final float getHeading()
  {
    return heading;
  }

  public final float getLane()
  {
    return lane;
  }

  /**
   * The kart crossed the start line forwards: the lap counts (unless it is
   * the line it just went back over). In a two-phone race the player's lap
   * time goes to the peer.
   */
  public final void onLapCompleted()
  {
    // Each undone lap cancels the next forward crossing. Going back over the line and then forward
    // again adds no lap.
    if (lapsBack > 0)
    {
      lapsBack--;
      return;
    }
    // Crossings after the finish change nothing.
    if (hasFinishedRace())
    {
      return;
    }

    totalTime += lapTime;
    // bestTime starts at 600000 ms, so any first lap under ten minutes becomes the best.
    if (lapTime < bestTime)
    {
      bestTime = lapTime;
    }

    BluetoothDiscovery dialog = Application.getInstance().getBluetooth();
    // Only the local player's laps are sent, only in mode 4, and only with a Bluetooth link.
    if (MainMenu.nextScreen == 4 && this == GameManager.getPlayer() && dialog != null)
    {
      LongSaveData split = new LongSaveData();
      split.value = lapTime;
      dialog.send(split);
    }

    lapTime = 0L;
    lapCount++;
  }

  /** The kart went back over the start line. */
  public final void onLapUndone()
  {
    lapsBack++;
  }

  public final boolean hasFinishedRace()
  {
    // The race is over once lapCount reaches GameManager.saveSlot. With 3, it ends after the third
    // lap.
    return lapCount >= GameManager.saveSlot;
  }

  /** The track section the player is in. */
  public final void setSection(int section)
  {
    this.section = section;
  }

  /** The track section of the line point a computer rider just passed. */
  public final void setSegmentType(int section)
  {
    this.section = section;
  }

  public final void setPosition(float x, float y, float z)
  {
    position[0] = x;
    position[1] = y;
    position[2] = z;
  }

  /** Copies the position into dest. */
  public final void getPosition(float[] dest)
  {
    dest[0] = position[0];
    dest[1] = position[1];
    dest[2] = position[2];
  }

  public final float[] getPosition()
  {
    // This returns the live array, not a copy: writing into it moves the kart.
    return position;
  }

  public final void setSpeed(float value)
  {
    speed = value;
  }

  public final void setTopSpeed(float value)
  {
    topSpeed = value;
  }

  public final void setAcceleration(float value)
  {
    acceleration = value;
  }

  /** The kart model: 0..3, as GameAssets.kartParts. */
  public final void setVariant(int kart)
  {
    variant = kart;
  }

  /** name in glyph form */
  public final void setName(String glyphName)
  {
    name = glyphName;
  }

  public final String getName()
  {
    return name;
  }

  /** The smoke trail; null when smokes are off. */
  public final ParticleEmitter getTrail()
  {
    return trail;
  }

  /** Brings the model transform (drawing, smoke) in line with position and heading. */
  protected final void syncStats()
  {
    transform.setIdentity();
    transform.postTranslate(position[0], position[1], position[2]);
    // Translate, then rotate, so the kart turns about its own position.
    transform.postRotate(90.0f - heading, 0.0f, 1.0f, 0.0f);
  }

  /** Draws the kart, its shadow and its smoke. */
  public final void render(Graphics3D g3d)
  {
    // Synced here so that drawing uses the latest position even when update did not run.
    syncStats();

    Node kart = GameAssets.kartParts[variant];
    if (kart != null)
    {
      g3d.render(kart, transform);
    }
    if (Application.enableShadows && shadow != null)
    {
      g3d.render(shadow, transform);
    }
    if (trail != null)
    {
      trail.render(g3d);
    }
  }

  /** Writes the fields every kart shares. */
  protected final void writeState(DataOutputStream dos) throws IOException
  {
    // The field order must match readState exactly. Changing it makes existing saves unreadable.
    // lapTime, speed and section are not saved.
    dos.writeInt(id);
    dos.writeInt(variant);
    dos.writeInt(leaguePoints);
    dos.writeUTF(name);
    dos.writeInt(lapCount);
    dos.writeLong(totalTime);
    dos.writeLong(bestTime);
    dos.writeFloat(position[0]);
    dos.writeFloat(position[1]);
    dos.writeFloat(position[2]);
    dos.writeFloat(heading);
  }

  /** Reads what writeState wrote. */
  protected final void readState(DataInputStream dis) throws IOException
  {
    id = dis.readInt();
    variant = dis.readInt();
    leaguePoints = dis.readInt();
    name = dis.readUTF();
    lapCount = dis.readInt();
    totalTime = dis.readLong();
    bestTime = dis.readLong();
    position[0] = dis.readFloat();
    position[1] = dis.readFloat();
    position[2] = dis.readFloat();
    heading = dis.readFloat();
  }
}
