/*
 * Draws a light indicator centred at one sixth of the screen height, where the stage set by
 * setStage picks how much of the red image covers the green one.
 */
package dormerix.kartmania;

public final class StarRatingPainter {
    private static int stage = 0;

    public static void setStage(int level) {
        stage = level;
    }

    public static void paintStars(GraphicsPainter graphics) {
        int width = GameAssets.greenLightsImage.image.getWidth();
        // the clip height is taken from the image width
        int clipHeight = GameAssets.greenLightsImage.image.getWidth();
        if (stage <= 0) {
            graphics.drawImage(GameAssets.redLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
            return;
        }
        if (stage >= 3) {
            graphics.drawImage(GameAssets.greenLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
            return;
        }
        if (stage == 1) {
            graphics.drawImage(GameAssets.greenLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
            // Stage 1 clips the red overlay to the left two thirds of the image width and stage 2
            // to the left third, leaving green on the right; e.g. width 90 gives clips 60 and 30
            // wide, starting at screen centre minus 45.
            graphics.setClip((Application.screenWidth >> 1) - width / 2, Application.screenHeight / 6, (width << 1) / 3, clipHeight);
            graphics.drawImage(GameAssets.redLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
        } else if (stage == 2) {
            graphics.drawImage(GameAssets.greenLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
            graphics.setClip((Application.screenWidth >> 1) - width / 2, Application.screenHeight / 6, width / 3, clipHeight);
            graphics.drawImage(GameAssets.redLightsImage, Application.screenWidth >> 1, Application.screenHeight / 6, 17);
        }
    }
}
