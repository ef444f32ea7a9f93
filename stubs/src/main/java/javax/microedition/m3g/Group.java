// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Group: no scene is loaded, so it has no children to find or pick.
package javax.microedition.m3g;

public class Group extends Node {
    public void removeChild(Node child) {
    }

    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }
}
