package collections;

import java.util.ArrayList;

/**
 * Provides an extra {@code tag} property that can be
 * associated with this list.
 */
public final class TaggedList extends ArrayList{

    /**
     * Arbitrary data associated with this list.
     */
    public Object tag;
}
