/*
 * Static helpers for the game's 2D and 3D work: rectangle hit tests, bilinear image scaling,
 * projecting world points to screen pixels, parsing dollar-delimited text, URL-encoding form
 * values, 2D segment and line geometry, and word-wrapping glyph-index text to a pixel width.
 */
package dormerix.kartmania;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

public final class ImageUtils {
    /**
     * The bounds are exclusive, so a point on an edge misses: with left 0 and right 10, x values 0
     * and 10 fail while 1 to 9 pass.
     */
    public static boolean isPointInRect(int x, int y, int left, int top, int right, int bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    public static boolean isPointInRectSize(int x, int y, int left, int top, int width, int height) {
        return x > left && x < left + width && y > top && y < top + height;
    }

    public static ImageHolder scaleImage(ImageHolder source, int newWidth, int newHeight, boolean flag) {
        int[] data = new int[newWidth * newHeight];
        int[] input = new int[source.image.getWidth() * source.image.getHeight()];

        // When the size already matches, the very same holder is returned rather than a copy.
        if (source.image.getWidth() == newWidth && source.image.getHeight() == newHeight) {
            return source;
        } else {
            try {
                source.image.getRGB(input, 0, source.image.getWidth(), 0, 0, source.image.getWidth(), source.image.getHeight());
            } catch (Exception e) {
                // Any failure while reading the pixels yields null, so callers must handle a null
                // result.
                Logger.log(4, "Exception when scaling image");
                return null;
            }

            final int width2 = source.image.getWidth();
            final int height = source.image.getHeight();
            final int newHeight2 = newHeight;
            final int newWidth2 = newWidth;
            final int[] data2 = data;
            final int[] input2 = input;

            // Destination pixel i samples source x = i × scaleX; shrinking from 100 to 50 wide
            // gives scaleX 2, so column 10 reads around source column 20.
            final float scaleX = width2 / (float) newWidth2;
            final float scaleY = height / (float) newHeight2;
            // bilinear interpolation of each ARGB channel
            for (int i = 0; i < newWidth2; i++) {
                for (int j = 0; j < newHeight2; j++) {
                    final float t1 = i * scaleX;
                    final float t2 = j * scaleY;

                    final int x1 = (int) (t1);
                    final int y1 = (int) (t2);

                    final float fx1 = t1 - x1;
                    final float fy1 = t2 - y1;
                    final float fx2 = 1.f - fx1;
                    final float fy2 = 1.f - fy1;

                    // Neighbours clamp at the last column and row, so edge pixels blend with
                    // themselves.
                    final int x2 = ((x1 + 1) >= width2) ? x1 : (x1 + 1);
                    final int y2 = ((y1 + 1) >= height) ? y1 : (y1 + 1);

                    final float c1r = input2[x1 + y1 * width2] & 0xff;
                    final float c1g = (input2[x1 + y1 * width2] >> 8) & 0xff;
                    final float c1b = (input2[x1 + y1 * width2] >> 16) & 0xff;
                    // Alpha is read with a sign-extending shift, so stored alphas of 128 to 255
                    // read as −128 to −1; for whole values, the left shift by 24 on output
                    // restores the same top byte.
                    final float c1a = input2[x1 + y1 * width2] >> 24;
                    final float c2r = input2[x2 + y1 * width2] & 0xff;
                    final float c2g = (input2[x2 + y1 * width2] >> 8) & 0xff;
                    final float c2b = (input2[x2 + y1 * width2] >> 16) & 0xff;
                    final float c2a = input2[x2 + y1 * width2] >> 24;
                    final float c3r = input2[x2 + y2 * width2] & 0xff;
                    final float c3g = (input2[x2 + y2 * width2] >> 8) & 0xff;
                    final float c3b = (input2[x2 + y2 * width2] >> 16) & 0xff;
                    final float c3a = input2[x2 + y2 * width2] >> 24;

                    // Blends horizontally along both rows with weights fx2 and fx1, then
                    // vertically with weights fy2 and fy1.
                    final float finalR = (c1r * fx2 + c2r * fx1) * fy2 + ((input2[x1 + y2 * width2] & 0xff) * fx2 + c3r * fx1) * fy1;
                    final float finalG = (c1g * fx2 + c2g * fx1) * fy2 + (((input2[x1 + y2 * width2] >> 8) & 0xff) * fx2 + c3g * fx1) * fy1;
                    final float finalB = (c1b * fx2 + c2b * fx1) * fy2 + (((input2[x1 + y2 * width2] >> 16) & 0xff) * fx2 + c3b * fx1) * fy1;
                    final float finalA = (c1a * fx2 + c2a * fx1) * fy2 + ((input2[x1 + y2 * width2] >> 24) * fx2 + c3a * fx1) * fy1;

                    data2[i + j * newWidth2] = ((int) finalR) + (((int) finalG) << 8) + (((int) finalB) << 16) + (((int) finalA) << 24);
                }
            }

            return new ImageHolder(Image.createRGBImage(data, newWidth, newHeight, flag));
        }
    }

    private static Transform viewTransform       = new Transform();
    private static Transform projectionTransform = new Transform();

    // projects a world point to screen coordinates in place; true if it is in front of the camera and on screen
    public static boolean projectToScreen(Camera camera, int resX, int resY, float[] vertex) {
        ((Transformable) camera).getCompositeTransform(viewTransform);
        // Inverting the camera's world transform yields the world-to-camera transform.
        viewTransform.invert();

        camera.getProjection(projectionTransform);

        // The vertex needs four elements with w set to 1 so that the translation applies.
        viewTransform.transform(vertex);
        projectionTransform.transform(vertex);

        // The perspective divide by w gives normalized device coordinates.
        float side = 1.0f/vertex[3];
        vertex[0] *= side;
        vertex[1] *= side;
        vertex[2] *= side;

        // Points with negative depth after the divide are rejected before any pixel mapping.
        if (vertex[2] < 0) {
            return false;
        }

        // Maps −1..1 to 0..res; with resX 240, an x of 0.5 becomes 180, and the mirror then turns
        // it into 60.
        vertex[0] = vertex[0] + 1.0f;
        vertex[1] = vertex[1] + 1.0f;
        vertex[0] /= 2.0f;
        vertex[1] /= 2.0f;
        vertex[0] = vertex[0] * (float) resX;
        vertex[1] = vertex[1] * (float) resY;
        vertex[0] = (float) resX - vertex[0];

        // True only when the point lands inside the screen rectangle, edges included.
        return !(vertex[0] < 0.0F || vertex[0] > (float) resX || vertex[1] < 0.0F || vertex[1] > (float) resY) ;
    }

    /**
     * Reads key$value$ pairs: "a$1$b$2$" fills params with a and b and values with 1 and 2, and
     * returns true. Text after the last '$' is ignored. A key whose value has no closing '$'
     * returns false, leaving params one element longer than values.
     */
    public static boolean splitDollarDelimited(Vector params, Vector values, String colon) {
        int k = 0;
        int semi;

        while ((semi = colon.indexOf('$', k)) != -1) {
            params.addElement(colon.substring(k, semi));
            k = semi + 1;
            semi = colon.indexOf('$', k);
            if (semi == -1) {
                return false;
            }
            values.addElement(colon.substring(k, semi));
            k = semi + 1;
        }

        return true;
    }

    /**
     * Keeps letters, '_', '?' and the characters ',' through ';' (which include the digits, '-',
     * '.', '/' and ':'); maps '&' to %26 and space to '+'; every other character becomes '%' plus
     * lowercase hex, so '!' gives %21 and a tab gives %09. A null input returns null.
     */
    public static String urlEncode(String s) {
        if (s == null) {
            return s;
        }

        final StringBuffer buffer = new StringBuffer(s.length() * 3);
        try {
            for (int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                if (c == '&') {
                    buffer.append("%26");
                    continue;
                } else if (c == ' ') {
                    buffer.append('+');
                    continue;
                } else if (c < ',' || c > ';') {
                    if (c < 'A' || c > 'Z') {
                        if (c < 'a' || c > 'z') {
                            if (c == '_' || c == '?') {
                                buffer.append(c);
                            } else {
                                buffer.append('%');
                                // Codes up to 15 need a leading zero to make two hex digits; codes
                                // above 255 produce more than two.
                                if (c > 15) {
                                    buffer.append(Integer.toHexString(c));
                                } else {
                                    buffer.append("0" + Integer.toHexString(c));
                                }
                            }

                            continue;
                        }
                    }
                }

                buffer.append(c);
            }
        } catch (Exception e) {
            return null;
        }

        return buffer.toString();
    }

    public static boolean segmentsIntersect(final float mx1, final float my1, final float mx2, final float my2, final float sx1, final float sy1, final float sx2, final float sy2) {
        // A zero determinant means parallel or degenerate segments, reported as no intersection
        // even when the segments overlap.
        final float det = (sy2 - sy1) * (mx2 - mx1) - (sx2 - sx1) * (my2 - my1);
        if (det == 0.0F) {
            return false;
        }

        // ab and cd are the crossing's positions along each segment, and the strict bounds exclude
        // touching ends; crossing (0,0)-(2,2) with (0,2)-(2,0) gives det −8 and both values 0.5,
        // so the result is true.
        final float ab = ((sx2 - sx1) * (my1 - sy1) - (sy2 - sy1) * (mx1 - sx1)) / det;
        final float cd = ((mx2 - mx1) * (my1 - sy1) - (my2 - my1) * (mx1 - sx1)) / det;
        return ab > 0.0F && ab < 1.0F && cd > 0.0F && cd < 1.0F;
    }

    public static float pointLineDistance(final float x, final float y, final float x_0, final float y_0, final float x_1, final float y_1) {
        // Divides the cross product's magnitude by the segment length, which gives the distance to
        // the infinite line, not clamped to the segment; point (0,1) against (0,0)-(2,0) gives 2 /
        // 2 = 1. A zero-length line divides by zero.
        final float det = (x_1 - x_0) * (y_0 - y) - (x_0 - x) * (y_1 - y_0);
        return Math.abs(det) / (float) Math.sqrt((x_1 - x_0) * (x_1 - x_0) + (y_1 - y_0) * (y_1 - y_0));
    }

    public static Vector wrapText(String s, String delim) {
        return wrapText(s, delim, Application.screenWidth, 0);
    }

    public static Vector wrapText(String s, String delim, int width) {
        return wrapText(s, delim, width, 0);
    }

    public static Vector wrapText(String s, String delim, int width, int font) {
        Vector segments = new Vector();
        // The delimiter is converted to glyph-index form, so s must already be in that form.
        final String delim2 = Application.fontSmall.toGlyphIndices(delim);

        int k = 0;
        int i;
        while ((i = s.indexOf(delim2, k)) != -1) {
            segments.addElement(s.substring(k, i));
            // The next segment starts one character past each match.
            k = i + 1;
        }

        // An empty string, or a remainder after the last delimiter, still becomes a segment; a
        // string ending in the delimiter adds none.
        if (segments.size() == 0 || k < s.length()) {
            segments.addElement(s.substring(k));
        }

        return wrapLines(segments, width, font);
    }

    private static Vector wrapLines(Vector segments, int width, int font) {
        int i = 0;
        Vector ret = new Vector();
        final String delim = Application.fontSmall.toGlyphIndices(" ");
        String tmp = new String();
        Object lastPart = null;

        while (i < segments.size()) {
            String currSegment = (String) segments.elementAt(i);
            int k = 0;
            int start = 0;
            String line = new String();

            // Greedy fill: each word is taken together with its following space. When adding it
            // would reach the width, the current line is emitted and the word starts a new line.
            // If the first word alone reaches the width, an empty line is emitted first.
            while ((start = currSegment.indexOf(delim, k)) != -1) {
                tmp = line + currSegment.substring(k, start + 1);
                if (GameScreen.getStringWidth(tmp, font) >= width) {
                    ret.addElement(line);
                    line = currSegment.substring(k, start + 1);
                } else {
                    line = line + currSegment.substring(k, start + 1);
                }

                k = start + 1;
            }

            tmp = line + currSegment.substring(k);
            // The last word has no trailing space; if it does not fit, it goes on a line of its
            // own.
            if (GameScreen.getStringWidth(tmp, font) >= width) {
                ret.addElement(line);
                ret.addElement(currSegment.substring(k));
            } else {
                ret.addElement(tmp);
            }

            i++;
        }

        return ret;
    }

    public static ImageHolder loadImage(String path) {
        try {
            return new ImageHolder(Image.createImage(path));
        } catch (Exception e) {
            // Returns null on any failure, such as a missing resource.
            return null;
        }
    }

    /**
     * Unlike the path version, read errors propagate to the caller.
     */
    public static ImageHolder loadImage(InputStream stream) throws IOException {
        return new ImageHolder(Image.createImage(stream));
    }
}
