// Stand-in for JSR-184 (M3G) javax.microedition.m3g.TriangleStripArray: nothing draws it, so its strips are not kept.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
    }
}
