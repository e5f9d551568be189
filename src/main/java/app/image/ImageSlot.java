/*
 * A mutable record with public fields and no methods, so each caller keeps the fields consistent
 * itself.
 */
package app.image;

import android.graphics.Bitmap;

import kotlinx.coroutines.Job;

/**
 * One entry of the six-slot ImageQueue: the page it holds, its decoded bitmap (or the two halves
 * of a wide page) and the job that loads it.
 */
public final class ImageSlot {
    /**
     * Zero-based page index; -1 while the slot holds no page.
     */
    public int pageIndex = -1;
    /**
     * The decoded page.
     */
    public Bitmap bitmap;
    public Bitmap firstHalf;
    public Bitmap secondHalf;
    /**
     * Width at least 1.2 times the height, set when the page is loaded.
     */
    public boolean isWide;
    /**
     * True until the page's load has finished; a new or cleared slot waits for its load.
     */
    public boolean isLoading = true;
    /**
     * A fresh slot holds no job (null).
     */
    public Job job;
}
