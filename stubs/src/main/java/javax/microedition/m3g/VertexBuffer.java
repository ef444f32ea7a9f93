// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexBuffer: keeps its positions and colour.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float scale = 1.0f;
    private float[] bias;
    private int defaultColor = 0xFFFFFFFF;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.scale = scale;
        this.bias = bias;
    }

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }
}
