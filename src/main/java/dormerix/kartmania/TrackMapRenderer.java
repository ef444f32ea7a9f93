/*
 * Draws a small map of the track around the player, turned by the player's heading, over a
 * background image in the lower part of the screen. The constructor turns the given points into a
 * 48 by 48 grid in mapPoints. draw instead takes its lines from Track's center line, starting at
 * the player's current point. Each draw chains 30 segments ahead and 15 behind from the map
 * center, puts a yellow dot on each marked point and shows an animated red dot at the center.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class TrackMapRenderer {
    /**
     * Track point indices; draw puts a yellow dot at the start of each segment whose point index
     * matches one. The constructor only sizes the array, so every entry starts as 0.
     */
    int[] markers;
    /**
     * Counts draw calls and drives the red dot animation.
     */
    private int frameCounter;
    private boolean visible;
    private int offsetX;
    private int minX;
    private int maxX;
    private int offsetY;
    private int minY;
    private int maxY;
    private float mapHeight;
    private float mapWidth;
    private int[][] mapPoints;
    private float scaleX;
    private float scaleY;
    private int pointCount;

    public final void hide() {
        this.visible = false;
    }

    public TrackMapRenderer(int markerCount, Vector points) {
        this.frameCounter = 0;
        this.mapWidth = 48.0F;
        this.mapHeight = 48.0F;
        this.mapPoints = null;
        this.visible = true;
        this.markers = new int[markerCount];
        // The bounds start outside the range ±65535, so any point within that range replaces them.
        this.minY = 65535;
        this.minX = 65535;
        this.maxY = -65535;
        this.maxX = -65535;
        this.pointCount = points.size();
        this.mapPoints = new int[2][this.pointCount];
        for (int index = 0; index < this.pointCount; index++) {
            Float3Record record = (Float3Record) points.elementAt(index);
            // Only the first and third components, x and z, are used; the second is dropped.
            int x = (int) record.values[0];
            int y = (int) record.values[2];
            this.mapPoints[0][index] = x;
            this.mapPoints[1][index] = y;
            if (x < this.minX) {
                this.minX = x;
            }
            if (y < this.minY) {
                this.minY = y;
            }
            if (x > this.maxX) {
                this.maxX = x;
            }
            if (y > this.maxY) {
                this.maxY = y;
            }
        }
        this.offsetX = -this.minX;
        this.offsetY = -this.minY;
        int width = this.maxX - this.minX;
        int height = this.maxY - this.minY;
        // The scale maps the bounding box onto mapWidth by mapHeight. Example: x from 100 to 196
        // gives width 96 and scale 0.5, so x = 148 becomes (148 - 100) * 0.5 = 24.
        this.scaleX = this.mapWidth / width;
        this.scaleY = this.mapHeight / height;
        // Shift the points to the origin and scale them to the map size
        for (int index = 0; index < this.pointCount; index++) {
            int[] column = this.mapPoints[0];
            column[index] += this.offsetX;
            column = this.mapPoints[1];
            column[index] += this.offsetY;
            column = this.mapPoints[0];
            // The offset is added before scaling, so the smallest coordinate lands on 0.
            column[index] = (int) (column[index] * this.scaleX);
            column = this.mapPoints[1];
            column[index] = (int) (column[index] * this.scaleY);
        }
    }

    public final void draw(GraphicsPainter painter) {
        // The point count checked here is the one given to the constructor, while the lines drawn
        // come from Track.centerLine.
        if (!this.visible || this.pointCount == 0) {
            return;
        }
        float centerX = 64.0F;
        float centerY = 64.0F;
        float segmentLength = 0.5F;
        // The caller's clip is saved here and restored at the end, so later drawing is not
        // confined to the map area.
        int clipX = painter.graphics.getClipX();
        int clipY = painter.graphics.getClipY();
        int clipWidth = painter.graphics.getClipWidth();
        int clipHeight = painter.graphics.getClipHeight();
        painter.drawImage(GameAssets.map2DBackground, 0, 100, 20);
        // The clip sits 3 pixels inside each edge of the background drawn at y 100, so lines stay
        // within its border.
        painter.setClip(3, 103, GameAssets.map2DBackground.image.getWidth() - 6,
                GameAssets.map2DBackground.image.getHeight() - 6);
        painter.setColor(-1);
        // pointsLimit is taken as the player's current center-line index, the first point of both
        // loops.
        int index = GameManager.getPlayer().pointsLimit;
        float lineStartX = centerX;
        float lineStartY = centerY;
        float rotation = GameManager.getPlayer().getHeading() - 90.0F;
        int points = Track.centerLine.size();
        this.frameCounter++;
        // Track ahead of the player, rotated around the map center
        for (int i = index; i < index + 30; i++) {
            int pointIndex = i;
            if (i < 0) {
                pointIndex += points;
            }
            int currentPoint = pointIndex % points;
            Float3Record currentRecord = Track.getCenterPoint(currentPoint);
            Float3Record nextRecord = Track.getCenterPoint((pointIndex + 1) % points);
            float currentX = currentRecord.values[0];
            float currentY = currentRecord.values[2];
            float nextX = nextRecord.values[0];
            float nextY = nextRecord.values[2];
            float segmentX = nextX - currentX;
            float segmentY = nextY - currentY;
            // Each segment is half the world step between consecutive center points, chained from
            // the previous end, so the player's point sits at the map center (64, 64).
            float lineEndX = lineStartX + (segmentX * segmentLength);
            float lineEndY = lineStartY + (segmentY * segmentLength);
            // Each point is turned about (64, 64) by r degrees: x' = dx cos r + dy sin r, y' = -dx
            // sin r + dy cos r. Example: with r = 90, dx 10 and dy 0 become 0 and -10, ten pixels
            // up.
            float startRotX = (lineStartX - 64.0F) * (float) Math.cos(Math.toRadians(rotation))
                    + (lineStartY - 64.0F) * (float) Math.sin(Math.toRadians(rotation));
            float startRotY = -(lineStartX - 64.0F) * (float) Math.sin(Math.toRadians(rotation))
                    + (lineStartY - 64.0F) * (float) Math.cos(Math.toRadians(rotation));
            float endRotX = (lineEndX - 64.0F) * (float) Math.cos(Math.toRadians(rotation))
                    + (lineEndY - 64.0F) * (float) Math.sin(Math.toRadians(rotation));
            float endRotY = -(lineEndX - 64.0F) * (float) Math.sin(Math.toRadians(rotation))
                    + (lineEndY - 64.0F) * (float) Math.cos(Math.toRadians(rotation));
            float drawStartX = startRotX + 64.0F;
            float drawStartY = startRotY + 64.0F;
            // 100 is added to every y to move map coordinates down onto the background's position.
            painter.drawLine((int) drawStartX, (int) drawStartY + 100, (int) (endRotX + 64.0F),
                    (int) (endRotY + 64.0F) + 100);
            for (int markerIndex = 0; markerIndex < this.markers.length; markerIndex++) {
                if (this.markers[markerIndex] == currentPoint) {
                    painter.drawImage(GameAssets.yellowDotImage, (int) drawStartX,
                            (int) drawStartY + 100, 3);
                }
            }
            lineStartX = lineEndX;
            lineStartY = lineEndY;
        }
        lineStartX = centerX;
        lineStartY = centerY;
        // Track behind the player
        for (int i = index; i > index - 15; i--) {
            int pointIndex = i;
            if (i < 0) {
                pointIndex += points;
            }
            int currentPoint = pointIndex % points;
            Float3Record currentRecord = Track.getCenterPoint(currentPoint);
            // Walking backwards, each segment runs from the current point to the one before it,
            // wrapping below 0 in the same way.
            pointIndex--;
            if (pointIndex < 0) {
                pointIndex += points;
            }
            pointIndex %= points;
            Float3Record nextRecord = Track.getCenterPoint(pointIndex);
            float currentX = currentRecord.values[0];
            float currentY = currentRecord.values[2];
            float nextX = nextRecord.values[0];
            float nextY = nextRecord.values[2];
            float segmentX = nextX - currentX;
            float lineEndX = lineStartX + (segmentX * segmentLength);
            float segmentY = nextY - currentY;
            float lineEndY = lineStartY + (segmentY * segmentLength);
            float startRotX = (lineStartX - 64.0F) * (float) Math.cos(Math.toRadians(rotation))
                    + (lineStartY - 64.0F) * (float) Math.sin(Math.toRadians(rotation));
            float startRotY = -(lineStartX - 64.0F) * (float) Math.sin(Math.toRadians(rotation))
                    + (lineStartY - 64.0F) * (float) Math.cos(Math.toRadians(rotation));
            float endRotX = (lineEndX - 64.0F) * (float) Math.cos(Math.toRadians(rotation))
                    + (lineEndY - 64.0F) * (float) Math.sin(Math.toRadians(rotation));
            float endRotY = -(lineEndX - 64.0F) * (float) Math.sin(Math.toRadians(rotation))
                    + (lineEndY - 64.0F) * (float) Math.cos(Math.toRadians(rotation));
            float drawStartX = startRotX + 64.0F;
            float drawStartY = startRotY + 64.0F;
            painter.drawLine((int) drawStartX, (int) drawStartY + 100, (int) (endRotX + 64.0F),
                    (int) (endRotY + 64.0F) + 100);
            for (int markerIndex = 0; markerIndex < this.markers.length; markerIndex++) {
                if (this.markers[markerIndex] == currentPoint) {
                    painter.drawImage(GameAssets.yellowDotImage, (int) drawStartX,
                            (int) drawStartY + 100, 3);
                }
            }
            lineStartX = lineEndX;
            lineStartY = lineEndY;
        }
        float indicatorX = 64.0F;
        float indicatorY = 64.0F + 100.0F;
        // The frame changes every second draw and cycles through four images: counters 1 to 8 give
        // frames 0, 1, 1, 2, 2, 3, 3, 0.
        painter.drawImage(
                GameAssets.redDotImages[(this.frameCounter / 2) % 4],
                (int) indicatorX,
                (int) indicatorY, 3);
        painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
