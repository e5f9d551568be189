/*
 * Immutable pairing of an int index with a boolean flag.
 */
package app.reader.image;

public final class IndexedFlag {
    public final boolean enabled;
    public final int index;

    public IndexedFlag(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
