/*
 * Holds one index together with an array of float values.
 */
package dormerix.kartmania;

public final class ChannelData {
    public int index;
    public float[] data;

    public ChannelData(int index, float[] data, int offset, int count) {
        this.data = data;
        this.index = index;
    }
}
