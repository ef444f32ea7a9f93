// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Sprite3D: nothing draws it, so its image and alpha are not kept.
package javax.microedition.m3g;

public class Sprite3D extends Node {
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
    }

    public void setAlphaFactor(float alphaFactor) {
    }
}
