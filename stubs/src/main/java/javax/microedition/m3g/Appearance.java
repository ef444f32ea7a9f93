// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Appearance: nothing is drawn, so its settings are not kept.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    public void setCompositingMode(CompositingMode mode) {
    }
}
