/*
 * Holds four shared BookmarkStore values, each pair differing only in the boolean passed. plainLtr
 * and plainRtl get a null algorithm, and firstStrongLtr and firstStrongRtl share
 * FirstStrongAlgorithm.INSTANCE.
 */
package app.bidi;

import app.cover.BookmarkStore;

public abstract class BidiHeuristics {
    public static final BookmarkStore plainLtr = new BookmarkStore(null, false);
    public static final BookmarkStore plainRtl = new BookmarkStore(null, true);
    public static final BookmarkStore firstStrongLtr;
    public static final BookmarkStore firstStrongRtl;

    static {
        FirstStrongAlgorithm algorithm;
        firstStrongLtr = new BookmarkStore(algorithm = FirstStrongAlgorithm.INSTANCE, false);
        firstStrongRtl = new BookmarkStore(algorithm, true);
    }
}
