// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Graphics3D: renders nothing; clear fills the viewport.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private int viewX, viewY, viewWidth, viewHeight;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /** Binds an lcdui Graphics; the viewport becomes its clip area. */
    public void bindTarget(Object graphics, boolean depthBuffer, int hints) {
        target = (Graphics) graphics;
        setViewport(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Ignores its arguments in this stub, unlike M3G, which sets the camera render uses.
     */
    public void setCamera(Camera camera, Transform transform) {
    }

    public void clear(Background background) {
        if (target == null) {
            return;
        }
        target.setColor(background == null ? 0 : background.color & 0xFFFFFF);
        target.fillRect(viewX, viewY, viewWidth, viewHeight);
    }

    /**
     * Draws nothing here, unlike M3G, which renders the node.
     */
    public void render(Node node, Transform transform) {
    }
}
