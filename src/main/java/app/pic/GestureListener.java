package app.pic;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.util.AppCompatUtils;
import kotlin.jvm.internal.Intrinsics;
import zoom.ZoomRecyclerView;

// Gesture handling shared by the zoom controllers (modes 0 and 1) and ZoomRecyclerView (mode 2).
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * In modes 0 and 1 the owner is a PicZoomController, and in mode 2 it is a ZoomRecyclerView. Each
     * callback casts by mode, so a mode and owner that don't match throw ClassCastException.
     */
    public final Object owner;
    public final int mode;

    public GestureListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // The scroll distances are the previous position minus the current one. Adding them to
        // topLeft moves the view window against the finger.
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                PicZoomController zoomController = (PicZoomController) owner;
                float f3 = zoomController.leftLimit;
                float f4 = zoomController.rightLimit;
                float f5 = zoomController.topLeftX;
                float f6 = f5 + f;
                // Each axis is tested on its own. A step that would leave leftLimit..rightLimit is
                // dropped, not clamped, so the vertical part of a diagonal drag still applies.
                // Example: with limits 0..200, topLeftX 190 and f 15, the result is 205, so x
                // stays at 190. A NaN sum also fails the test and is dropped.
                if (!(f3 <= f6) || !(f6 <= f4)) {
                    f = 0;
                }
                float f7 = zoomController.topLimit;
                float f8 = zoomController.bottomLimit;
                float f9 = zoomController.topLeftY;
                float f10 = f9 + f2;
                // This is the same rule as for x, using topLimit..bottomLimit.
                if (!(f7 <= f10) || !(f10 <= f8)) {
                    f2 = 0;
                }
                zoomController.topLeftX = f5 + f;
                zoomController.topLeftY = f9 + f2;
                zoomController.applyMatrix();
                return true;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                PicZoomController zoomController2 = (PicZoomController) owner;
                float f11 = zoomController2.leftLimit;
                float f12 = zoomController2.rightLimit;
                float f13 = zoomController2.topLeftX;
                float f14 = f13 + f;
                if (!(f11 <= f14) || !(f14 <= f12)) {
                    f = 0;
                }
                float f15 = zoomController2.topLimit;
                float f16 = zoomController2.bottomLimit;
                float f17 = zoomController2.topLeftY;
                float f18 = f17 + f2;
                if (!(f15 <= f18) || !(f18 <= f16)) {
                    f2 = 0;
                }
                zoomController2.topLeftX = f13 + f;
                zoomController2.topLeftY = f17 + f2;
                zoomController2.applyMatrixToImage();
                return true;
            }
            default: {
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                boolean z = false;
                ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
                // Panning happens only when zoomed in above 1 and no pinch is running, because
                // ScaleListener holds consumeTouch between scale begin and end. Otherwise it
                // returns false so the scroll is reported as not handled.
                if (zoomRecyclerView.scale > 1.0f && !zoomRecyclerView.consumeTouch) {
                    // The distances are negated because the matrix moves the content with the
                    // finger, not the window.
                    zoomRecyclerView.matrix.postTranslate(-f, -f2);
                    // The translation is clamped before redrawing so a single frame cannot show
                    // the content past its bounds.
                    zoomRecyclerView.clampTranslation();
                    zoomRecyclerView.postInvalidate();
                    z = true;
                }
                return z;
            }
        }
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(e, "e");
                AppCompatUtils.logError("ZoomModeManager", "GestureDetector:onSingleTapConfirmed");
                PicZoomController zoomController = (PicZoomController) this.owner;
                View view = zoomController.seekBar;
                // Visibility 0 is VISIBLE. Mode 0 hides the panels through hidePanels but shows
                // all five views directly.
                if (view.getVisibility() == 0) {
                    zoomController.hidePanels();
                } else {
                    view.setVisibility(0);
                    zoomController.seekBarPanel.setVisibility(0);
                    zoomController.zoomRatioBtnPanel.setVisibility(0);
                    zoomController.zoomInBaseBtn.setVisibility(0);
                    zoomController.zoomOutBaseBtn.setVisibility(0);
                }
                return true;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                PicZoomController zoomController2 = (PicZoomController) this.owner;
                ImageView imageView = zoomController2.zoomOutBaseBtn;
                ImageView imageView2 = zoomController2.zoomInBaseBtn;
                View view2 = zoomController2.zoomRatioBtnPanel;
                View view3         = zoomController2.seekBarPanel;
                View view4 = zoomController2.seekBar;
                // Mode 1 toggles the same five views itself and uses INVISIBLE (4), so the layout
                // keeps their space.
                if (view4.getVisibility() == 0) {
                    view4.setVisibility(4);
                    view3.setVisibility(4);
                    view2.setVisibility(4);
                    imageView2.setVisibility(4);
                    imageView.setVisibility(4);
                } else {
                    view4.setVisibility(0);
                    view3.setVisibility(0);
                    view2.setVisibility(0);
                    imageView2.setVisibility(0);
                    imageView.setVisibility(0);
                }
                return true;
            }
            default: {
                return super.onSingleTapConfirmed(e);
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        switch (this.mode) {
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                return super.onSingleTapUp(e);
            }
            default: return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (this.mode) {
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                return super.onDown(e);
            }
            case 2: {
                Intrinsics.checkNotNullParameter(e, "e");
                ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
                // The flag is reset on every down and set only when this touch interrupted the
                // animator or a scroll.
                zoomRecyclerView.stoppedAnimOrScroll = false;
                // Stop a running zoom animation or scroll so the touch starts from rest
                ValueAnimator valueAnimator = zoomRecyclerView.animator;
                // Only one thing is stopped per down. A running animator takes priority over a
                // scroll.
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                    zoomRecyclerView.stoppedAnimOrScroll = true;
                } else if (zoomRecyclerView.getScrollState() != 0) {
                    // stopScroll sets the idle state and stops both the fling and any smooth
                    // scroller, so that no pending frame restarts the motion.
                    zoomRecyclerView.stopScroll();
                    zoomRecyclerView.stoppedAnimOrScroll = true;
                }
                return true;
            }
            default: return super.onDown(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (this.mode) {
            // Mode 2 never handles flings here.
            case 2: { Intrinsics.checkNotNullParameter(e2, "e2"); return false; }
            default: return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
