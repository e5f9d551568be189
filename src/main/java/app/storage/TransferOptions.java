package app.storage;

public final class TransferOptions {
    public boolean cancelled;
    public boolean overwrite;
    public boolean compressed;
    public int chunkSize;
    public int bufferSize;
    public int timeout;

    /**
     * All fields keep Java defaults, false and zero, until callers set them.
     */
    public TransferOptions() {
        super();
    }
}
