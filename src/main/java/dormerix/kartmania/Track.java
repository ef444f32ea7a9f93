/*
 * Builds a track from a stream of scene sections and derives its geometry. The inner and outer
 * edges come from per-type band paths moved into world space, and the centre line is the midpoint
 * of each pair of edge points. These three polylines are static and replaced on every load, while
 * the section list and the current section belong to the instance. render follows the player from
 * section to section, reports laps and shows a window of sections ahead; the other methods answer
 * geometry queries against the polylines.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

public final class Track {
    public static Vector centerLine = new Vector();
    static Vector innerEdge = new Vector();
    static Vector outerEdge = new Vector();
    private static float[] tmpPosition = new float[3];
    private Vector sections;
    /**
     * Index of the section the player was last found in; only render changes it.
     */
    private int currentSection = 0;
    private float[] matrix = new float[16];
    private float alignment = 0.0f;

    public static int getPointCount() {
        return centerLine.size();
    }

    /**
     * Returns the section after index, wrapping around; with 4 sections, index 3 gives section 0.
     */
    public final SceneNode getSection(int index) {
        return (SceneNode) this.sections.elementAt((index + 1) % this.sections.size());
    }

    public static Float3Record getCenterPoint(int index) {
        return (Float3Record) centerLine.elementAt(index);
    }

    /**
     * A section counts as ready while render has it marked visible, so readiness follows the
     * player's view window.
     */
    public final boolean isSectionReady(int index) {
        // a track loaded without sections (no .m3g scenes) has none ready: its karts stand still
        return index < this.sections.size() && ((SceneNode) this.sections.elementAt(index)).isVisible();
    }

    public static Track load(DataInputStream s) throws IOException {
        Track track = new Track();
        // The stream holds a section count followed by that many serialized scene nodes.
        int n = s.readInt();
        track.sections = new Vector();
        for (int i = 0; i < n; i++) {
            track.sections.addElement(SceneNode.read(s));
        }
        centerLine = new Vector();
        innerEdge = new Vector();
        outerEdge = new Vector();
        // Both edges are built before the centre line, and the averaging loop pairs points by
        // index, so the two edges need equal point counts.
        track.buildEdges(innerEdge, true);
        track.buildEdges(outerEdge, false);
        for (int i = 0; i < innerEdge.size(); i++) {
            Float3Record ri = (Float3Record) innerEdge.elementAt(i);
            Float3Record ro = (Float3Record) outerEdge.elementAt(i);
            Float3Record rc = new Float3Record(ri.type);
            rc.values[0] = (ri.values[0] + ro.values[0]) / 2.0f;
            rc.values[1] = (ri.values[1] + ro.values[1]) / 2.0f;
            rc.values[2] = (ri.values[2] + ro.values[2]) / 2.0f;
            centerLine.addElement(rc);
        }
        return track;
    }

    /**
     * Appends each section's edge points in section order and records in slot where those points
     * start. The second call, for the outer edge, leaves slot as the offset into outerEdge, and
     * render uses it to index centerLine.
     */
    private void buildEdges(Vector target, boolean isInner) {
        for (int i = 0; i < this.sections.size(); i++) {
            SceneNode section = (SceneNode) this.sections.elementAt(i);
            section.slot = target.size();
            Vector path;
            int ut = GameAssets.getNodeType(SceneLoader.getNodeName(section.typeId));
            section.setUserId(ut);
            // Mirrored sections (flags not zero) swap band paths, so the outer edge takes the left
            // band and the inner edge the right.
            if (!isInner) {
                path = (Vector) GameAssets.rightBandPaths.elementAt(ut);
                if (section.flags != 0) {
                    path = (Vector) GameAssets.leftBandPaths.elementAt(ut);
                }
            } else {
                path = (Vector) GameAssets.leftBandPaths.elementAt(ut);
                if (section.flags != 0) {
                    path = (Vector) GameAssets.rightBandPaths.elementAt(ut);
                }
            }
            // A forward path adds points 0 to size-2, and a mirrored one walks from size-1 down to
            // 1. For a 4-point path that is 0,1,2 or 3,2,1, so one end point is left out either
            // way.
            if (section.flags == 0) {
                int j = 0;
                while (j < path.size() - 1) {
                    addEdgePoint(target, (Vector3) path.elementAt(j), section, i);
                    j++;
                }
            } else {
                int j2 = path.size() - 1;
                while (j2 >= 1) {
                    addEdgePoint(target, (Vector3) path.elementAt(j2), section, i);
                    j2--;
                }
            }
        }
    }

    private void addEdgePoint(Vector target, Vector3 point, SceneNode section, int idx) {
        // The height is forced to 0 and w is set to 1 so the section's translation applies; the
        // record's type is the section index.
        float[] v = new float[]{point.x, 0.0f, point.z, 1.0f};
        section.getTransform().transform(v);
        section.getTransform().get(this.matrix);
        Float3Record r = new Float3Record(idx);
        r.values[0] = v[0];
        r.values[1] = v[1];
        r.values[2] = v[2];
        target.addElement(r);
    }

    /**
     * Compares squared X-Z distances to the centre points. Point 0 is the starting candidate
     * whatever its section, and later points count only while their section is ready. The centre
     * line must not be empty.
     */
    public final int findNearestPoint(float x, float z) {
        int nearest = 0;
        Float3Record r = (Float3Record) centerLine.elementAt(0);
        float dx = r.values[0] - x;
        float dz = r.values[2] - z;
        float minDist = (dx * dx) + (dz * dz);
        for (int i = 1; i < centerLine.size(); i++) {
            Float3Record ri = (Float3Record) centerLine.elementAt(i);
            if (isSectionReady(ri.type)) {
                float dx2 = ri.values[0] - x;
                float dz2 = ri.values[2] - z;
                float dist = (dx2 * dx2) + (dz2 * dz2);
                if (dist < minDist) {
                    minDist = dist;
                    nearest = i;
                }
            }
        }
        return nearest;
    }

    public final float getAlignment() {
        return this.alignment;
    }

    /**
     * Takes the distance from the point to the outer-edge segment starting at edgeIdx (wrapping to
     * point 0 after the last), divides it by 4.5 and clamps it to [0,1]; a distance of 2.25 gives
     * 0.5, and 9 gives 1.
     */
    public static float projectOntoSegment(int edgeIdx, float x, float z) {
        Vector edge = outerEdge;
        int n = edge.size();
        Float3Record rA = (Float3Record) edge.elementAt(edgeIdx);
        Float3Record rB = (Float3Record) edge.elementAt((edgeIdx + 1) % n);
        float t = ImageUtils.pointLineDistance(x, z, rA.values[0], rA.values[2], rB.values[0], rB.values[2]) / 4.5f;
        return t < 0.0f ? 0.0f : t > 1.0f ? 1.0f : t;
    }

    /**
     * Tests the move from (kx,kz) to (lx,lz) against each segment of the chosen edge, including
     * the one closing the loop from the last point to the first, and stops at the first crossing.
     */
    public final boolean crossesEdge(float kx, float kz, float lx, float lz, boolean pickOuter) {
        Vector edge = pickOuter ? outerEdge : innerEdge;
        int n = edge.size();
        for (int i = 0; i < n; i++) {
            Float3Record a = (Float3Record) edge.elementAt(i);
            Float3Record b = (Float3Record) edge.elementAt((i + 1) % n);
            boolean crossed = ImageUtils.segmentsIntersect(kx, kz, lx, lz, a.values[0], a.values[2], b.values[0], b.values[2]);
            if (crossed) {
                float vx = lx - kx;
                float ex = b.values[0] - a.values[0];
                float vz = lz - kz;
                float ez = b.values[2] - a.values[2];
                float len1 = (float) Math.sqrt(vx * vx + vz * vz);
                float len2 = (float) Math.sqrt(ex * ex + ez * ez);
                // Absolute cosine between the move and the edge: 1 when sliding along the edge, 0
                // when hitting it square. It is left unchanged when nothing is crossed.
                this.alignment = ((vx / len1) * (ex / len2)) + ((vz / len1) * (ez / len2));
                if (this.alignment < 0.0f) {
                    this.alignment = -this.alignment;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Cosine between a heading in degrees (0 along +X, 90 along +Z) and the centre-line segment at
     * edgeIdx; for a segment along +X, 0 degrees gives 1, 90 gives 0 and 180 gives -1.
     */
    public static float getHeadingAlignment(float angleDeg, int edgeIdx) {
        Float3Record a = (Float3Record) centerLine.elementAt(edgeIdx);
        Float3Record b = (Float3Record) centerLine.elementAt((edgeIdx + 1) % centerLine.size());
        float dx = b.values[0] - a.values[0];
        float dz = b.values[2] - a.values[2];
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        return ((float) Math.cos(Math.toRadians(angleDeg))) * (dx / len) + (((float) Math.sin(Math.toRadians(angleDeg))) * (dz / len));
    }

    private void resetSections() {
        int i = 0;
        while (i < this.sections.size()) {
            ((SceneNode) this.sections.elementAt(i)).setVisible(false);
            i++;
        }
    }

    public final void render(Graphics3D g3d) {
        int j;
        int cnt = this.sections.size();
        if (cnt == 0) {
            return;
        }
        // Tracking tries the current section, then the following one, then the previous one, then
        // every section. Landing on section 0 by stepping forward or through the full scan counts
        // a lap, and stepping back out of section 0 undoes one.
        GameManager.getPlayer().getPosition(tmpPosition);
        SceneNode current = (SceneNode) this.sections.elementAt(this.currentSection);
        if (!current.pick(tmpPosition)) {
            current = getSection(this.currentSection);
            if (current.pick(tmpPosition)) {
                this.currentSection = (this.currentSection + 1) % cnt;
                if (this.currentSection == 0) {
                    GameManager.getPlayer().onLapCompleted();
                }
                GameManager.getPlayer().setSection(this.currentSection);
            } else {
                int next = (this.currentSection + 1) % cnt;
                // Java's % keeps the sign, so from section 0 this gives -1, which the next line
                // wraps to cnt-1.
                int prev = (this.currentSection - 1) % cnt;
                if (prev < 0) {
                    prev += cnt;
                }
                if (((SceneNode) this.sections.elementAt(next)).pick(tmpPosition)) {
                    this.currentSection = next;
                    if (this.currentSection == 0) {
                        GameManager.getPlayer().onLapCompleted();
                    }
                    GameManager.getPlayer().setSection(this.currentSection);
                } else if (((SceneNode) this.sections.elementAt(prev)).pick(tmpPosition)) {
                    if (this.currentSection == 0) {
                        GameManager.getPlayer().onLapUndone();
                    }
                    this.currentSection = prev;
                    GameManager.getPlayer().setSection(this.currentSection);
                } else {
                    // If no section contains the player, currentSection stays as it was.
                    int ii = 0;
                    while (ii < this.sections.size()) {
                        SceneNode node = (SceneNode) this.sections.elementAt(ii);
                        if (node.pick(tmpPosition)) {
                            this.currentSection = ii;
                            if (this.currentSection == 0) {
                                GameManager.getPlayer().onLapCompleted();
                            }
                            GameManager.getPlayer().setSection(this.currentSection);
                            System.out.println("Found current track:" + this.currentSection + " out of:" + this.sections.size());
                            break;
                        }
                        ii++;
                    }
                }
            }
        }
        resetSections();
        int last = this.currentSection + GameConstants.marginS;
        int startIdx = this.currentSection;
        float[] playerPos = GameManager.getPlayer().getPosition();
        Float3Record anchor = (Float3Record) centerLine.elementAt(current.slot);
        float px = playerPos[0] - anchor.values[0];
        float pz = playerPos[2] - anchor.values[2];
        // Within about 14 units (squared distance 200) of the picked section's first centre point,
        // the window starts one section earlier so the section just behind stays drawn.
        if (px * px + pz * pz < 200.0f) {
            startIdx--;
        }
        int far = 0;
        boolean turnSeen = false;
        int lastTurn = 0;
        int i = startIdx;
        // Make the sections ahead visible, stopping at two back-to-back turns in the same direction.
        while (i < last) {
            // Adding cnt before % wraps a start index of -1 to the last section.
            int ii = (i + cnt) % cnt;
            SceneNode node2 = (SceneNode) this.sections.elementAt(ii % cnt);
            node2.setVisible(true);
            // Sections more than two steps into the window, or all sections when the debug option
            // is set, use their alternate form.
            node2.setUseAlternate(far > 2 | DebugOverlay.optionD);
            // User ids 0 and 1 count as turns, and flags gives their direction. The start section
            // is not checked, a non-turn clears the run, and the turn that ends the window has
            // already been made visible.
            if (i > startIdx && (node2.getUserId() == 0 || node2.getUserId() == 1)) {
                if (turnSeen) {
                    int dir = node2.flags == 0 ? 1 : -1;
                    if (lastTurn != dir) {
                        turnSeen = true;
                        lastTurn = dir;
                    } else {
                        break;
                    }
                } else {
                    turnSeen = true;
                    lastTurn = node2.flags == 0 ? 1 : -1;
                }
            } else if (turnSeen) {
                turnSeen = false;
            }
            i++;
            far++;
        }
        j = 0;
        while (j < this.sections.size()) {
            SceneNode node3 = (SceneNode) this.sections.elementAt(j);
            if (node3.isVisible()) {
                node3.render(g3d);
            }
            j++;
        }
    }
}
