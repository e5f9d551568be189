package collections;

import java.util.ArrayList;

/**
 * Provides an extra {@code tag} property that can be
 * associated with this list (a header's name as first added).
 */
public final class TaggedList extends ArrayList<String>{

    /**
     * Arbitrary data associated with this list.
     */
    public Object tag;
}
