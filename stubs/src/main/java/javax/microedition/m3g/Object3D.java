// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Object3D: find() matches its user ID (M3G's default, 0).
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;

    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }
}
