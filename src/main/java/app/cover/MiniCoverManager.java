/*
 * Keeps per-directory mini cover data and draws it. miniCoverSets and imageHolders are keyed by
 * directory path and are trimmed or cleared by CoverManager. CoverManager also sets coverWidth and
 * coverHeight in initialize and creates loadFailedDirs when first needed. loadMiniCovers draws a
 * set's bitmaps into a CoverImageViews holder.
 */
package app.cover;

import android.graphics.Bitmap;
import android.widget.ImageView;


import config.AppConfig;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.HashSet;

public final class MiniCoverManager {
    public final CoverManager coverManager;
    public final HashMap<String, MiniCoverSet> miniCoverSets;
    public final HashMap<String, CoverImageViews> imageHolders;
    public int coverWidth;
    public int coverHeight;
    public HashSet<String> loadFailedDirs;

    public MiniCoverManager(CoverManager coverManager) {
        this.coverManager = coverManager;
        miniCoverSets = new HashMap();
        imageHolders = new HashMap();
    }

    /**
     * Walks the bitmaps first to fourth while remaining counts down from total, so total must be 0
     * to 4 and the first total bitmaps must be non-null, otherwise it throws. Each bitmap goes to
     * the page image at displayFlag, which then advances. A holder therefore takes at most four
     * bitmaps before displayFlag has to be set back to 0, and a fifth throws. A total of 0 draws
     * nothing and leaves the surface image untouched.
     */
    public final void loadMiniCovers(MiniCoverSet miniCovers, CoverImageViews imageViews, boolean isDir) {
        Intrinsics.checkNotNullParameter(miniCovers, "miniCovers");
        Bitmap bitmap = null;

        miniCovers.remaining = miniCovers.total;
        boolean firstCover = true;
        while (miniCovers.remaining > 0) {
            switch (miniCovers.total - miniCovers.remaining) {
                case 0:
                    bitmap = miniCovers.firstBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    break;
                case 1:
                    bitmap = miniCovers.secondBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    break;
                case 2:
                    bitmap = miniCovers.thirdBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    break;
                case 3:
                    bitmap = miniCovers.fourthBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    break;
                default:
                    throw new IllegalArgumentException("iteratorCnt: " + miniCovers.remaining);
            }
            miniCovers.remaining--;
            final ImageView imageView;
            int displayFlag = imageViews.displayFlag;
            switch (displayFlag) {
                case 0:
                    imageView = imageViews.pageImage0;
                    break;
                case 1:
                    imageView = imageViews.pageImage1;
                    break;
                case 2:
                    imageView = imageViews.pageImage2;
                    break;
                case 3:
                    imageView = imageViews.pageImage3;
                    break;
                default:
                    throw new IllegalArgumentException("flag: " + imageViews.displayFlag);
            }
            imageViews.displayFlag = displayFlag + 1;
            if (isDir) {
                // Directory sets hide the surface image at once and draw each bitmap through the
                // loader at the mini cover size.
                if (firstCover) {
                    imageViews.hideWithFade(true);
                    firstCover = false;
                }
                Intrinsics.checkNotNullParameter(imageView, "imageView");
                CoverBitmapLoader coverLoader = this.coverManager.coverLoader;
                if (coverLoader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("coverLoader");
                    throw null;
                }
                coverLoader.showCover(bitmap, imageView, this.coverWidth, this.coverHeight);
            }else {
                if (firstCover) {
                    // Other sets fade the surface out only when cover fade-in is on and e-ink mode
                    // is off, otherwise hide it at once. They then draw through bindCover.
                    imageViews.hideWithFade(!(AppConfig.getInstance().coverFadeIn && !AppConfig.getInstance().einkMode));
                    firstCover = false;
                }
                this.coverManager.bindCover(bitmap, imageView);
            }
        }
    }
}
