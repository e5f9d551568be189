/*
 * Turns pinch gestures into zoom changes, and the mode picks the behaviour. For a
 * PicZoomController (modes 0 and 1), each scale event steps zoomPercent by one within 10..100 and
 * keeps the seek bar and percent label in step. Mode 0 applies and recentres at once, while mode 1
 * applies at once and recentres only when the pinch ends. For a ZoomRecyclerView (mode 2), the
 * factor scales its matrix around the focus point within its scale limits, and a pinch that ends
 * below scale 1 animates back. onScaleBegin and onScaleEnd bracket the pinch by setting and
 * clearing consumeTouch, which GestureListener reads to hold off panning.
 */
package app.pic;

import android.animation.ValueAnimator;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AppCompatUtils;
import com.selretia.renvovio.activity.PicActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import zoom.ZoomRecyclerView;

// Pinch handling shared by the zoom controllers (modes 0 and 1) and ZoomRecyclerView (mode 2).
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final Object owner;
    /**
     * Picks the branch. 0 and 1 are PicZoomController owners. In onScale any other value, and in
     * onScaleBegin/onScaleEnd only 2, treats the owner as a ZoomRecyclerView.
     */
    public final int mode;

    public ScaleListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        TextView textView;
        ProgressBar seekBar;
        PicActivity picActivity;
        if (mode == 0) {
            PicZoomController zoomController = (PicZoomController) this.owner;
            picActivity = zoomController.activity;
            textView = zoomController.zoomPercentText;
            seekBar = zoomController.seekBar;
            Intrinsics.checkNotNullParameter(detector, "detector");
            float scaleFactor = detector.getScaleFactor();
            // Each onScale call moves zoomPercent by exactly one percent whatever the factor is,
            // within 10..100. Zoom speed therefore follows the event rate, not the pinch distance.
            if (scaleFactor > 1.0f) {
                int percent = zoomController.zoomPercent;
                if (percent < 100) {
                    int newPercent = percent + 1;
                    // Seek bar position is the zoom percent minus 10. Here percent - 9 equals
                    // newPercent - 10. Example: 50 becomes 51, and the bar is set to 41.
                    seekBar.setProgress(percent - 9);
                    if (newPercent != zoomController.zoomPercent) {
                        textView.setText(newPercent + "%");
                        zoomController.zoomPercent = newPercent;
                        zoomController.saveAndApplyZoom();
                        // The recentre point is the screen centre shifted by the viewport origin
                        // and divided by both scales, read after saveAndApplyZoom. Example: screen
                        // width 1080, topLeftX 100, fitScale 2 and displayScale 1.6 give (540 +
                        // 100) / 2 / 1.6 = 200.
                        zoomController.clampTopLeft((picActivity.screenWidth / 2.0F + zoomController.topLeftX) / zoomController.fitScale / zoomController.displayScale, (picActivity.screenHeight / 2.0F + zoomController.topLeftY) / zoomController.fitScale / zoomController.displayScale);
                    }
                }
            } else if (scaleFactor < 1.0f) {
                int percent = zoomController.zoomPercent;
                // There is no step below 10%, so a pinch at 10 changes nothing but still returns
                // true.
                if (10 < percent) {
                    int newPercent = percent - 1;
                    // percent - 11 is the new percent minus 10. Example: 50 becomes 49, and the
                    // bar is set to 39.
                    seekBar.setProgress(percent - 11);
                    if (newPercent != zoomController.zoomPercent) {
                        textView.setText(newPercent + "%");
                        zoomController.zoomPercent = newPercent;
                        zoomController.saveAndApplyZoom();
                        zoomController.clampTopLeft((picActivity.screenWidth / 2.0F + zoomController.topLeftX) / zoomController.fitScale / zoomController.displayScale, (picActivity.screenHeight / 2.0F + zoomController.topLeftY) / zoomController.fitScale / zoomController.displayScale);
                    }
                }
            }
            return true;
        } else if (mode == 1) {
            PicZoomController zoomController2 = (PicZoomController) this.owner;
            textView = zoomController2.zoomPercentText;
            seekBar = zoomController2.seekBar;
            Intrinsics.checkNotNullParameter(detector, "detector");
            float scaleFactor2 = detector.getScaleFactor();
            AppCompatUtils.logError("ZoomModeManagerEink", "onScale:" + scaleFactor2);
            if (scaleFactor2 > 1.0f) {
                int percent = zoomController2.zoomPercent;
                if (percent < 100) {
                    int newPercent = percent + 1;
                    seekBar.setProgress(percent - 9);
                    if (newPercent != zoomController2.zoomPercent) {
                        textView.setText(newPercent + "%");
                        zoomController2.zoomPercent = newPercent;
                        // Mode 1 only applies the new zoom here; the viewport is recentred once,
                        // in onScaleEnd.
                        zoomController2.applyZoom();
                    }
                }
            } else if (scaleFactor2 < 1.0f) {
                int percent = zoomController2.zoomPercent;
                if (10 < percent) {
                    int newPercent = percent - 1;
                    seekBar.setProgress(percent - 11);
                    if (newPercent != zoomController2.zoomPercent) {
                        textView.setText(newPercent + "%");
                        zoomController2.zoomPercent = newPercent;
                        zoomController2.applyZoom();
                    }
                }
            }
            return true;
        } else {
            Intrinsics.checkNotNullParameter(detector, "detector");
            float scaleFactor3 = detector.getScaleFactor();
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            // The new scale stays within minScale..maxScale, and ratio is the factor actually applied.
            // Example: scale 2, factor 1.5 and max 2.5 give clamp 2.5 and ratio 1.25.
            float clamp = RangesKt.coerceIn(zoomRecyclerView.scale * scaleFactor3, zoomRecyclerView.minScale, zoomRecyclerView.maxScale);
            float ratio = clamp / zoomRecyclerView.scale;
            // Ratios within 0.001 of 1 are skipped. This also covers pinching further while
            // already at minScale or maxScale, where clamp equals scale.
            if (Math.abs(ratio - 1) > 0.001f) {
                zoomRecyclerView.scale = clamp;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen, and postScale composes after the existing translation.
                zoomRecyclerView.matrix.postScale(ratio, ratio, detector.getFocusX(), detector.getFocusY());
                zoomRecyclerView.clampTranslation();
                zoomRecyclerView.postInvalidate();
            }
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mode == 1) {
            Intrinsics.checkNotNullParameter(detector, "detector");
            PicZoomController zoomController = (PicZoomController) this.owner;
            // If the seek bar is hidden, its panel is shown just for the pinch and hidden again in
            // onScaleEnd.
            if (zoomController.seekBar.getVisibility() != View.VISIBLE) {
                zoomController.seekBarPanel.setVisibility(View.VISIBLE);
            }
            // This is the same snapshot that SeekBarListener.onStartTrackingTouch takes before a
            // drag.
            zoomController.displayScale = zoomController.zoomFactor;
            return true;
        } else if (mode != 2) {
            // Mode 0 and unknown modes use the base result, true, so the pinch still proceeds.
            return super.onScaleBegin(detector);
        } else {
            Intrinsics.checkNotNullParameter(detector, "detector");
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            // consumeTouch blocks GestureListener's mode 2 panning until onScaleEnd clears it.
            // Cancelling the animator stops any settle-back animation left from a previous pinch.
            zoomRecyclerView.consumeTouch = true;
            zoomRecyclerView.animator.cancel();
            return true;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mode == 1) {
            Intrinsics.checkNotNullParameter(detector, "detector");
            PicZoomController zoomController = (PicZoomController) this.owner;
            // Mode 1 recentres around getCenterX/getCenterY once the pinch is over, covering the
            // recentring skipped during onScale.
            zoomController.clampTopLeftAndDraw(zoomController.getCenterX(), zoomController.getCenterY());
            if (zoomController.seekBar.getVisibility() != View.VISIBLE) {
                zoomController.seekBarPanel.setVisibility(View.INVISIBLE);
            }
        } else if (mode != 2) {
            super.onScaleEnd(detector);
        } else {
            Intrinsics.checkNotNullParameter(detector, "detector");
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            zoomRecyclerView.consumeTouch = false;
            // Animate back to the unzoomed scale when pinched below it
            if (zoomRecyclerView.scale < 1.0f) {
                ValueAnimator valueAnimator = zoomRecyclerView.animator;
                valueAnimator.cancel();
                // The animation runs from the current scale to 1 over 300 ms; cancel runs first so
                // that a running animation is replaced.
                valueAnimator.setFloatValues(zoomRecyclerView.scale, 1.0f);
                valueAnimator.setDuration(300L);
                valueAnimator.start();
            }
        }
    }
}
