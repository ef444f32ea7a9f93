package dormerix.kartmania;

import java.util.Vector;

/**
 * Holder for a vector of items.
 */
public final class ItemList
{

    // instance data

    /** The underlying item vector */
    public Vector items = new Vector();
}
