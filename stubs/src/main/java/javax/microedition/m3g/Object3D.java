// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Object3D: no scene is loaded, so every object keeps
// M3G's default user ID, 0, which is all that find() can match.
package javax.microedition.m3g;

public abstract class Object3D {
    public Object3D find(int userID) {
        return userID == 0 ? this : null;
    }
}
