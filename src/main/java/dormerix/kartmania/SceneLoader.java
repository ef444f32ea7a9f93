/*
 * Reads a scene from a stream: a header, a string map, object names resolved to scene nodes, then
 * the track mesh that render later draws. load must run first, because it recreates the static
 * node, replacement and name lists that the byte-indexed lookups read. Each load replaces those
 * lists for the whole program. setStartPose and setEndPose fill fixed coordinates per player
 * index.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;

public final class SceneLoader
{

    // instance data

    public Track mesh;

    private Hashtable stringTable = new Hashtable();

    private float[] position = new float[3];

    private float[] rotation = new float[3];

    private float[] scale = new float[3];

    private static Vector nodes = null;

    private static Vector replacements = null;

    private static Vector nodeNames = null;

    // init

    public static SceneLoader load(DataInputStream inputStream)
        throws IOException
    {
        // The lists are static and rebuilt here, so lookups reflect the most recently loaded
        // scene.
        nodes = new Vector();
        replacements = new Vector();
        nodeNames = new Vector();
        SceneLoader file = new SceneLoader();
        file.readFrom(inputStream);
        return file;
    }

    /**
     * Builds a String from stream.
     *
     * @throws IOException
     */
    private static String readString(DataInputStream inputStream)
        throws IOException
    {
        // A string is a 4-byte big-endian length followed by that many bytes, decoded with the
        // platform default charset. A negative length throws NegativeArraySizeException, and a
        // short stream makes readFully throw EOFException.
        int readLen = inputStream.readInt();
        byte[] strBytes = new byte[readLen];
        inputStream.readFully(strBytes, 0, readLen);
        return new String(strBytes);
    }

    private void readFrom(DataInputStream inputStream)
        throws IOException
    {
        // The read order must match the file: name, three floats each for position, rotation and
        // scale, the key/value string pairs, the object names, then the track data.
        readString(inputStream);  // name, unused

        int i;
        for (i = 0; i < 3; i++)
        {
            position[i] = inputStream.readFloat();
        }

        for (i = 0; i < 3; i++)
        {
            rotation[i] = inputStream.readFloat();
        }

        for (i = 0; i < 3; i++)
        {
            scale[i] = inputStream.readFloat();
        }

        int len = inputStream.readInt();
        for (i = 0; i < len; i++)
        {
            String s = readString(inputStream);
            String s2 = readString(inputStream);
            stringTable.put(s, s2);
        }

        int objCount = inputStream.readInt();
        for (i = 0; i < objCount; i++)
        {
            String objName = readString(inputStream);

            // Object names must contain a '.', and only the part before the first one is used,
            // e.g. "tree.01" looks up "tree". A name without '.' makes substring throw.
            Node node = GameAssets.findNode(objName.substring(0, objName.indexOf('.')));
            nodes.addElement(node);

            // find alternative
            Node altNode = GameAssets.findAltNode(objName.substring(0, objName.indexOf('.')));

            // Falling back to the regular node keeps the three lists the same length, so one index
            // addresses a node, its replacement and its name.
            if (altNode == null)
            {
                altNode = node;  // reuse regular node
            }

            replacements.addElement(altNode);

            nodeNames.addElement(objName.substring(0, objName.indexOf('.')));
        }

        // The track mesh is read from the rest of the stream, after the object list.
        mesh = Track.load(inputStream);
    }

    public static Node findNode(String key)
    {
        return GameAssets.findNode(key);
    }

    public static Node getNode(byte key)
    {
        // key is the object's position in the loaded file's object list.
        return (Node)nodes.elementAt(key);
    }

    public static Node getReplacement(byte index)
    {
        return (Node)replacements.elementAt(index);
    }

    public static String getNodeName(byte index)
    {
        return (String)nodeNames.elementAt(index);
    }

    public final void render(Graphics3D g3d)
    {
        mesh.render(g3d);
    }

    // helpers

    /**
     * Fills the start pose for a player.
     *
     * @param startPos array to fill with three values
     * @param player player index
     */
    public static void setStartPose(float[] startPos, int player)
    {
        // Only player indices 0 to 3 are filled; any other index leaves startPos unchanged.
        switch (player)
        {
            case 0:
                startPos[0] = -10.5F;
                startPos[1] = -2F;
                startPos[2] = 0.2F;
                break;

            case 1:
                startPos[0] = -9.5F;
                startPos[1] = 2F;
                startPos[2] = 0.8F;
                break;

            case 2:
                startPos[0] = -2.5F;
                startPos[1] = -2F;
                startPos[2] = 0.2F;
                break;

            case 3:
                startPos[0] = -1.5F;
                startPos[1] = 2F;
                startPos[2] = 0.8F;
                break;
        }
    }

    /**
     * Fills the end pose for a player.
     *
     * @param endPos array to fill with three values
     * @param player player index
     */
    public static void setEndPose(float[] endPos, int player)
    {
        // Only players 0 and 1 have end poses; other indices leave endPos unchanged.
        switch (player)
        {
            case 0:
                endPos[0] = -9.5F;
                endPos[1] = -2F;
                endPos[2] = 0.2F;
                break;

            case 1:
                endPos[0] = -9.5F;
                endPos[1] = 2F;
                endPos[2] = 0.8F;
                break;
        }
    }
}
