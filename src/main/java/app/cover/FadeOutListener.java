/*
 * Hides a CoverImageViews surface image and resets its alpha to 1 after a fade. Mode 0 acts only
 * when the animation is cancelled, and any other mode only when it ends. hideWithFade adds one
 * listener of each, so the surface ends up hidden either way.
 */
package app.cover;

import android.animation.Animator;
import android.view.View;

public final class FadeOutListener implements Animator.AnimatorListener {
    public final int mode;
    public final CoverImageViews target;

    public FadeOutListener(CoverImageViews target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        final CoverImageViews target = this.target;
        // Restoring alpha leaves the hidden view fully opaque for the next time it is shown.
        switch (mode) {
            case 0:
                target.surfaceImage.setVisibility(View.INVISIBLE);
                target.surfaceImage.setAlpha(1.0f);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        final CoverImageViews target = this.target;
        switch (mode) {
            case 0:
                break;
            default:
                target.surfaceImage.setVisibility(View.INVISIBLE);
                target.surfaceImage.setAlpha(1.0f);
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
