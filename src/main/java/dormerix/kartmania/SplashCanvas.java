/*
 * Loading-screen canvas: it fills the canvas with colour 0, draws the loading image with its
 * bottom centre at the canvas centre, and makes a bottom-centred text call.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas {
    public static int backgroundColor = -5323541;

    public final void paint(Graphics g) {
        GraphicsPainter painter = null;
        painter.graphics = g;
        painter.setColor(0);
        painter.fillRect(0, 0, getWidth(), getHeight());
        painter.drawImage(GameAssets.loadingImage, getWidth() >> 1, getHeight() >> 1, Graphics.BOTTOM | Graphics.HCENTER);
        GameScreen.drawText(painter, null, Application.screenWidth >> 1, Application.screenHeight, Graphics.BOTTOM | Graphics.HCENTER, 0);
    }
}
