/*
 * Turns GestureDetector callbacks into pan, tap and touch-down actions for three kinds of zoomable
 * view, and the mode picks the behaviour. In modes 0 and 1, a drag moves the topLeftX/topLeftY
 * viewport of a PicZoomController within its limit fields and redraws it, and a confirmed single
 * tap toggles the control panels. In mode 2, a drag translates the ZoomRecyclerView matrix only
 * while the view is zoomed in and no pinch is running, and a touch-down halts any zoom animation
 * or scroll. ScaleListener sets and clears the consumeTouch flag read here around each pinch.
 */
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
    /**
     * Picks the branch in every callback. 0 and 1 are the two PicZoomController variants; 2, or
     * any other value in onScroll, is ZoomRecyclerView.
     */
    public final int mode;

    public GestureListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector passes each distance as previous minus current position, so dragging the
        // finger right gives a negative distanceX, and adding it to topLeftX moves the viewport
        // origin left.
        switch (mode) {
            case 0: {
                // checkNotNullParameter throws NullPointerException when e2 is null; e1 is never
                // checked.
                Intrinsics.checkNotNullParameter(e2, "e2");
                PicZoomController zoomController = (PicZoomController) owner;
                float leftLimit = zoomController.leftLimit;
                float rightLimit = zoomController.rightLimit;
                float x = zoomController.topLeftX;
                float newX = x + distanceX;
                // Each axis is tested on its own. A step that would leave leftLimit..rightLimit is
                // dropped, not clamped, so the vertical part of a diagonal drag still applies.
                // Example: with limits 0..200, topLeftX 190 and distanceX 15, the result is 205, so x
                // stays at 190. A NaN sum also fails the test and is dropped.
                if (!(leftLimit <= newX) || !(newX <= rightLimit)) {
                    distanceX = 0;
                }
                float topLimit = zoomController.topLimit;
                float bottomLimit = zoomController.bottomLimit;
                float y = zoomController.topLeftY;
                float newY = y + distanceY;
                if (!(topLimit <= newY) || !(newY <= bottomLimit)) {
                    distanceY = 0;
                }
                zoomController.topLeftX = x + distanceX;
                zoomController.topLeftY = y + distanceY;
                zoomController.applyMatrix();
                return true;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(e2, "e2");
                PicZoomController zoomController2 = (PicZoomController) owner;
                float leftLimit = zoomController2.leftLimit;
                float rightLimit = zoomController2.rightLimit;
                float x = zoomController2.topLeftX;
                float newX = x + distanceX;
                if (!(leftLimit <= newX) || !(newX <= rightLimit)) {
                    distanceX = 0;
                }
                float topLimit = zoomController2.topLimit;
                float bottomLimit = zoomController2.bottomLimit;
                float y = zoomController2.topLeftY;
                float newY = y + distanceY;
                if (!(topLimit <= newY) || !(newY <= bottomLimit)) {
                    distanceY = 0;
                }
                zoomController2.topLeftX = x + distanceX;
                zoomController2.topLeftY = y + distanceY;
                // The limit tests are the same as in mode 0; only the redraw call differs.
                zoomController2.applyMatrixToImage();
                return true;
            }
            default: {
                Intrinsics.checkNotNullParameter(e2, "e2");
                boolean handled = false;
                ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
                // Panning is skipped at scale 1 or below, and while consumeTouch is set during a
                // pinch, so the two gestures never both move the matrix; in those cases false is
                // returned.
                if (zoomRecyclerView.scale > 1.0f && !zoomRecyclerView.consumeTouch) {
                    // The distances are negated so that the content moves with the finger.
                    zoomRecyclerView.matrix.postTranslate(-distanceX, -distanceY);
                    zoomRecyclerView.clampTranslation();
                    zoomRecyclerView.postInvalidate();
                    handled = true;
                }
                return handled;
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
                // Mode 0 also uses the seek bar's visibility as the toggle state.
                View seekBar = zoomController.seekBar;
                // Mode 0 hides the panels through hidePanels but shows
                // all five views directly.
                if (seekBar.getVisibility() == View.VISIBLE) {
                    zoomController.hidePanels();
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    zoomController.seekBarPanel.setVisibility(View.VISIBLE);
                    zoomController.zoomRatioBtnPanel.setVisibility(View.VISIBLE);
                    zoomController.zoomInBaseBtn.setVisibility(View.VISIBLE);
                    zoomController.zoomOutBaseBtn.setVisibility(View.VISIBLE);
                }
                // Both PicZoomController modes report the tap as handled.
                return true;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                PicZoomController zoomController2 = (PicZoomController) this.owner;
                ImageView zoomOutBaseBtn = zoomController2.zoomOutBaseBtn;
                ImageView zoomInBaseBtn = zoomController2.zoomInBaseBtn;
                View zoomRatioBtnPanel = zoomController2.zoomRatioBtnPanel;
                View seekBarPanel = zoomController2.seekBarPanel;
                View seekBar = zoomController2.seekBar;
                // Mode 1 uses the seek bar's visibility as the toggle state and switches all five
                // views together between VISIBLE and INVISIBLE. INVISIBLE keeps their layout
                // space, so nothing around them shifts.
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setVisibility(View.INVISIBLE);
                    seekBarPanel.setVisibility(View.INVISIBLE);
                    zoomRatioBtnPanel.setVisibility(View.INVISIBLE);
                    zoomInBaseBtn.setVisibility(View.INVISIBLE);
                    zoomOutBaseBtn.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    seekBarPanel.setVisibility(View.VISIBLE);
                    zoomRatioBtnPanel.setVisibility(View.VISIBLE);
                    zoomInBaseBtn.setVisibility(View.VISIBLE);
                    zoomOutBaseBtn.setVisibility(View.VISIBLE);
                }
                return true;
            }
            default: {
                // Other modes, including ZoomRecyclerView, leave the tap to the base class, which
                // returns false.
                return super.onSingleTapConfirmed(e);
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        switch (this.mode) {
            // Mode 1 only checks the event for null; every mode returns the base result, false.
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
            // In mode 1 the only extra step is the null check on the event.
            case 1: {
                Intrinsics.checkNotNullParameter(e, "e");
                return super.onDown(e);
            }
            case 2: {
                Intrinsics.checkNotNullParameter(e, "e");
                ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) this.owner;
                // The flag is cleared first so that it reflects only whether this touch-down
                // interrupted motion.
                zoomRecyclerView.stoppedAnimOrScroll = false;
                // Stop a running zoom animation or scroll so the touch starts from rest
                ValueAnimator valueAnimator = zoomRecyclerView.animator;
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                    zoomRecyclerView.stoppedAnimOrScroll = true;
                } else if (zoomRecyclerView.getScrollState() != ZoomRecyclerView.SCROLL_STATE_IDLE) {
                    // stopScroll sets the idle state and stops both the fling and any smooth
                    // scroller, so that no pending frame restarts the motion.
                    zoomRecyclerView.stopScroll();
                    zoomRecyclerView.stoppedAnimOrScroll = true;
                }
                // Returning true claims the down event in mode 2 even when nothing was running.
                return true;
            }
            default: return super.onDown(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (this.mode) {
            // Mode 2 declines flings by returning false, so this listener starts no momentum
            // scroll after a drag.
            case 2: { Intrinsics.checkNotNullParameter(e2, "e2"); return false; }
            default: return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
