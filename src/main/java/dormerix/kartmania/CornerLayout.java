/*
 * Places two soft-key images or labels in screen corners and maps a touch back to one of them,
 * with a different layout for each orientation. In portrait the top item sits at the bottom-left
 * and the bottom item at the bottom-right, each inset by softKeyMargin. In landscape both sit on
 * the right edge, the top item at the bottom-right and the bottom item at the top-right. The
 * drawing methods and hitTestCorner share these positions, so changing one means changing the
 * others.
 */
package dormerix.kartmania;

public final class CornerLayout {
    /**
     * A square screen counts as portrait, since only a strictly greater width is landscape.
     */
    public static boolean isLandscape() {
        return Application.screenWidth > Application.screenHeight;
    }

    public static void drawCornerImages(GraphicsPainter g, ImageHolder top, ImageHolder bottom) {
        // The clip is reset to the full screen first, so a clip set by earlier drawing cannot cut
        // off the corner items.
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        if (top != null) {
            if (!isLandscape()) {
                // In MIDP anchor terms 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT and 24 is TOP|RIGHT,
                // so x and y give the image corner that meets the screen corner.
                g.drawImage(top, GameConstants.softKeyMargin, Application.screenHeight, 36);
            } else {
                g.drawImage(top, Application.screenWidth - GameConstants.softKeyMargin, Application.screenHeight, 40);
            }
        }
        if (bottom != null) {
            if (!isLandscape()) {
                g.drawImage(bottom, Application.screenWidth - GameConstants.softKeyMargin, Application.screenHeight, 40);
            } else {
                g.drawImage(bottom, Application.screenWidth - GameConstants.softKeyMargin, 0, 24);
            }
        }
    }

    public static void drawCornerImage(GraphicsPainter g, ImageHolder img, boolean topRight) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        if (img != null) {
            if (!isLandscape()) {
                g.drawImage(img, Application.screenWidth - GameConstants.softKeyMargin, Application.screenHeight, 40);
            } else {
                // In landscape the single image is pushed down from the top by marginL when
                // topRight is set, and by marginM otherwise.
                g.drawImage(img, Application.screenWidth - GameConstants.softKeyMargin, 0 + (topRight ? GameConstants.marginL : GameConstants.marginM), 24);
            }
        }
    }

    /**
     * Returns 0 when the point is in the bottom item's box, 1 for the top item's box and -1
     * otherwise. The bottom box is tested first, so it wins where the two boxes overlap.
     */
    public static int hitTestCorner(int px, int py, ImageHolder top, ImageHolder bottom) {
        int topLeft = 0;
        int topTop = 0;
        int topRight = 0;
        int topBottom = 0;
        int bottomLeft = 0;
        int bottomTop = 0;
        int bottomRight = 0;
        int bottomBottom = 0;
        int topWidth = 0;
        int topHeight = 0;
        int botWidth = 0;
        int botHeight = 0;
        if (top != null) {
            // Each box is at least 34x34, so small images still get a usable touch area; a 20x50
            // image, for example, gets a 34x50 box.
            topWidth = Math.max(34, top.image.getWidth());
            topHeight = Math.max(34, top.image.getHeight());
        }
        if (bottom != null) {
            botWidth = Math.max(34, bottom.image.getWidth());
            botHeight = Math.max(34, bottom.image.getHeight());
        }
        if (top != null) {
            if (!isLandscape()) {
                topLeft = GameConstants.softKeyMargin;
                // Example in portrait with a 320-pixel-tall screen and a 34-pixel box: the top box
                // spans y 286 to 320 and x softKeyMargin to softKeyMargin+34.
                topBottom = Application.screenHeight;
                topTop = topBottom - topHeight;
                topRight = topLeft + topWidth;
            } else {
                topBottom = Application.screenHeight;
                topTop = topBottom - topHeight;
                topRight = Application.screenWidth - GameConstants.softKeyMargin;
                topLeft = topRight - topWidth;
            }
        }
        if (bottom != null) {
            if (!isLandscape()) {
                bottomBottom = Application.screenHeight;
                bottomTop = bottomBottom - botHeight;
                bottomRight = Application.screenWidth - GameConstants.softKeyMargin;
                bottomLeft = bottomRight - botWidth;
            } else {
                bottomTop = 0;
                bottomBottom = botHeight + 0;
                bottomRight = Application.screenWidth - GameConstants.softKeyMargin;
                bottomLeft = bottomRight - botWidth;
            }
        }
        if (ImageUtils.isPointInRect(px, py, bottomLeft, bottomTop, bottomRight, bottomBottom)) {
            return 0;
        }
        if (ImageUtils.isPointInRect(px, py, topLeft, topTop, topRight, topBottom)) {
            return 1;
        }
        return -1;
    }

    public static void drawCornerTexts(GraphicsPainter g, String top, String bottom) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        if (top != null) {
            if (!isLandscape()) {
                GameScreen.drawText(g, top, GameConstants.softKeyMargin, Application.screenHeight, 36, 0);
            } else {
                GameScreen.drawText(g, top, Application.screenWidth - GameConstants.softKeyMargin, Application.screenHeight, 40, 0);
            }
        }
        if (bottom != null) {
            if (!isLandscape()) {
                GameScreen.drawText(g, bottom, Application.screenWidth - GameConstants.softKeyMargin, Application.screenHeight, 40, 0);
            } else {
                GameScreen.drawText(g, bottom, Application.screenWidth - GameConstants.softKeyMargin, 0, 24, 0);
            }
        }
    }
}
