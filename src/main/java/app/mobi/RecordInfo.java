/*
 * Holds one record's file offset and a length set later from the next offset.
 */
package app.mobi;

/**
 * Record Info List entry
 */
public final class RecordInfo {
    public final long offset;
    public long length;

    public RecordInfo(long offset) {
        this.offset = offset;
        this.length = 0L;
    }
}
