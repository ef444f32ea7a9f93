// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Camera: keeps its perspective for getProjection.
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int PERSPECTIVE = 50;

    private float fovy = 60.0f;
    private float aspect = 1.0f;
    private float near = 0.1f;
    private float far = 1.0f;

    /**
     * Stores any values, unlike M3G, which throws IllegalArgumentException for invalid perspective
     * arguments.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** The OpenGL-style perspective matrix, as M3G defines it. */
    public int getProjection(Transform transform) {
        float h = (float) (1.0 / Math.tan(Math.toRadians(fovy) / 2.0));
        float[] m = new float[16];
        m[0] = h / aspect;
        m[5] = h;
        m[10] = -(far + near) / (far - near);
        m[11] = -2.0f * near * far / (far - near);
        m[14] = -1.0f;
        transform.set(m);
        return PERSPECTIVE;
    }
}
