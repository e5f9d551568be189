/*
 * Groups a cover's surface image with four page images. MiniCoverManager fills the page images in
 * order using displayFlag, and hideWithFade hides the surface image either at once or by fading it
 * out.
 */
package app.cover;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CoverImageViews {
    /**
     * Index, 0 to 3, of the next page image to fill. MiniCoverManager advances it after each
     * bitmap and throws once it passes 3.
     */
    public int displayFlag;
    public final ImageView surfaceImage;
    public final ImageView pageImage0;
    public final ImageView pageImage1;
    public final ImageView pageImage2;
    public final ImageView pageImage3;

    public CoverImageViews(ImageView surfaceImageView, ImageView imageView0, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        Intrinsics.checkNotNullParameter(surfaceImageView, "surfaceImageView");
        Intrinsics.checkNotNullParameter(imageView0, "imageView0");
        Intrinsics.checkNotNullParameter(imageView1, "imageView1");
        Intrinsics.checkNotNullParameter(imageView2, "imageView2");
        Intrinsics.checkNotNullParameter(imageView3, "imageView3");
        this.surfaceImage = surfaceImageView;
        this.pageImage0 = imageView0;
        this.pageImage1 = imageView1;
        this.pageImage2 = imageView2;
        this.pageImage3 = imageView3;
    }

    /**
     * A fade runs alpha from 1 to 0 over 500 ms. The two listeners hide the view and restore alpha
     * 1 when the fade is cancelled or ends, so the view is left invisible but fully opaque.
     */
    public final void hideWithFade(boolean immediate) {
        ImageView view = this.surfaceImage;
        if (immediate) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.surfaceImage, "alpha", 1.0f, 0.0f);
        animator.setDuration(500L);
        animator.addListener(new FadeOutListener(this, 0));
        animator.addListener(new FadeOutListener(this, 1));
        animator.start();
    }
}
