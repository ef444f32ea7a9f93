// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Object3D: keeps the user ID that find() looks for.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }
}
