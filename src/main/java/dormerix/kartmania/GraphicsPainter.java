/*
 * Thin wrapper over an lcdui Graphics that passes clip, colour, rectangle, image, line and text
 * calls through unchanged.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Graphics;

public final class GraphicsPainter {
    /**
     * Null after the no-arg constructor; every method uses it, so it must be set first.
     */
    Graphics graphics;

    public GraphicsPainter() {
    }

    public GraphicsPainter(Graphics gr) {
        graphics = gr;
    }


    final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    final void setColor(int color) {
        graphics.setColor(color);
    }

    final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    /**
     * Draws the Image held inside the ImageHolder.
     */
    final void drawImage(ImageHolder image, int x, int y, int anchor) {
        graphics.drawImage(image.image, x, y, anchor);
    }

    final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    final void drawText(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }
}
