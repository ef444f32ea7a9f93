package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * An object attached to a track section (a tree, a sign...): one of the
 * level's scene objects placed with its own world transform.
 * Stored as: byte object index (as SceneNode's typeId), 16 floats of the
 * transposed matrix.
 */
public final class SceneNodeLoader
{
  public Node node;
  public Transform transform = new Transform();

  /**
   * Reads one attachment; null when its scene object is not loaded.
   */
  public static SceneNodeLoader read(DataInputStream dis) throws IOException
  {
    SceneNodeLoader attachment = new SceneNodeLoader();
    byte objectIndex = dis.readByte();

    float[] matrix = new float[16];
    for (int i = 0; i < 16; i++)
    {
      matrix[i] = dis.readFloat();
    }

    Transform stored = new Transform();
    stored.set(matrix);
    // the stored matrix is transposed
    stored.transpose();

    // mirror the Z axis on both sides, as SceneNode does
    attachment.transform.postScale(1.0f, 1.0f, -1.0f);
    attachment.transform.postMultiply(stored);
    attachment.transform.postScale(1.0f, 1.0f, -1.0f);

    attachment.node = SceneLoader.getNode(objectIndex);
    if (attachment.node == null)
    {
      return null;
    }
    return attachment;
  }
}
