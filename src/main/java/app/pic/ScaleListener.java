package app.pic;

import android.animation.ValueAnimator;
import android.view.ScaleGestureDetector;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AppCompatUtils;
import com.selretia.renvovio.activity.PicActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import zoom.ZoomRecyclerView;

// Pinch handling shared by the zoom controllers (modes 0 and 1) and ZoomRecyclerView (mode 2).
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * The owner types per mode are the same as in GestureListener. A mismatch throws
     * ClassCastException.
     */
    public final Object owner;
    public final int mode;

    public ScaleListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        TextView textView;
        ProgressBar seekBar;
        PicActivity picActivity;
        int i =this.mode ;
        if (i == 0) {
            PicZoomController zoomController = (PicZoomController) this.owner;
            picActivity = zoomController.activity;
            textView = zoomController.zoomPercentText;
            seekBar = zoomController.seekBar;
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            // Each onScale call moves progress by exactly one percent whatever the factor is,
            // within 10..100. Zoom speed therefore follows the event rate, not the pinch distance.
            if (scaleFactor > 1.0f) {
                int i2 = zoomController.zoomPercent;
                if (i2 < 100) {
                    int i3 = i2 + 1;
                    // Seek bar position is the zoom percent minus 10. Here i2 - 9 equals i3 - 10.
                    // Example: progress 50 becomes 51, and the bar is set to 41.
                    seekBar.setProgress(i2 - 9);
                    if (i3 != zoomController.zoomPercent) {
                        textView.setText(i3 + "%");
                        zoomController.zoomPercent = i3;
                        zoomController.saveAndApplyZoom();
                        // This passes the screen centre in image coordinates: (half screen +
                        // topLeft) / fitScale / displayScale. Example: width 1000, topLeftX 200,
                        // fitScale 2 and displayScale 1 give 350.
                        zoomController.clampTopLeft((picActivity.screenWidth / 2.0F + zoomController.topLeftX) / zoomController.fitScale / zoomController.displayScale, (picActivity.screenHeight / 2.0F + zoomController.topLeftY) / zoomController.fitScale / zoomController.displayScale);
                    }
                }
            } else if (scaleFactor < 1.0f) {
                int i4 = zoomController.zoomPercent;
                if (10 < i4) {
                    int i5 = i4 - 1;
                    seekBar.setProgress(i4 - 11);
                    if (i5 != zoomController.zoomPercent) {
                        textView.setText(i5 + "%");
                        zoomController.zoomPercent = i5;
                        zoomController.saveAndApplyZoom();
                        zoomController.clampTopLeft((picActivity.screenWidth / 2.0F + zoomController.topLeftX) / zoomController.fitScale / zoomController.displayScale, (picActivity.screenHeight / 2.0F + zoomController.topLeftY) / zoomController.fitScale / zoomController.displayScale);
                    }
                }
            }
            return true;
        } else if (i == 1) {
            PicZoomController zoomController2 = (PicZoomController) this.owner;
            textView = zoomController2.zoomPercentText;
            seekBar = zoomController2.seekBar;
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            float scaleFactor2 = scaleGestureDetector.getScaleFactor();
            AppCompatUtils.logError("ZoomModeManagerEink", "onScale:" + scaleFactor2);
            if (scaleFactor2 > 1.0f) {
                int i6 = zoomController2.zoomPercent;
                if (i6 < 100) {
                    int i7 = i6 + 1;
                    seekBar.setProgress(i6 - 9);
                    if (i7 != zoomController2.zoomPercent) {
                        textView.setText(i7 + "%");
                        zoomController2.zoomPercent = i7;
                        // Mode 1 only re-zooms here. The position is re-clamped once, in
                        // onScaleEnd.
                        zoomController2.applyZoom();
                    }
                }
            } else if (scaleFactor2 < 1.0f) {
                int i8 = zoomController2.zoomPercent;
                if (10 < i8) {
                    int i9 = i8 - 1;
                    seekBar.setProgress(i8 - 11);
                    if (i9 != zoomController2.zoomPercent) {
                        textView.setText(i9 + "%");
                        zoomController2.zoomPercent = i9;
                        zoomController2.applyZoom();
                    }
                }
            }
            return true;
        } else {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            float scaleFactor3 = scaleGestureDetector.getScaleFactor();
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            // The new scale stays within minScale..maxScale, and f is the ratio actually applied.
            // Example: scale 2, factor 1.5 and max 2.5 give clamp 2.5 and f 1.25.
            float clamp = RangesKt.coerceIn(zoomRecyclerView.scale * scaleFactor3, zoomRecyclerView.minScale, zoomRecyclerView.maxScale);
            float f = clamp / zoomRecyclerView.scale;
            // Ratios within 0.001 of 1 are skipped, so pinching at a limit does not redraw.
            if (Math.abs(f - 1) > 0.001f) {
                zoomRecyclerView.scale = clamp;
                // Scaling about the focus point keeps the content under the fingers in place.
                zoomRecyclerView.matrix.postScale(f, f, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                zoomRecyclerView.clampTranslation();
                zoomRecyclerView.postInvalidate();
            }
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        int i =this.mode ;
        if (i == 1) {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            PicZoomController zoomController = (PicZoomController) this.owner;
            // The seek bar panel is shown only while the seek bar is hidden. onScaleEnd hides it
            // again under the same test.
            if (zoomController.seekBar.getVisibility() != 0) {
                zoomController.seekBarPanel.setVisibility(0);
            }
            // displayScale is taken from zoomFactor once, when the pinch starts.
            zoomController.displayScale = zoomController.zoomFactor;
            return true;
        } else if (i != 2) {
            return super.onScaleBegin(scaleGestureDetector);
        } else {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            // consumeTouch blocks panning in GestureListener until onScaleEnd clears it.
            zoomRecyclerView.consumeTouch = true;
            zoomRecyclerView.animator.cancel();
            return true;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        int i =this.mode ;
        if (i == 1) {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            PicZoomController zoomController = (PicZoomController) this.owner;
            zoomController.clampTopLeftAndDraw(zoomController.getCenterX(), zoomController.getCenterY());
            if (zoomController.seekBar.getVisibility() != 0) {
                zoomController.seekBarPanel.setVisibility(4);
            }
        } else if (i != 2) {
            super.onScaleEnd(scaleGestureDetector);
        } else {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
            ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
            zoomRecyclerView.consumeTouch = false;
            // Animate back to the unzoomed scale when pinched below it
            if (zoomRecyclerView.scale < 1.0f) {
                scaleGestureDetector.getFocusX();
                scaleGestureDetector.getFocusY();
                ValueAnimator valueAnimator = zoomRecyclerView.animator;
                // The animator is cancelled before its values are replaced. It then runs from the
                // current scale to 1 over 300 ms.
                valueAnimator.cancel();
                valueAnimator.setFloatValues(zoomRecyclerView.scale, 1.0f);
                valueAnimator.setDuration(300L);
                valueAnimator.start();
            }
        }
    }
}
