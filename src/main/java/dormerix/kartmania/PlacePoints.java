/*
 * Maps a place index from 0 to 3 to the points it earns.
 */
package dormerix.kartmania;

public final class PlacePoints {
    public static final int[] POINTS_BY_PLACE =
            {
                    5, 3, 1, 0
            };
}
