/*
 * A placed scene object loaded from a binary stream and drawn with M3G. read takes a type byte,
 * which selects a normal and an alternate node from SceneLoader, then a flags byte, a 16-float
 * matrix and a counted list of attachments. It converts the matrix and caches its inverse. render
 * draws the chosen node and its attachments at their transforms, and pick casts a downward ray
 * against the normal node in the object's local space.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;

public final class SceneNode {
    private Vector attachments = new Vector();
    private Transform localTransform = new Transform();
    private Transform inverseTransform;

    private Node normalNode;
    private Node alternateNode;

    byte typeId;
    byte flags;
    /**
     * Starts at -1, as userId does, until something assigns it.
     */
    public int slot = -1;

    private boolean visible = true;
    /**
     * Switches render between the two nodes looked up by type.
     */
    private boolean useAlternate = false;
    private int userId = -1;

    private static RayIntersection pickResult = new RayIntersection();
    private static float[] pickPoint = new float[4];

    public final void setUserId(int uid) {
        userId = uid;
    }

    public final int getUserId() {
        return userId;
    }

    public static SceneNode read(DataInputStream dis) throws IOException {
        final SceneNode node = new SceneNode();
        node.typeId = dis.readByte();
        node.normalNode = SceneLoader.getNode(node.typeId);
        node.alternateNode = SceneLoader.getReplacement(node.typeId);

        node.flags = dis.readByte();

        float[] localTransformMatrix = new float[16];
        for (int i = 0; i < 16; ++i) {
            localTransformMatrix[i] = dis.readFloat();
        }

        Transform localTransform = new Transform();
        localTransform.set(localTransformMatrix);
        // the stored matrix is transposed
        localTransform.transpose();

        // mirror the Z axis on both sides to change coordinate handedness
        node.localTransform.postScale(1.0f, 1.0f, -1.0f);
        node.localTransform.postMultiply(localTransform);
        node.localTransform.postScale(1.0f, 1.0f, -1.0f);
        // Cached so that pick can map world points into local space without inverting on every
        // call.
        node.inverseTransform = new Transform(node.localTransform);
        node.inverseTransform.invert();

        int attachmentCount = dis.readInt();
        for (int i = 0; i < attachmentCount; i++) {
            // Entries for which read returns null are skipped, so attachments may hold fewer than
            // attachmentCount.
            final SceneNodeLoader attachment = SceneNodeLoader.read(dis);
            if (attachment != null) {
                node.attachments.addElement(attachment);
            }
        }

        return node;
    }

    public final Transform getTransform() {
        return localTransform;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setUseAlternate(boolean alt) {
        this.useAlternate = alt;
    }

    public final void render(Graphics3D g3d) {
        g3d.render(useAlternate ? alternateNode : normalNode, localTransform);
        // The attachments are not drawn while this debug option is set.
        if (!DebugOverlay.optionE) {
            for (int i = 0; i < attachments.size(); i++) {
                final SceneNodeLoader attachment = (SceneNodeLoader) attachments.elementAt(i);
                if (attachment.node != null) {
                    g3d.render(attachment.node, attachment.transform);
                }
            }
        }
    }

    public final boolean pick(float[] inPoint) {
        pickPoint[0] = inPoint[0];
        pickPoint[1] = inPoint[1];
        pickPoint[2] = inPoint[2];
        // A w of 1 makes the inverse's translation apply.
        pickPoint[3] = 1.0f;

        inverseTransform.transform(pickPoint);
        // The ray starts 2 units above the local point and points straight down, with scope −1
        // matching every node. The normal node must be a Group, and only the hit flag is returned.
        return ((Group) normalNode).pick(-1, pickPoint[0], pickPoint[1] + 2.0f, pickPoint[2], 0.0f, -20.0f, 0.0f, pickResult);
    }
}
