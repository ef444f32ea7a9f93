// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Transformable: a general transform; no scene is loaded,
// so the translation is M3G's default, none.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private final Transform transform = new Transform();

    public void getTranslation(float[] xyz) {
        xyz[0] = 0.0f;
        xyz[1] = 0.0f;
        xyz[2] = 0.0f;
    }

    public void setTransform(Transform transform) {
        if (transform == null) {
            this.transform.setIdentity();
        } else {
            this.transform.set(transform);
        }
    }

    /** The general transform (no translation, rotation or scale are kept). */
    public void getCompositeTransform(Transform result) {
        result.set(transform);
    }
}
