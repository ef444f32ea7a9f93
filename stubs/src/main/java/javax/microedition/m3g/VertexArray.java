// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexArray: keeps its byte components.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private final int componentCount;
    private final byte[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        values = new byte[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, byte[] source) {
        System.arraycopy(source, 0, values, firstVertex * componentCount, numVertices * componentCount);
    }
}
