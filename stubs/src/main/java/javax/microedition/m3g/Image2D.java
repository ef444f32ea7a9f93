// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Image2D: nothing is drawn, so its image is not kept.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public Image2D(int format, Object image) {
    }
}
