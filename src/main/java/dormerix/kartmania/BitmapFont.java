package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The game's bitmap font, read from a <code>.fte</code> resource.
 * <p>
 * Texts are drawn in glyph form: a string whose every char holds the index of a
 * glyph in the font's charset ({@link #toGlyphIndices} / {@link #fromGlyphIndices}).
 * All the game's fonts share one charset, so glyph strings (and the texts of
 * {@link StringTable}) work with every font.
 * <p>
 * The font art is missing, so each glyph is a plain box of one colour, standing on
 * the baseline. File layout (DataInputStream, big-endian):
 * <pre>
 *   UTF   charset: the character of glyph 0, 1, ... n-1
 *   int   colour 0xRRGGBB
 *   ubyte line height in pixels
 *   ubyte baseline in pixels from the top of the line
 *   n x { ubyte advance width, ubyte box height }
 * </pre>
 * A box is (advance - 1) pixels wide, leaving a one pixel gap; a glyph whose box
 * height is 0 (the space) draws nothing.
 */
public final class BitmapFont {
    private String charset;
    private int color;
    private int lineHeight;
    private int baseline;
    private int[] widths;
    private int[] heights;
    /** Glyph used for characters missing from the charset. */
    private char unknownGlyph;

    private BitmapFont() {
    }

    public static BitmapFont load(String resourcePath) {
        InputStream in = BitmapFont.class.getResourceAsStream(resourcePath);
        if (in == null) {
            throw new RuntimeException("Font not found: " + resourcePath);
        }
        BitmapFont font = new BitmapFont();
        try {
            DataInputStream data = new DataInputStream(in);
            font.charset = data.readUTF();
            font.color = data.readInt();
            font.lineHeight = data.readUnsignedByte();
            font.baseline = data.readUnsignedByte();
            int count = font.charset.length();
            font.widths = new int[count];
            font.heights = new int[count];
            for (int i = 0; i < count; i++) {
                font.widths[i] = data.readUnsignedByte();
                font.heights[i] = data.readUnsignedByte();
            }
            data.close();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read font " + resourcePath + ": " + e);
        }
        font.unknownGlyph = (char) font.charset.indexOf('?');
        return font;
    }

    /** Plain text to glyph form; characters missing from the charset become '?'. */
    public String toGlyphIndices(String plain) {
        StringBuffer sb = new StringBuffer(plain.length());
        for (int i = 0; i < plain.length(); i++) {
            int index = charset.indexOf(plain.charAt(i));
            sb.append(index < 0 ? unknownGlyph : (char) index);
        }
        return sb.toString();
    }

    /** Glyph form back to plain text. */
    public String fromGlyphIndices(String glyph) {
        StringBuffer sb = new StringBuffer(glyph.length());
        for (int i = 0; i < glyph.length(); i++) {
            sb.append(charset.charAt(glyph.charAt(i)));
        }
        return sb.toString();
    }

    /** Width in pixels of a glyph string. */
    public int measure(String glyph) {
        int width = 0;
        for (int i = 0; i < glyph.length(); i++) {
            width += widths[glyph.charAt(i)];
        }
        return width;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Draws a glyph string; anchor as in lcdui (LEFT, HCENTER, RIGHT with TOP,
     * VCENTER, BOTTOM, BASELINE; 0 is TOP | LEFT). VCENTER and BOTTOM refer to the
     * line height.
     */
    public void drawText(GraphicsPainter g, String glyph, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= measure(glyph) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= measure(glyph);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= baseline;
        }
        Graphics graphics = g.graphics;
        int oldColor = graphics.getColor();
        graphics.setColor(color);
        int base = y + baseline;
        for (int i = 0; i < glyph.length(); i++) {
            int c = glyph.charAt(i);
            int h = heights[c];
            if (h > 0) {
                graphics.fillRect(x, base - h, widths[c] - 1, h);
            }
            x += widths[c];
        }
        graphics.setColor(oldColor);
    }

    /** Draws a time as HudPainter.formatTime writes it ("MM:SS:hh"). */
    public void drawTime(GraphicsPainter g, long millis, int x, int y, int anchor) {
        drawText(g, toGlyphIndices(HudPainter.formatTime(millis)), x, y, anchor);
    }

    public void drawNumber(GraphicsPainter g, int value, int x, int y, int anchor) {
        drawText(g, toGlyphIndices(String.valueOf(value)), x, y, anchor);
    }
}
