// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Image2D: keeps its format and lcdui image.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    private final int format;
    private final Object image;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
