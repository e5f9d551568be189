/*
 * Bitmaps for one mini cover, filled in order; loadMiniCovers counts remaining down from total.
 */
package app.cover;

import android.graphics.Bitmap;

public final class MiniCoverSet {
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    public Bitmap fourthBitmap;
    public int total; // 最多4
    public int remaining;
}
