// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Appearance: keeps its compositing mode.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }
}
