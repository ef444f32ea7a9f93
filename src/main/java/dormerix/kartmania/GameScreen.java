/*
 * Base class for menu screens drawn as a 240-pixel band that ends 45 pixels above the bottom of
 * the screen, with an optional header Screen at its top, bobbing scroll arrows and two corner
 * soft-key items. Subclasses supply build, content painting and the key handlers. render paints
 * the band, the header, the arrows and then paintContent, while update advances animTime and the
 * header. Pointer events reach the header first and go to the corner hit test only if the header
 * leaves them unconsumed.
 */
package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class GameScreen {
    public boolean enabled;
    /**
     * Bit 1 turns on the corner texts and bit 2 the corner images in drawTitles; the default value
     * 2 draws images only.
     */
    private int drawMask;
    protected float animTime;
    protected int panelLeft;
    protected int panelTop;
    protected int panelWidth;
    protected int panelHeight;
    protected int extraHeight;
    protected int padding;
    protected int margin;
    protected int rowHeight;
    protected boolean showArrows;
    private boolean locked;
    protected int arrowOffset;
    protected Screen panel;
    protected Canvas canvas;
    /**
     * Per-frame pixel offsets for the scroll arrows, rising to 4 and back down so the arrows bob.
     */
    private int[] arrowPattern;
    private String topText;
    private String bottomText;
    private ImageHolder topImage;
    private ImageHolder bottomImage;
    public static int defaultHeight = 200;

    /**
     * Setting a panel re-runs the layout at once, so the content area below it shrinks by the
     * panel's height.
     */
    public final void setPanel(Screen s) {
        this.panel = s;
        layoutPanel();
    }

    public final void setCanvas(Canvas c) {
        this.canvas = c;
    }

    public final int getPanelWidth() {
        return this.panelWidth;
    }

    public final void setShowArrows(boolean show) {
        this.showArrows = show;
    }

    public final void setTexts(String top, String bottom) {
        this.topText = top;
        this.bottomText = bottom;
    }

    public final void setImages(ImageHolder top, ImageHolder bottom) {
        this.topImage = top;
        this.bottomImage = bottom;
    }

    protected abstract void onLeftSoftKey();

    protected abstract void onRightSoftKey();

    protected abstract void onKeyPressed(int keyCode);

    protected abstract void onKeyReleased(int keyCode);

    public abstract void paintContent(GraphicsPainter graphicsPainter);

    public GameScreen() {
        this.enabled = false;
        this.drawMask = 2;
        this.animTime = 0.0f;
        this.showArrows = false;
        this.locked = false;
        this.arrowOffset = 0;
        this.panel = null;
        this.canvas = null;
        this.arrowPattern = new int[]{0, 1, 2, 3, 4, 3, 2, 1};
        layoutPanel();
        MainCanvas.clearPointerEvents();
    }

    public abstract void build();

    protected void onEnter() {
    }

    public void handlePointer(PointerEvent event) {
        // A panel must be set before pointer events arrive, since the event is handed to it
        // directly.
        this.panel.onPointer(event);
        if (!event.consumed) {
            int hit = CornerLayout.hitTestCorner(event.x, event.y, this.topImage, this.bottomImage);
            // Hit 0 is the bottom corner item and maps to the right soft key; hit 1 is the top
            // item and maps to the left one.
            if (hit == 0) {
                onRightSoftKey();
            } else if (hit == 1) {
                onLeftSoftKey();
            }
        }
    }

    public final void render(GraphicsPainter g) {
        int topY = (Application.screenHeight - 45) - 240;
        g.setColor(-6842473);
        g.fillRect(0, topY, Application.screenWidth, 240);
        if (this.panel != null) {
            this.panel.paint(g);
        }
        // The layout is recomputed every frame from the current screen size and panel height
        // before the arrows and content use it.
        layoutPanel();
        if (this.showArrows) {
            // animTime grows by 3 per second, so the index steps 12 times a second and one 8-step
            // bob takes two thirds of a second. At animTime 1.0 the index is 4 and the offset is
            // 4, so the up arrow moves up and the down arrow moves down by 4 pixels.
            int offset = this.arrowPattern[((int) (this.animTime * 4.0f)) % this.arrowPattern.length];
            g.drawImage(GameAssets.scrollUpImage, Application.screenWidth - (GameAssets.scrollUpImage.image.getWidth() / 2), (this.panelTop + (this.panelHeight / 5)) - offset + this.arrowOffset, 24);
            g.drawImage(GameAssets.scrollDownImage, Application.screenWidth - (GameAssets.scrollUpImage.image.getWidth() / 2), this.panelTop + ((this.panelHeight * 3) / 5) + offset + this.arrowOffset, 24);
        }
        paintContent(g);
    }

    public final void drawTitles(GraphicsPainter g) {
        if ((this.drawMask & 1) != 0) {
            CornerLayout.drawCornerTexts(g, this.topText, this.bottomText);
        }
        if ((this.drawMask & 2) != 0) {
            CornerLayout.drawCornerImages(g, this.topImage, this.bottomImage);
        }
    }

    public void update(float deltaTime) {
        this.animTime += 3.0f * deltaTime;
        if (this.panel != null) {
            this.panel.update(deltaTime);
        }
    }

    public void onSelect(int action) {
    }

    private void layoutPanel() {
        int topY = (Application.screenHeight - 45) - 240;
        this.panelLeft = 0;
        this.panelTop = topY;
        this.panelWidth = Application.screenWidth;
        this.panelHeight = 240;
        if (this.panel != null) {
            // Example: a 40-pixel header moves the content area down 40 pixels and leaves it 200
            // pixels tall.
            this.panelTop += this.panel.getHeight();
            this.panelHeight -= this.panel.getHeight();
        }
    }

    public static int getStringWidth(String text, int font) {
        BitmapFont f = Application.fontSmall;
        // Font index 1 selects the medium font, 2 the large one, and any other value the small
        // one.
        switch (font) {
            case 1:
                f = Application.fontMedium;
                break;
            case 2:
                f = Application.fontLarge;
                break;
        }
        return f.measure(text);
    }

    public static void drawNumber(GraphicsPainter g, long value, int x, int y, int anchor, int font) {
        // Draws with the small font at anchor 20, whatever anchor and font are passed.
        Application.fontSmall.drawTime(g, value, x, y, 20);
    }

    public static void drawText(GraphicsPainter g, String text, int x, int y, int anchor, int font) {
        BitmapFont f = Application.fontSmall;
        switch (font) {
            case 1:
                f = Application.fontMedium;
                break;
            case 2:
                f = Application.fontLarge;
                break;
        }
        f.drawText(g, text, x, y, anchor);
    }

    public static void drawLines(GraphicsPainter g, Vector strings, int x, int y, int anchor, int font) {
        BitmapFont f = Application.fontSmall;
        switch (font) {
            case 1:
                f = Application.fontMedium;
                break;
            case 2:
                f = Application.fontLarge;
                break;
        }
        int lineHeight = f.getLineHeight();
        // Anchor bit 32 (bottom) stacks the lines upward so the last string sits on y. Bit 2
        // (vertical centre) centres the block on y. Otherwise the lines run down from y.
        if ((anchor & 32) != 0) {
            int dy = 0;
            for (int i = strings.size() - 1; i >= 0; i--) {
                f.drawText(g, (String) strings.elementAt(i), x, y - (dy * lineHeight), anchor);
                dy++;
            }
        } else if ((anchor & 2) != 0) {
            // Example: 3 lines of height 10 give an offset of 15, so the lines are drawn at y-15,
            // y-5 and y+5.
            int offset = (strings.size() * lineHeight) / 2;
            for (int i = 0; i < strings.size(); i++) {
                f.drawText(g, (String) strings.elementAt(i), x, (i * lineHeight) + y - offset, anchor);
            }
        } else {
            for (int i = 0; i < strings.size(); i++) {
                f.drawText(g, (String) strings.elementAt(i), x, y + (i * lineHeight), anchor);
            }
        }
    }
}
