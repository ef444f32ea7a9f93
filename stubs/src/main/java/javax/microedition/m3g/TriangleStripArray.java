// Stand-in for JSR-184 (M3G) javax.microedition.m3g.TriangleStripArray: keeps its strips.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private final int firstIndex;
    private final int[] stripLengths;

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = stripLengths;
    }
}
