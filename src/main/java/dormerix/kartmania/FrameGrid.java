/*
 * Wraps a two-dimensional grid of ChannelData entries, stored by reference.
 */
package dormerix.kartmania;

public final class FrameGrid {
    public ChannelData[][] grid;

    public FrameGrid(final ChannelData[][] grid) {
        super();
        this.grid = grid;
    }
}
