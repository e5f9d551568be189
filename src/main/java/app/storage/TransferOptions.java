package app.storage;

public final class TransferOptions {
    public boolean cropBorders;
    public boolean rightToLeft;
    public boolean scrollMode;
    public int pageMode;
    public int scaleMode;
    public int scalePercent;
    /** False locks the reader's current orientation (OrientationDialog, PicActivity.applyOrientationLock). */
    public boolean autoRotate;

    /**
     * All fields keep Java defaults, false and zero, until callers set them.
     */
    public TransferOptions() {
        super();
    }
}
