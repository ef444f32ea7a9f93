// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Mesh: nothing draws it, so its parts are not kept.
package javax.microedition.m3g;

public class Mesh extends Node {
    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
    }
}
