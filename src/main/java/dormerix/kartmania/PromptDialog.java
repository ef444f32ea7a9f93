/*
 * Shows a full-screen yes/no prompt with a title, text lines, an animated picture and two pulsing
 * arrows, answered by soft keys or by touch. The constructor builds the lines, loads the images,
 * starts a repeating timer task and installs itself as the display's dialog. paintMenu redraws
 * everything from the fields. Touches and key codes both end in dispatchAction, which calls one of
 * four subclass hooks. Confirm and back also remove the dialog and cancel the timer, while the
 * left and right choices leave it open.
 */
package dormerix.kartmania;

import java.util.Timer;
import java.util.Vector;

public abstract class PromptDialog {
    /**
     * Lines drawn under the title: every wrapped line of the first text, then one line from the
     * second.
     */
    private Vector items = new Vector();
    private int backgroundColor;
    private String title;
    private ImageHolder currentImage;
    private Timer animationTimer;
    private ImageHolder[] frameImages;
    /**
     * Index into frameImages read by paintMenu; the static accessors at the end of the class
     * change it, and it must stay below frameImages.length.
     */
    private int frameIndex = 0;
    /**
     * Extra pixels the arrows are pushed outward; it grows by one per paint and wraps back to 0
     * after 4.
     */
    private int arrowOffset = 0;
    private boolean reversing = false;
    private ImageHolder leftArrow = null;
    private ImageHolder rightArrow = null;
    private int screenWidth = Application.display.getWidth();
    private int screenHeight = Application.display.getHeight();

    public PromptDialog(String title, String text1, String text2, int backgroundColor, String framePrefix, int frameCount, long period) {
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.items = ImageUtils.wrapText(text1, "+", this.screenWidth, 0);
        // Only element 0 of the second text's wrap is kept, so the second text shows as one line
        // even when it wraps further; an empty wrap result would make elementAt(0) throw.
        this.items.addElement(ImageUtils.wrapText(text2, "+", this.screenWidth, 0).elementAt(0));
        
        this.frameImages = new ImageHolder[frameCount];
        try {
            for (int i = 0; i < frameCount; i++) {
                this.frameImages[i] = ImageUtils.loadImage(framePrefix + i + ".png");
            }
            this.leftArrow = ImageUtils.loadImage("/main_menu_left.png");
            this.rightArrow = ImageUtils.loadImage("/main_menu_right.png");
        } catch (Exception e) {
            // fall back to a single animation frame
            try {
                // Any load failure above restarts with a one-element array for frame 0; if that
                // also fails, the slot stays null and paintMenu draws no picture.
                this.frameImages = new ImageHolder[1];
                this.frameImages[0] = ImageUtils.loadImage(framePrefix + 0 + ".png");
                this.leftArrow = ImageUtils.loadImage("/main_menu_left.png");
                this.rightArrow = ImageUtils.loadImage("/main_menu_right.png");
            } catch (Exception ex) {
            }
        }
        this.animationTimer = new Timer();
        this.animationTimer.schedule(new PeriodicUpdateTask(this), period, period);
        Application.display.setDialog(this);
    }

    /**
     * Uses the same wrapping as the constructor; images, timer and frame state are kept, and the
     * new text appears on the next paint.
     */
    public final void setTitleAndItems(String title, String text1, String text2) {
        this.title = title;
        this.items = ImageUtils.wrapText(text1, "+", this.screenWidth, 0);
        this.items.addElement(ImageUtils.wrapText(text2, "+", this.screenWidth, 0).elementAt(0));
    }

    public final void paintMenu(GraphicsPainter graphics) {
        // Sizes are reread on every paint and also written into the Application globals.
        this.screenWidth = Application.screenWidth = Application.display.getWidth();
        this.screenHeight = Application.screenHeight = Application.display.getHeight();
        if (this.frameImages != null) {
            this.currentImage = this.frameImages[this.frameIndex];
        }
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        GameScreen.drawText(graphics, this.title, this.screenWidth >> 1, 0, 17, 0);
        int lineHeight = Application.fontSmall.getLineHeight();
        // Centres the lines plus the picture vertically; e.g. height 320, line height 20, 3 lines
        // and a 100-high picture give (320-60-100)/2 = 80.
        int top = (this.screenHeight - lineHeight * this.items.size() - (this.currentImage != null ? this.currentImage.image.getHeight() : 0)) / 2;
        int y = 0;
        for (int i = 0; i < this.items.size(); i++) {
            // After the loop, y holds the last line's top (120 in the example), so the picture
            // goes two line heights lower, at 160.
            y = 0 + i * lineHeight + top;
            GameScreen.drawText(graphics, (String)this.items.elementAt(i), this.screenWidth >> 1, y, 17, 0);
        }
        if (this.currentImage != null) {
            graphics.drawImage(this.currentImage, this.screenWidth >> 1, y + (lineHeight << 1), 17);
        }
        if (this.leftArrow != null) {
            int margin = this.screenWidth / 10;
            // Each arrow sits the left arrow's width plus a tenth of the screen in from its edge;
            // arrowOffset moves both outward by up to 4 pixels.
            graphics.drawImage(this.leftArrow, this.leftArrow.image.getWidth() + margin - this.arrowOffset, this.screenHeight >> 1, 17);
            graphics.drawImage(this.rightArrow, this.screenWidth - (this.leftArrow.image.getWidth() + margin) + this.arrowOffset, this.screenHeight >> 1, 17);
            this.arrowOffset++;
            if (this.arrowOffset >= 5) {
                this.arrowOffset = 0;
            }
        }
        CornerLayout.drawCornerTexts(graphics, Application.texts.getText(OptionsScreen.languageIndex, "ID_YES"), Application.texts.getText(OptionsScreen.languageIndex, "ID_NO"));
        Application.display.flushGraphics();
    }

    private void stopTimer() {
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
            this.animationTimer = null;
        }
    }

    /**
     * Landscape: beyond three quarters of the width (x above 180 of 240), the top half gives back
     * and the bottom half gives confirm; elsewhere the bottom half sets right held and the top
     * half sets left held. Portrait: the bottom quarter gives confirm on the left and back on the
     * right; above it, halves set right or left held. Points exactly on a boundary do nothing.
     */
    public final void handlePointer(int x, int y) {
        int halfWidth = Application.display.getWidth() / 2;
        int halfHeight = Application.display.getHeight() / 2;
        if (CornerLayout.isLandscape()) {
            if (y < halfHeight && x > halfWidth + (halfWidth / 2)) {
                dispatchAction(Application.softButton2Code);
                return;
            } else if (y > halfHeight && x > halfWidth + (halfWidth / 2)) {
                dispatchAction(Application.softButton1Code);
                return;
            } else if (y > halfHeight && x < halfWidth + (halfWidth / 2)) {
                Application.setRightHeld();
                dispatchAction(0);
                return;
            } else if (y < halfHeight && x < halfWidth + (halfWidth / 2)) {
                Application.setLeftHeld();
                dispatchAction(0);
                return;
            }
        } else if (x < halfWidth && y > halfHeight + (halfHeight / 2)) {
            dispatchAction(Application.softButton1Code);
            return;
        } else if (x > halfWidth && y > halfHeight + (halfHeight / 2)) {
            dispatchAction(Application.softButton2Code);
            return;
        } else if (x > halfWidth && y < halfHeight + (halfHeight / 2)) {
            Application.setRightHeld();
            Application.resetKeys();
            dispatchAction(0);
            return;
        } else if (x < halfWidth && y < halfHeight + (halfHeight / 2)) {
            Application.setLeftHeld();
            Application.resetKeys();
            dispatchAction(0);
            return;
        }
    }

    /**
     * Soft-key codes are tested first; any other action, including handlePointer's 0, falls to the
     * held flags, left before right, so left wins if both are set. Confirm and back remove the
     * dialog and stop the timer before their hook runs.
     */
    protected final void dispatchAction(int action) {
        if (Application.softButton2Code == action || Application.softButton2aCode == action) {
            Application.display.setDialog(null);
            stopTimer();
            onBack();
            return;
        }
        if (Application.softButton1Code == action || Application.softButton1aCode == action) {
            Application.display.setDialog(null);
            stopTimer();
            onConfirm();
            return;
        }
        if (Application.isLeftHeld()) {
            onFirstAlternative();
            return;
        }
        if (Application.isRightHeld()) {
            onSecondAlternative();
            return;
        }
    }

    public abstract void onBack();
    public abstract void onConfirm();
    public abstract void onFirstAlternative();
    public abstract void onSecondAlternative();

    /**
     * Package-level accessors for the animation state; each returns the new value, and resetFrame
     * sets 0 whatever frame is passed.
     */
    static boolean isReversing(PromptDialog dialog) {
        return dialog.reversing;
    }

    static int advanceFrame(PromptDialog dialog) {
        return ++dialog.frameIndex;
    }

    static ImageHolder[] getFrameImages(PromptDialog dialog) {
        return dialog.frameImages;
    }

    static int retreatFrame(PromptDialog dialog) {
        return --dialog.frameIndex;
    }

    static boolean setReversing(PromptDialog dialog, boolean reversing) {
        return dialog.reversing = reversing;
    }

    static int resetFrame(PromptDialog dialog, int frame) {
        return dialog.frameIndex = 0;
    }
}
