package dormerix.kartmania;

import javax.microedition.lcdui.Graphics;

/**
 * HUD state is static. The setters cache glyph strings and rebuild them only when the value
 * changes. paint dereferences every image, so both load methods must succeed first.
 */
public final class HudPainter
{

    // image resources

    /** Top gradient behind positions */
    private static ImageHolder gradientImage = null;

    /** Bottom panel image */
    private static ImageHolder downImage = null;

    /** Bottom bar image, clipped to the bar fill */
    private static ImageHolder downRightImage = null;

    /** Diod indicator */
    private static ImageHolder diodImage = null;

    /** Time label image */
    private static ImageHolder timeImage = null;

    /** Position label */
    private static ImageHolder positionImage = null;

    /** Laps label image */
    private static ImageHolder lapsImage = null;

    /** Position digits image */
    private static ImageHolder posDigitsImage = null;

    // state

    /** Gauge value, drawn as a number scaled by 150 */
    private static float hudIntensity = 0.0F;

    /** Bar width fraction */
    private static float barFill = 0.0F;

    /** Current race place (0-indexed, -1 = unassigned) */
    private static int placeIndex = 0;

    /** Current lap */
    private static int lapCurrent;

    /** Total laps */
    private static int lapTotal;

    /** Nitro level (1 = full) */
    private static float nitroLevel = 0.0F;

    /** Race time */
    private static long raceTime = 0L;

    /** Formatted lap text */
    private static String lapText = "";

    /** Formatted time text */
    private static String timeText = "";

    /** Width of the formatted clock */
    private static int clockWidth = 0;

    /** Accumulated time, used for blinking */
    private static float pulseTimer = 0.0F;

    /** Time since the nitro became full */
    private static float nitroTimer = 0.0F;

    /** Sum of place samples */
    private static int placeSum = 0;

    /** Sample count for place averaging */
    private static int placeCount = 0;

    /** Last time passed to setTime */
    private static long lastTime = 0L;

    // init

    public static void reset()
    {
        hudIntensity = 0.0F;
        barFill = 0.0F;
        // -1 means unassigned. paint draws a position digit only for 0 to 3, so no digit is shown
        // until setPlace gets a real place.
        placeIndex = -1;
        nitroLevel = 0.0F;
        raceTime = 0L;
        placeSum = 0;
        placeCount = 0;
        // After this, lastTime is 0 and timeText is cleared below. A later setTime(0) then leaves
        // timeText empty until a different time arrives.
        setTime(0L);  // reset clock
        timeText = "";
        pulseTimer = 0.0F;
    }

    // setters

    /**
     * Updates both HUD gauges.
     */
    public static void setGauges(float barFill, float hudIntensity)
    {
        HudPainter.hudIntensity = hudIntensity;
        HudPainter.barFill = barFill;
    }

    /**
     * Sets the current race place with smoothing.
     * Place values are accumulated and the running average is published
     * to {@code placeIndex}.
     */
    public static void setPlace(int place1)
    {
        // Passing -1 publishes "unassigned" and leaves the running average untouched.
        placeIndex = place1;
        if (place1 == -1)
        {
            return;
        }

        // smooth the displayed place over the collected samples
        placeCount++;
        placeSum += place1;
        // This is an integer average, so samples 1, 2, 2 publish 5 / 3 = 1. After the fifth sample
        // the sums reset, so the sixth sample is published on its own.
        placeIndex = placeSum / placeCount;

        // start a new window after 5 samples
        if (placeCount > 4)
        {
            placeCount = 0;
            placeSum = 0;
        }
    }

    /**
     * Sets the nitro level (0.0 = empty, 1.0 = full).
     */
    public static void setNitroLevel(float nitroLevel)
    {
        HudPainter.nitroLevel = nitroLevel;
    }

    // updates

    /**
     * Updates pulse and blink timers.
     */
    public static void updateTimers(float elapsedMs)
    {
        // advance pulse
        pulseTimer += elapsedMs;

        // count time while the nitro is full
        if (nitroLevel == 1.0F)
        {
            // Only an exact 1.0F counts as full. nitroTimer uses the same units as elapsedMs, and
            // paint shows the ready text while it is below 8.
            nitroTimer += elapsedMs;
        }
        else
        {
            nitroTimer = 0.0F;
        }
    }

    /**
     * Updates the clock display time.
     *
     * @param raceTime time to display (ms)
     */
    public static void setTime(long raceTime)
    {
        if (lastTime != raceTime)
        {
            lastTime = raceTime;
            // The text is rebuilt only when the time changes. It holds glyph indices of the
            // MM:SS:hh form.
            timeText = Application.fontSmall.toGlyphIndices(formatTime(raceTime));
        }
    }

    public static void setLap(int currentLap, int totalLaps)
    {
        if (currentLap != lapCurrent || totalLaps != lapTotal)
        {
            // The lap shown is 1-based and capped at the total. Lap 0 of 3 shows "1/3" and lap 3
            // of 3 also shows "3/3".
            lapText = Application.fontSmall.toGlyphIndices(Math.min(currentLap + 1, totalLaps) + "/" + totalLaps);
            lapCurrent = currentLap;
            lapTotal = totalLaps;
        }
    }

    /**
     * Sets elapsed race time.
     */
    public static void setRaceTime(long raceTime)
    {
        HudPainter.raceTime = raceTime;
    }

    // load images

    /**
     * Loads the HUD images; loading errors are ignored.
     */
    public static void loadRightHud()
    {
        try
        {
            downRightImage = ImageUtils.loadImage("/hud_down_r.png");
            diodImage = ImageUtils.loadImage("/hud_diod.png");
            timeImage = ImageUtils.loadImage("/hud_time.png");
            positionImage = ImageUtils.loadImage("/hud_position.png");
            lapsImage = ImageUtils.loadImage("/hud_laps.png");
            posDigitsImage = ImageUtils.loadImage("/hud_posDigits.png");
            // If one load throws, the images after it stay null.
            return;  // success
        }
        catch (Exception _ex) { }
    }

    /**
     * Loads the remaining HUD images and measures the clock width;
     * loading errors are ignored.
     */
    public static void loadLeftHud()
    {
        try
        {
            gradientImage = ImageUtils.loadImage("/hud_gradient.png");
            downImage = ImageUtils.loadImage("/hud_down.png");
        }
        catch (Exception _ex) { }
        // The clock width is measured from a padded sample string. It is computed even when the
        // image loads above failed.
        clockWidth = GameScreen.getStringWidth(Application.fontSmall.toGlyphIndices(" 00:00:00 "), 0);
    }

    // rendering

    /**
     * Renders the complete HUD overlay.
     *
     * @param painter painter
     */
    public static void paint(GraphicsPainter painter)
    {
        int clipX = painter.graphics.getClipX();
        int clipY = painter.graphics.getClipY();
        int clipWidth = painter.graphics.getClipWidth();
        int clipHeight = painter.graphics.getClipHeight();

        int showPosition = 1;

        // The position label and digit are hidden when nextScreen is 5 or 1.
        if (MainMenu.nextScreen == 5)
        {
            showPosition = 0;
        }

        if (MainMenu.nextScreen == 1)
        {
            showPosition = 0;
        }

        painter.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        int tileWidth = gradientImage.image.getWidth();
        // The tile count uses integer division. A 176 px screen with 40 px tiles draws 4 tiles, so
        // 16 px on the right stay uncovered.
        int imgWidth = Application.screenWidth / tileWidth;
        for (int tile = 0; tile < imgWidth; tile++)
        {
            painter.drawImage(
                gradientImage,
                tileWidth * tile,
                6, Graphics.TOP | Graphics.LEFT);
        }

        // A quarter of the screen width is the x position of the laps label.
        imgWidth = Application.screenWidth / 4;

        int y = 1;
        if (showPosition == 1)
        {
            painter.drawImage(positionImage, 0, y, Graphics.TOP | Graphics.LEFT);
        }

        painter.drawImage(lapsImage, imgWidth, y, Graphics.TOP | Graphics.LEFT);

        // draw time
        painter.drawImage(
            timeImage,
            Application.screenWidth - clockWidth, y,
            Graphics.TOP | Graphics.RIGHT);

        y = lapsImage.image.getHeight() / 2;
        int x = imgWidth + lapsImage.image.getWidth();
        GameScreen.drawText(painter, lapText, x, y, 0, 0);

        y = timeImage.image.getHeight() / 2;
        x = Application.screenWidth - clockWidth;
        GameScreen.drawNumber(painter, raceTime, x, y, Graphics.TOP | Graphics.LEFT, 0);
        // The formatted timeText goes on the line below, and only once lapCurrent is above 0.
        if (lapCurrent > 0)
        {
            y = timeImage.image.getHeight() / 2 + Application.fontSmall.getLineHeight();
            GameScreen.drawText(painter, timeText, x, y, Graphics.TOP | Graphics.LEFT, 0);
        }

        painter.drawImage(
            downImage,
            Application.screenWidth >> 1, Application.screenHeight,
            Graphics.BOTTOM | Graphics.HCENTER);

        if (!Application.display.hasPointerEvents())
        {
            int visible = 1;
            // The clip height is proportional to the nitro level, and the image is
            // bottom-anchored, so the fill grows upward. Level 0.5 on a 40 px image shows the
            // bottom 20 px.
            y = (int)(nitroLevel * diodImage.image.getHeight());
            x = diodImage.image.getWidth();
            imgWidth = (Application.screenWidth - downImage.image.getWidth()) >> 1;

            painter.setClip(imgWidth, Application.screenHeight - y, x, y);
            // When full, the diode is hidden whenever the truncated pulseTimer is even, which
            // makes it blink.
            if (nitroLevel == 1.0F && (int)pulseTimer % 2 == 0)
            {
                visible = 0;
            }

            if (visible == 1)
            {
                painter.drawImage(
                    diodImage,
                    imgWidth, Application.screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);

                // The ready text shows only during the first 8 units of being full and never after
                // the player finishes. The clip is reset first so the diode clip does not cut the
                // text.
                if (nitroLevel == 1.0F && nitroTimer < 8.0F && !GameManager.playerObject.hasFinishedRace())
                {
                    painter.setClip(0, 0, Application.screenWidth, Application.screenHeight);
                    GameScreen.drawText(
                        painter,
                        Application.texts.getText(OptionsScreen.languageIndex, "ID_NITRO_READY"),
                        Application.screenWidth >> 1,
                        Application.screenHeight / 6,
                        Graphics.TOP | Graphics.HCENTER, 0);
                }
            }
        }
        else
        {
            int visible = 1;
            y = (int)(nitroLevel * GameAssets.nitroTouchFill.image.getHeight());
            x = GameAssets.nitroTouchFill.image.getWidth();
            // On touch screens the nitro fill sits 5/4 of the brake button's width from the left
            // edge.
            imgWidth = 5 * GameAssets.brakeTouchImage.image.getWidth() / 4;

            painter.setClip(imgWidth, Application.screenHeight - y, x, y);
            if (nitroLevel == 1.0F && (int)(pulseTimer) % 2 == 0)
            {
                visible = 0;
            }

            if (visible == 1)
            {
                painter.drawImage(
                    GameAssets.nitroTouchFill,
                    imgWidth, Application.screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);

                painter.setClip(0, 0, Application.screenWidth, Application.screenHeight);
                painter.drawImage(
                    GameAssets.nitroTouchImage,
                    imgWidth, Application.screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        if (showPosition == 1)
        {
            // The clip window is one quarter of the digit strip wide. The strip is shifted left by
            // placeIndex cells. With an 80 px strip, cells are 20 px, and place 2 is drawn at
            // positionWidth - 40 so its cell falls inside the clip.
            painter.setClip(positionImage.image.getWidth(), positionImage.image.getHeight() / 2 + 1, posDigitsImage.image.getWidth() / 4, posDigitsImage.image.getWidth());
            if (placeIndex >= 0 && placeIndex <= 3)
            {
                painter.drawImage(
                    posDigitsImage,
                    positionImage.image.getWidth() - placeIndex * (posDigitsImage.image.getWidth() / 4),
                    positionImage.image.getHeight() / 2 + 1,
                    Graphics.TOP | Graphics.LEFT);
            }
        }

        imgWidth = downRightImage.image.getWidth();
        x = (int)(imgWidth * barFill);
        // This y holds an x coordinate: the centred bar's left edge plus 1 px. The clip width is
        // barFill times the image width, so 0.25 shows a quarter of the bar.
        y = 1 + (Application.screenWidth - imgWidth) / 2;  // 1px border on the left
        painter.setClip(y, Application.screenHeight - downRightImage.image.getHeight(), x, downRightImage.image.getHeight());
        painter.drawImage(
            downRightImage,
            y, Application.screenHeight,
            Graphics.BOTTOM | Graphics.LEFT);

        painter.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        // Again an x coordinate, 2 px right of the bar's right edge. imgWidth is reused as the
        // bottom y.
        y = 2 + (Application.screenWidth + imgWidth) / 2;
        imgWidth = Application.screenHeight - 1;
        x = y;
        int lineHeight = Application.fontBig.getLineHeight();
        // The number is truncated, so hudIntensity 0.5 draws 75.
        Application.fontBig.drawNumber(painter, (int)(hudIntensity * 150.0F), x, imgWidth - lineHeight, Graphics.BOTTOM | Graphics.LEFT);
        // This restores the caller's clip saved at the start.
        painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // helpers

    /**
     * Formats a time value as MM:SS:hundredths.
     *
     * @return formatted string
     */
    public static String formatTime(long time)
    {
        StringBuffer sb = new StringBuffer();
        long totalSec = time / 1000L;
        long minutes = totalSec / 60L;
        long seconds = totalSec % 60L;
        // This gives hundredths of a second. 83456 ms formats as "01:23:45".
        long millis = (time % 1000L) / 10L;
        if (minutes < 10L)
        {
            // Padding is added only below 10. Minutes of 100 or more print three digits.
            sb.append(0);  // leading zero padding
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10L)
        {
            sb.append(0);  // leading zero padding
        }
        sb.append(seconds);
        sb.append(":");
        if (millis < 10L)
        {
            sb.append(0);  // leading zero padding
        }
        sb.append(millis);
        return sb.toString();
    }
}
