// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexArray: nothing draws it, so its components are not kept.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, byte[] source) {
    }
}
