// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Transformable: a translation (M3G's default, none) and a general transform.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private final float[] translation = new float[3];
    private final Transform transform = new Transform();

    public void getTranslation(float[] xyz) {
        xyz[0] = translation[0];
        xyz[1] = translation[1];
        xyz[2] = translation[2];
    }

    public void setTransform(Transform transform) {
        if (transform == null) {
            this.transform.setIdentity();
        } else {
            this.transform.set(transform);
        }
    }

    /** The translation followed by the general transform (no rotation or scale are kept). */
    public void getCompositeTransform(Transform result) {
        result.setIdentity();
        result.postTranslate(translation[0], translation[1], translation[2]);
        result.postMultiply(transform);
    }
}
