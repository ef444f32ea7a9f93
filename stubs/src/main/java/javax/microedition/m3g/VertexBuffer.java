// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexBuffer: nothing draws it, so its positions and colour are not kept.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setDefaultColor(int argb) {
    }
}
