/*
 * Turns keypad input into three-digit codes and draws optional diagnostic text and bars. handleKey
 * builds the code from digit keys; '*' clears it and '#' applies it. Applying a code either flips
 * one of the static flags or calls into game progress, lap or best-result code. render reads the
 * display flags on every call and draws each enabled overlay through the given painter, taking
 * frame, memory, Bluetooth and accelerometer values from other classes. All state is static, so
 * the program shares one code entry.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Canvas;

// ---------------------------------------------------------------------------
// Cheat code handler and debug overlay.
//
// Digits entered on the keypad form a three-digit code that '#' activates;
// '*' clears the code. Also renders the debug overlays (frame stats,
// memory, stream counters, accelerometer values).
// ---------------------------------------------------------------------------

public final class DebugOverlay
{

    // input state

    /** Currently accumulated numeric code from keypad input */
    private static int code;

    /** Number of digits entered so far (0-3) */
    private static int digitCount = 0;

    // debug overlay flags

    /** Shows frame stats */
    private static boolean showFrameStats = false;  // 999: frame stats

    /** Shows memory usage bar */
    private static boolean showMemory = false;  // 777: memory bar

    // option flags

    /** Toggled by code 100 */
    public static boolean optionA = true;

    /** Toggled by code 101 */
    public static boolean optionB = true;

    /** Toggled by code 102 */
    public static boolean optionC = true;

    /** Toggled by code 103 */
    public static boolean optionD = false;

    /** Toggled by code 104 */
    private static boolean optionK = true;

    // display flags

    /** Shows network stream counters */
    private static boolean showStreams = false;  // 666: streams

    /** Toggled by code 555 */
    private static boolean showSteer = false;  // 555: steer

    /** Shows accelerometer values */
    private static boolean showAccel = false;  // 444: accel

    /** Toggled by code 222 */
    public static boolean optionE = false;

    /** Toggled by code 111 */
    public static boolean optionF = true;

    // logic (cheat codes)

    public static void handleKey(int key)
    {
        // Each key press updates the shared code state; keys other than '#', '*' and 0-9 match no
        // case and leave it unchanged.
        switch (key)
        {
            case Canvas.KEY_POUND:  // '#' terminates and activates code
                // '#' leaves code and digitCount as they are, so pressing '#' again repeats the
                // same action. A code with fewer than three digits still fires: '1' then '#' gives
                // 100 and flips optionA. Values without a case do nothing.
                switch (code)
                {
                    case 100:
                        optionA = !optionA;
                        break;

                    case 101:
                        optionB = !optionB;
                        break;

                    case 102:
                        optionC = !optionC;
                        break;

                    case 103:
                        optionD = !optionD;
                        break;

                    case 104:
                        optionK = !optionK;
                        break;

                    case 111:
                        optionF = !optionF;
                        break;

                    case 123:
                        // Sets the shared lap count outright instead of toggling it, so repeating
                        // 123 has no further effect.
                        TrackSelectScreen.lapCount = 1;
                        break;

                    case 222:
                        optionE = !optionE;
                        break;

                    case 300:
                        // Codes 300 to 307 call GameProgress with fixed arguments; unlike the flag
                        // codes, repeating one repeats the call, e.g. 301 twice calls addItem(1)
                        // twice.
                        GameProgress.resetMoney(5000);
                        break;

                    case 301:
                        GameProgress.addItem(1);
                        break;

                    case 302:
                        GameProgress.addItem(2);
                        break;

                    case 303:
                        GameProgress.addItem(3);
                        break;

                    case 304:
                        GameProgress.setChosen(1);
                        break;

                    case 305:
                        GameProgress.setChosen(2);
                        break;

                    case 306:
                        GameProgress.setChosen(3);
                        break;

                    case 307:
                        GameProgress.nextTier();
                        break;

                    case 777:
                        showMemory = !showMemory;
                        break;

                    case 555:
                        showSteer = !showSteer;
                        break;

                    case 444:
                        showAccel = !showAccel;
                        break;

                    case 999:
                        showFrameStats = !showFrameStats;
                        break;

                    case 888:
                        // 888 calls BestResultsStore.unlockAll, and no code here reverses it.
                        BestResultsStore.unlockAll();
                        break;

                    case 666:
                        showStreams = !showStreams;
                        break;

                    default:
                        break;
                }
                break;

            case Canvas.KEY_STAR:  // '*' resets accumulator
                // Clears both the value and the digit position so the next digit lands in the
                // hundreds place.
                code = 0;
                digitCount = 0;
                break;

            case Canvas.KEY_NUM0:  // digit keys 0-9
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                // MIDP key codes for 0-9 are the consecutive character codes '0' to '9', so
                // subtracting KEY_NUM0 yields the digit value.
                int digit = key - Canvas.KEY_NUM0;

                // A fourth digit starts a new code: the old value is dropped and this digit
                // becomes the hundreds digit, so typing 1, 2, 3, 4 leaves code at 400.
                if (digitCount == 3)
                {
                    code = 0;
                    digitCount = 0;
                }

                // Digits are weighted by position: entering 1, 2, 3 adds 100, then 20, then 3,
                // giving 123.
                if (digitCount == 0)
                {
                    code += digit * 100;
                }

                if (digitCount == 1)
                {
                    code += digit * 10;
                }

                if (digitCount == 2)
                {
                    code += digit;
                }

                // After this digitCount is between 1 and 3, which the check above relies on to
                // detect a fourth digit.
                digitCount++;
                break;
        }
    }

    // rendering

    /**
     * Renders debug info overlays on screen.
     *
     * @param painter graphics painter instance
     */
    public static void render(GraphicsPainter painter)
    {
        if (showFrameStats)
        {
            painter.setColor(0xFF7070);
            painter.drawText((new StringBuffer())
                .append("Curr: ").append(MainCanvas.fps).toString(), 0, 80, 0);
            painter.drawText((new StringBuffer())
                .append("Avg: ").append(MainCanvas.frameTotal / MainCanvas.frameCount).toString(), 0, 95, 0);
            painter.drawText((new StringBuffer())
                .append("W: ").append(Application.screenWidth).toString(), 0, 110, 0);
            painter.drawText((new StringBuffer())
                .append("H: ").append(Application.screenHeight).toString(), 0, 125, 0);
        }

        if (showMemory)
        {
            // fraction of memory in use
            float memoryUsed =
                1.0F - ((float)(Runtime.getRuntime().freeMemory() / 1024L) /
                (float)(Runtime.getRuntime().totalMemory() / 1024L));
            // Free and total memory are converted to kilobytes before dividing. For example, 1024
            // KB free of 4096 KB gives 0.75 used, which on a 240-pixel-wide screen is a 180-pixel
            // bar.
            int memWidth = (int)(memoryUsed * Application.screenWidth);
            painter.setColor(0x40F040);
            // The green full-width strip is drawn first so the red used part drawn next covers it
            // from the left, both 8 pixels tall.
            painter.fillRect(0, 0, Application.screenWidth, 8);
            painter.setColor(0xFF4040);
            painter.fillRect(0, 0, memWidth, 8);
        }

        // Shows the Bluetooth inbox and outbox sizes, the total received and sent counts, the
        // error code and ReplayRacer.frameDelta. Its y positions 110 and 125 are the same ones the
        // frame stats use for W and H.
        if (showStreams)
        {
            painter.setColor(0x80FF70);
            painter.drawText((new StringBuffer())
                .append("In : ").append(Application.getInstance().getBluetooth().inbox.size()).toString(), 0, 110, 0);
            painter.drawText((new StringBuffer())
                .append("Out: ").append(Application.getInstance().getBluetooth().outboxSize()).toString(), 0, 125, 0);
            painter.drawText((new StringBuffer())
                .append("InTotal : ").append(Application.getInstance().getBluetooth().receivedCount).toString(), 0, 140, 0);
            painter.drawText((new StringBuffer())
                .append("OutTotal: ").append(Application.getInstance().getBluetooth().sentCount).toString(), 0, 155, 0);
            painter.drawText((new StringBuffer())
                .append("Loop: ").append(Application.getInstance().getBluetooth().errorCode).append(" , ").append(0L).toString(), 0, 170, 0);
            painter.drawText((new StringBuffer())
                .append("Sync: ").append(ReplayRacer.frameDelta).toString(), 0, 185, 0);
        }

        // Lists GameManager's raw accelerometer readings, calibration, per-axis minimum and
        // maximum and scale, in 15-pixel steps from y 30.
        if (showAccel)
        {
            painter.setColor(0x80FF70);
            painter.drawText((new StringBuffer())
                .append("XAcc: ").append(GameManager.accelX).toString(), 0, 30, 0);
            painter.drawText((new StringBuffer())
                .append("YAcc: ").append(GameManager.accelY).toString(), 0, 45, 0);
            painter.drawText((new StringBuffer())
                .append("XCal: ").append(GameManager.calX).toString(), 0, 60, 0);
            painter.drawText((new StringBuffer())
                .append("YCal: ").append(GameManager.calY).toString(), 0, 75, 0);
            painter.drawText((new StringBuffer())
                .append("XMin: ").append(GameManager.minX).toString(), 0, 90, 0);
            painter.drawText((new StringBuffer())
                .append("YMin: ").append(GameManager.minY).toString(), 0, 105, 0);
            painter.drawText((new StringBuffer())
                .append("XMax: ").append(GameManager.maxX).toString(), 0, 120, 0);
            painter.drawText((new StringBuffer())
                .append("YMax: ").append(GameManager.maxY).toString(), 0, 135, 0);
            painter.drawText((new StringBuffer())
                .append("Scal: ").append(GameManager.scale).toString(), 0, 150, 0);
        }
    }

}
