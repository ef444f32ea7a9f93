// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Background: its colour is what Graphics3D.clear paints.
package javax.microedition.m3g;

public class Background extends Object3D {
    public static final int BORDER = 32;
    public static final int REPEAT = 33;

    int color = 0;
    private Image2D image;
    private int modeX = BORDER;
    private int modeY = BORDER;
    private int cropX, cropY, cropWidth, cropHeight;

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        this.modeX = modeX;
        this.modeY = modeY;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
