// Stand-in for JSR-184 (M3G) javax.microedition.m3g.CompositingMode: nothing is drawn, so its settings are not kept.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    public void setBlending(int mode) {
    }

    public void setDepthTestEnable(boolean enable) {
    }

    public void setDepthWriteEnable(boolean enable) {
    }
}
