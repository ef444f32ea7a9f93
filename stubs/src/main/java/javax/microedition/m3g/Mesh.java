// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Mesh: keeps its parts; nothing draws them.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final VertexBuffer vertices;
    private final IndexBuffer triangles;
    private final Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.vertices = vertices;
        this.triangles = triangles;
        this.appearance = appearance;
    }
}
