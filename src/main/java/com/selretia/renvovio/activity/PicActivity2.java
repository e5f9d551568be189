/*
 * Runs a full-screen paged image reader. onCreate binds the layout's views and gets a
 * PicViewModel; on first setup it reads the reading direction from preferences and runs a LoadTask
 * to completion on the calling thread. Touches on the touch area become taps, swipes, drags or
 * pinches. Taps and key releases call nextPage/previousPage or pageUp/pageDown, which test the
 * model's availability predicates and then move the ThreeImagesViewer. The viewer reports finished
 * turns to onTurnedToLeft/onTurnedToRight, which advance the model and refill a slot. onCreate
 * must set binding and viewModel before any other method runs.
 */
package com.selretia.renvovio.activity;

import coroutine.BlockingCoroutine;
import coroutine.DispatcherHolder;
import coroutine.EventLoop;
import coroutine.EventLoopSource;
import coroutine.FailureResult;
import coroutine.ContextKeys;
import coroutine.ResultUnwrapper;
import coroutine.SuspendMarker;

import zoom.PageTurnListener;
import zoom.ZoomModeManager;
import zoom.SeekBarListener;

import preview.PreviewController;

import scheduling.Interceptor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.z_2;

import com.selretia.renvovio.view.ThreeImagesViewer;
import com.selretia.renvovio.view.WeakConstraintLayout;

import base.BaseActivity;

import prefs.PrefsKeys;

import java.util.concurrent.locks.LockSupport;

import ctx.CoroutineCtx;
import ctx.EmptyContext;
import ctx.InterceptorKey;

import viewmodel.PicViewModel;

import reader.ClickListener;
import reader.LoadTask;
import reader.ObserverAdapter;

import binding.PicBinding;
import binding.ZoomModeBinding;

import gesture.GestureListener;
import gesture.ZoomListener;

import tuple.IndexPair;
import tuple.ThreeImagesIndex;

import util.Utils;
import model.DirectionState;
import helper.UiHelper;
import preload.PreloadManager;
import store.SettingsStore;
import queue.ImageQueue;
import book.BookInfo;

/**
 * Registers itself as the touch listener of both touchArea and clPreview, so one onTouch method
 * serves both views by comparing the view it is given. It is also handed to the viewer with
 * setTurnToPageListener and to each ZoomModeManager it creates. All gesture fields below belong to
 * one instance and carry state between successive touch events of the same gesture.
 */
public final class PicActivity2 extends BaseActivity implements View.OnTouchListener, GestureListener, ZoomListener, PageTurnListener {

    public static final int DEFAULT_STATE = 0;

    /**
     * Set in onCreate by getSharedPreferences with the name from PrefsKeys.defaultName. It is read
     * only when the model is not yet initialized, to get the stored direction, mode, option and
     * percent.
     */
    public SharedPreferences prefs;

    /**
     * Built in onCreate from the inflated root. Every other method uses it without a null check,
     * so none of them may run before onCreate has finished the view lookups.
     */
    public PicBinding binding;

    /**
     * Holds the page index, the image queue, the three slot bitmaps and the observable UI state.
     * Its initialized flag decides whether onCreate runs the blocking load or restores views from
     * existing state.
     */
    public PicViewModel viewModel;

    /**
     * Released in onDestroy when non-null. Horizontal swipes over clPreview scroll it forward or
     * backward.
     */
    public PreviewController previewController;

    /**
     * Holds the zoom overlay's views, looked up in the same root as binding. They are passed to
     * ZoomModeManager when the first qualifying pinch creates one.
     */
    public ZoomModeBinding zoomModeBinding;

    /**
     * Null until the first pinch passes the zoom threshold over a loaded bitmap, then reused.
     * isZoomMode reads null as not zoomed.
     */
    public ZoomModeManager zoomModeManager;

    /**
     * Real display width in pixels from getRealMetrics. It sets the tap zones. The fling speed and
     * zoom threshold use the model's screen size instead.
     */
    public int screenWidth;

    /**
     * Real display height in pixels, read in onCreate next to screenWidth.
     */
    public int screenHeight;

    /**
     * MotionEvent event time of the recorded down, in milliseconds. An up within 500 ms of it,
     * with little movement, counts as a tap, and the swipe speed is measured from it.
     */
    public long downTime;

    /**
     * Raw x of the gesture start. It is reused for the tap-zone test, swipe direction and
     * distance, drag offset, pinch spread and the clPreview swipe start, so each gesture
     * overwrites it.
     */
    public float downX;

    /**
     * Raw y of the gesture start. It is used for the pinch spread, the zoom focus and the vertical
     * part of the tap test.
     */
    public float downY;

    /**
     * Scaled system touch slop, set in onCreate. Horizontal movement at or above it is a swipe or
     * drag. Movement below it on both axes can be a tap.
     */
    public int touchSlop;

    /**
     * Speed in pixels per second that makes a released drag turn the page however short it was. It
     * is computed on first use as viewModel.screenWidth / 8, so a width of 1080 gives 135. A value
     * of 0 means not yet computed.
     */
    public float flingSpeed;

    /* Taps left of this x are page-turn taps. */
    public int leftZone;

    /* Taps right of this x are page-turn taps. */
    public int rightZone;

    /**
     * True from recordDown until the matching up is handled. A second pointer going down also
     * clears it. An up that arrives while it is false is ignored.
     */
    public boolean tracking;

    /**
     * Set once a move passes touchSlop and cleared on a handled up. While it is true, extra
     * pointers no longer send events to handleMultiTouch.
     */
    public boolean dragging;

    /**
     * Distance between the two pointers at the second pointer's down. The pinch growth in
     * handleMultiTouch is measured against it.
     */
    public float pinchStartDistance;

    /**
     * Raw x of the second pointer at its down. Together with downX it gives the zoom focus.
     */
    public float secondX;

    /**
     * Raw y of the second pointer at its down. Together with downY it gives the zoom focus.
     */
    public float secondY;

    /**
     * Set when a second pointer goes down, so later single-pointer moves of that gesture neither
     * drag nor scroll. recordDown clears it.
     */
    public boolean multiTouch;

    /**
     * Pinch growth in pixels needed to enter zoom mode. It is computed on first use as
     * viewModel.screenHeight / 15, so 1920 gives 128. A value of 0 means not yet computed.
     */
    public int zoomThreshold;

    /**
     * Set in onCreate through String.valueOf, so a missing FilePath extra becomes the text "null"
     * and not the empty string. It is the key for saved progress and the source of the title.
     */
    public String filePath = "";

    /**
     * True when the next move on clPreview should capture a new start x. Capturing clears it, and
     * an up on clPreview sets it again.
     */
    public boolean previewTouchReady = true;

    /**
     * Reads the global setting on every call, so a change takes effect on the next event. In tap
     * mode, lifted swipes turn the page at once, moves never scroll the viewer, and page keys skip
     * the animated path.
     */
    public static boolean isTapMode() {
        return SettingsStore.settings().tapMode;
    }

    /**
     * Creates the shared UiHelper on first use and then shows a string resource as a toast.
     * showNoNextToast follows the same pattern and differs only in the resource.
     */
    public final void showNoPreviousToast() {
        if (UiHelper.instance == null) {
            UiHelper.instance = new UiHelper(0);
        }
        UiHelper uiHelper = UiHelper.instance;
        String string = getString(2131820572);
        UiHelper.showToast(uiHelper, this, string);
    }

    public final void showNoNextToast() {
        if (UiHelper.instance == null) {
            UiHelper.instance = new UiHelper(0);
        }
        UiHelper uiHelper = UiHelper.instance;
        String string = getString(2131820573);
        UiHelper.showToast(uiHelper, this, string);
    }

    /**
     * Reads the orientation from the system Resources configuration, not from this activity's
     * resources, and stores it in the model.
     */
    public final void updateOrientation() {
        viewModel.orientation = Resources.getSystem().getConfiguration().orientation;
    }

    /**
     * Moves one page forward for page and D-pad keys. A locked model ignores it. Tap mode, or
     * smooth turning switched off, hands over to nextPage's immediate turn. Otherwise it scrolls
     * the viewer by one measured width toward the next page.
     */
    public final void pageDown() {
        PicViewModel picViewModel = viewModel;
        if (picViewModel.isLocked()) {
            return;
        }
        if (isTapMode()) {
            nextPage();
            return;
        }
        if (!SettingsStore.settings().smoothTurn) {
            nextPage();
            return;
        }
        // This is the same forward test as nextPage's right-to-left branch. By Java precedence it
        // reads (hasNextInQueue and (isNextLoaded or canTurnRight)) or canTurnLeft or (hasNextPage
        // and isNextPageReady). If all three fail, a toast is shown instead.
        if (viewModel.getDirectionState().rtl) {
            if (!(viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnRight())
                    || viewModel.canTurnLeft()
                    || viewModel.hasNextPage() && viewModel.isNextPageReady())) {
                showNoNextToast();
                return;
            }
            ThreeImagesViewer threeImagesViewer = binding.viewer;
            // Starts only when the previous scroll animation has finished, so presses made during
            // an animation are dropped, not queued. targetX is updated with the animation so later
            // drags and flings measure from the new resting page.
            if (threeImagesViewer.scroller.isFinished()) {
                // In right-to-left order the next page lies to the left. With targetX 2160 and
                // width 1080, the viewer animates to 1080 with direction argument 0.
                int scrollX = threeImagesViewer.targetX - threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.animateTo(scrollX, threeImagesViewer.duration, 0);
                threeImagesViewer.targetX = scrollX;
            }
        } else {
            // This is the left-to-right forward test, with canTurnLeft and canTurnRight swapped
            // relative to the right-to-left branch.
            if (!(viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnLeft())
                    || viewModel.canTurnRight()
                    || viewModel.hasNextPage() && viewModel.isNextPageReady())) {
                showNoNextToast();
                return;
            }
            ThreeImagesViewer threeImagesViewer = binding.viewer;
            if (threeImagesViewer.scroller.isFinished()) {
                // In left-to-right order the next page lies to the right. With targetX 1080 and
                // width 1080, the viewer animates to 2160 with direction argument 1.
                int scrollX = threeImagesViewer.targetX + threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.animateTo(scrollX, threeImagesViewer.duration, 1);
                threeImagesViewer.targetX = scrollX;
            }
        }
    }

    /**
     * Mirrors pageDown for going back. The test is only hasPrevious or the turn toward the earlier
     * side. For the same reading direction, the scroll goes the opposite way to pageDown's.
     */
    public final void pageUp() {
        PicViewModel picViewModel = viewModel;
        if (picViewModel.isLocked()) {
            return;
        }
        if (isTapMode()) {
            previousPage();
            return;
        }
        if (!SettingsStore.settings().smoothTurn) {
            previousPage();
            return;
        }
        // In left-to-right order going back scrolls one width left. Here canTurnLeft, not
        // canTurnRight, is the fallback when there is no previous page.
        if (!viewModel.getDirectionState().rtl) {
            if (!viewModel.hasPrevious() && !viewModel.canTurnLeft()) {
                showNoPreviousToast();
                return;
            }
            ThreeImagesViewer threeImagesViewer = binding.viewer;
            if (threeImagesViewer.scroller.isFinished()) {
                int scrollX = threeImagesViewer.targetX - threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.animateTo(scrollX, threeImagesViewer.duration, 0);
                threeImagesViewer.targetX = scrollX;
            }
        } else {
            // In right-to-left order the earlier page lies to the right, so the fallback is
            // canTurnRight and the scroll adds one width.
            if (!viewModel.hasPrevious() && !viewModel.canTurnRight()) {
                showNoPreviousToast();
                return;
            }
            ThreeImagesViewer threeImagesViewer = binding.viewer;
            if (threeImagesViewer.scroller.isFinished()) {
                int scrollX = threeImagesViewer.targetX + threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.animateTo(scrollX, threeImagesViewer.duration, 1);
                threeImagesViewer.targetX = scrollX;
            }
        }
    }

    public final int currentPage() {
        return viewModel.currentIndex();
    }

    public final PicViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Starts a single-pointer gesture: it records the raw position and time, arms tracking and
     * clears multiTouch. dragging keeps its value until an up is handled.
     */
    public final void recordDown(MotionEvent motionEvent) {
        this.downX = motionEvent.getRawX();
        this.downY = motionEvent.getRawY();
        this.downTime = motionEvent.getEventTime();
        this.tracking = true;
        this.multiTouch = false;
    }

    /**
     * Returns false while no manager has been created, otherwise whatever the manager's isActive
     * reports.
     */
    public final boolean isZoomMode() {
        ZoomModeManager zoomModeManager = this.zoomModeManager;
        return zoomModeManager != null && zoomModeManager.isActive();
    }

    /**
     * Jumps to a zero-based page. If the page differs from pageIndex, it empties the queue so only
     * the target page is queued, then resets and reloads the viewer's second and third slots and
     * reloads all three. Whether or not the page changed, it ends by flipping controlsVisible.
     */
    public final void goToPage(int destPageNumber) {
        // Reads the viewer's current slot order before anything changes. reload gets all three
        // indices, but only second and third are reset and reloaded with null first.
        ThreeImagesIndex index = binding.viewer.getThreeImageViewsIndex();
        PicViewModel picViewModel = viewModel;
        int first = ((Number) index.first).intValue();
        int second = ((Number) index.second).intValue();
        int third = ((Number) index.third).intValue();
        // No queue work is done when the target equals pageIndex, so choosing the current page
        // only flips the controls.
        if (picViewModel.pageIndex != destPageNumber) {
            picViewModel.pageIndex = destPageNumber;
            ImageQueue imageQueue = picViewModel.imageQueue2;
            // Releases slot indices 0 through 5. Read and write positions are then rewound to 0,
            // loadedCount is zeroed and size is set to 1, so slot 0, which receives
            // destPageNumber, is the only queued entry.
            for (int slot = 0; slot < 6; slot++) {
                imageQueue.release(slot);
            }
            imageQueue.readPos = 0;
            imageQueue.writePos = 0;
            imageQueue.loadedCount = 0;
            imageQueue.size = 1;
            imageQueue.slots[0].page = destPageNumber;
            picViewModel.resetSlot(second);
            picViewModel.resetSlot(third);
            picViewModel.loadSlot(second, null);
            picViewModel.loadSlot(third, null);
            picViewModel.reload(first, second, third);
        }
        // Uses the same code as toggleControls but without its zoomActive check, so it runs even
        // after a page change.
        z_2 liveValue = viewModel.controlsVisible;
        liveValue.g(!Boolean.TRUE.equals(liveValue.d()));
    }

    /**
     * Turns one-based text typed by the user into a zero-based index, so "5" goes to index 4.
     * Empty text does nothing. Any exception, from parsing or from the jump, is caught and its
     * message is passed to errorMessage.
     */
    public final void goToPage(TextView textView) {
        try {
            String obj = textView.getText().toString();
            if (!"".equals(obj)) {
                goToPage(Integer.parseInt(obj) - 1);
            }
        } catch (Exception e2) {
            // String.valueOf keeps this non-null: an exception without a message produces the text
            // "null".
            String valueOf = String.valueOf(e2.getMessage());
            viewModel.errorMessage.f(valueOf);
        }
    }

    /**
     * Turns one page forward at once, without the drag animation. In right-to-left order forward
     * is turnLeft, otherwise turnRight. The availability test is the same expression pageDown and
     * the swipe code use, and a toast replaces the turn when it fails.
     */
    public final void nextPage() {
        if (viewModel.getDirectionState().rtl) {
            if (!(viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnRight())
                    || viewModel.canTurnLeft()
                    || viewModel.hasNextPage() && viewModel.isNextPageReady())) {
                showNoNextToast();
                return;
            }
            binding.viewer.turnLeft();
            return;
        }
        // Left-to-right forward test: (hasNextInQueue and (isNextLoaded or canTurnLeft)) or
        // canTurnRight or (hasNextPage and isNextPageReady).
        if (!(viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnLeft())
                || viewModel.canTurnRight()
                || viewModel.hasNextPage() && viewModel.isNextPageReady())) {
            showNoNextToast();
            return;
        }
        binding.viewer.turnRight();
    }

    /**
     * Attaches seven ObserverAdapter instances, tagged 0 to 6, to the model's three page fields,
     * zoom, progress, loading and toast fields, with this activity as first argument. It also
     * sends the viewer's page-turn callbacks here. In onCreate it is called only on the restore
     * path.
     */
    public final void observeViewModel() {
        viewModel.firstPage.e(this, new ObserverAdapter(this, 0));
        viewModel.secondPage.e(this, new ObserverAdapter(this, 1));
        viewModel.thirdPage.e(this, new ObserverAdapter(this, 2));
        binding.viewer.setTurnToPageListener(this);
        // The viewer's minimum slop is a fifth of the model's screen width, so 1080 gives 216
        // pixels.
        int minSlop = viewModel.screenWidth / 5;
        binding.viewer.setMinSlop(minSlop);
        viewModel.zoomActive.e(this, new ObserverAdapter(this, 3));
        viewModel.progressText.e(this, new ObserverAdapter(this, 4));
        viewModel.loadingState.e(this, new ObserverAdapter(this, 5));
        viewModel.toastMessage.e(this, new ObserverAdapter(this, 6));
    }

    /**
     * Called by the viewer after a leftward turn. indexPair.first goes to moveTo, and second is
     * the slot refilled afterwards. In right-to-left order a left turn is forward, and in
     * left-to-right order it is backward. Each direction has its own refill test and its own
     * pending field for when moveTo refuses.
     */
    public final void onTurnedToLeft(IndexPair indexPair) {
        PicViewModel picViewModel = viewModel;
        boolean rtl = picViewModel.getDirectionState().rtl;
        Object first = indexPair.first;
        Object second = indexPair.second;
        if (rtl) {
            // The queue is synced only on the forward path, and before moveTo, which is passed
            // false for preload here.
            picViewModel.syncQueue();
            if (picViewModel.moveTo(((Number) first).intValue(), false)) {
                // This forward test checks hasPage(pageIndex + 1) where nextPage uses hasNextPage.
                // It runs after moveTo has succeeded. If it passes, the slot gets the next page;
                // otherwise loadSlot with null.
                if (picViewModel.hasNextInQueue() && (picViewModel.isNextLoaded() || picViewModel.canTurnRight())
                        || picViewModel.canTurnLeft()
                        || picViewModel.hasPage(picViewModel.pageIndex + 1) && picViewModel.isNextPageReady()) {
                    picViewModel.loadNextSlot(((Number) second).intValue());
                } else {
                    picViewModel.loadSlot(((Number) second).intValue(), null);
                }
                // onPageChanged is called only after a successful move, with the model's pageIndex
                // at that point.
                picViewModel.onPageChanged(picViewModel.pageIndex);
            } else {
                // When moveTo refuses, the slot to refill is stored in pendingNext, and neither
                // loading nor onPageChanged happens now.
                picViewModel.pendingNext = ((Number) second).intValue();
            }
        } else {
            // Backward path: shouldPreload decides the moveTo preload argument, where the forward
            // path always passes false.
            boolean preload = picViewModel.shouldPreload();
            if (picViewModel.moveTo(((Number) first).intValue(), preload)) {
                if (!picViewModel.hasPrevious() && !picViewModel.canTurnLeft()) {
                    picViewModel.loadSlot(((Number) second).intValue(), null);
                } else {
                    picViewModel.loadPreviousSlot(((Number) second).intValue());
                }
                picViewModel.onPageChanged(picViewModel.pageIndex);
            } else {
                // A refused backward move stores the slot in pendingPrevious, the backward
                // counterpart of pendingNext.
                picViewModel.pendingPrevious = ((Number) second).intValue();
            }
        }
    }

    /**
     * Mirrors onTurnedToLeft. A right turn is forward in left-to-right order and backward in
     * right-to-left order, and canTurnLeft and canTurnRight swap places in the tests.
     */
    public final void onTurnedToRight(IndexPair indexPair) {
        PicViewModel picViewModel = viewModel;
        boolean rtl = picViewModel.getDirectionState().rtl;
        Object first = indexPair.first;
        Object second = indexPair.second;
        if (!rtl) {
            picViewModel.syncQueue();
            if (picViewModel.moveTo(((Number) first).intValue(), false)) {
                if (picViewModel.hasNextInQueue() && (picViewModel.isNextLoaded() || picViewModel.canTurnLeft())
                        || picViewModel.canTurnRight()
                        || picViewModel.hasPage(picViewModel.pageIndex + 1) && picViewModel.isNextPageReady()) {
                    picViewModel.loadNextSlot(((Number) second).intValue());
                } else {
                    picViewModel.loadSlot(((Number) second).intValue(), null);
                }
                picViewModel.onPageChanged(picViewModel.pageIndex);
            } else {
                picViewModel.pendingNext = ((Number) second).intValue();
            }
        } else {
            // In right-to-left order a right turn goes back, so the refill test falls back on
            // canTurnRight here, where the left-turn handler uses canTurnLeft.
            boolean preload = picViewModel.shouldPreload();
            if (picViewModel.moveTo(((Number) first).intValue(), preload)) {
                if (!picViewModel.hasPrevious() && !picViewModel.canTurnRight()) {
                    picViewModel.loadSlot(((Number) second).intValue(), null);
                } else {
                    picViewModel.loadPreviousSlot(((Number) second).intValue());
                }
                picViewModel.onPageChanged(picViewModel.pageIndex);
            } else {
                picViewModel.pendingPrevious = ((Number) second).intValue();
            }
        }
    }

    /**
     * Classifies a tap by downX against the thirds set in onCreate. With width 1080, leftZone is
     * 360 and rightZone 720. x at or below 360 goes back in left-to-right order and forward in
     * right-to-left order, x at or above 720 does the reverse, and anything strictly between
     * toggles the controls. A locked model ignores every tap.
     */
    public final void handleTap() {
        if (viewModel.isLocked()) {
            return;
        }
        // Uses the down position, not where the finger lifted. Callers only get here when the
        // movement stayed under touchSlop.
        float x = downX;
        float left = leftZone;
        if (x <= left) {
            // When turnMode is "0", taps on the side zones do nothing. The middle band still
            // toggles the controls.
            if ("0".equals(SettingsStore.settings().turnMode)) {
                return;
            }
            if (viewModel.getDirectionState().rtl) {
                nextPage();
            } else {
                previousPage();
            }
        } else {
            float right = rightZone;
            if (x >= right) {
                if ("0".equals(SettingsStore.settings().turnMode)) {
                    return;
                }
                if (viewModel.getDirectionState().rtl) {
                    previousPage();
                } else {
                    nextPage();
                }
            } else if (left < x && x < right) {
                // A centre tap only toggles the controls, and toggleControls itself does nothing
                // while zoom is active.
                toggleControls();
            }
        }
    }

    /**
     * Turns one page back at once. Left-to-right order uses turnLeft and right-to-left order
     * turnRight. Going back is allowed when the model has a previous page or can turn toward that
     * side; otherwise a toast is shown.
     */
    public final void previousPage() {
        if (!viewModel.getDirectionState().rtl) {
            if (!viewModel.hasPrevious() && !viewModel.canTurnLeft()) {
                showNoPreviousToast();
                return;
            }
            binding.viewer.turnLeft();
            return;
        }
        if (!viewModel.hasPrevious() && !viewModel.canTurnRight()) {
            showNoPreviousToast();
            return;
        }
        binding.viewer.turnRight();
    }

    /**
     * Android layout direction 1 is right-to-left and 0 is left-to-right, so the seek bar's start
     * side follows the reading direction.
     */
    public final void updateSeekBarDirection() {
        if (viewModel.getDirectionState().rtl) {
            binding.pageSeekBar.setLayoutDirection(1);
        } else {
            binding.pageSeekBar.setLayoutDirection(0);
        }
    }

    /**
     * Receives a zero-based page and passes it to goToPage, which also flips controlsVisible.
     */
    @Override
    public final void onPageSelected(int page) {
        goToPage(page);
    }

    /**
     * Stores an entry of the form "page/count|millis" under filePath. With pageIndex 4, 120 pages
     * and time T it stores "5/120|T". It then sets the activity result: the caller's Pos extra
     * when given, otherwise the file path, with result code -1, RESULT_OK.
     */
    public final void saveProgress() {
        Intent intent = new Intent();
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(viewModel.pageIndex + 1));
        sb.append("/");
        BookInfo bookInfo = viewModel.bookInfo;
        // A null bookInfo records 0 as the page count, so the entry becomes, for example, "5/0|T".
        sb.append(bookInfo != null ? bookInfo.pageCount() : 0);
        String sb2 = sb.toString();
        String valueOf = String.valueOf(System.currentTimeMillis());
        // -1 marks a missing Pos extra. A caller that really sends -1 gets the FilePath result
        // instead.
        int intExtra = getIntent().getIntExtra("Pos", -1);
        if (-1 != intExtra) {
            intent.putExtra("Pos", intExtra);
        } else {
            intent.putExtra("FilePath", this.filePath);
        }
        // setResult only records the result. It is delivered when the activity finishes, which
        // onBackPressed does right after saving.
        setResult(-1, intent);
        String str = this.filePath;
        String str2 = sb2 + "|" + valueOf;
        // The progress entry is written first, and then select is called with the settings'
        // current value.
        SettingsStore.progress().put(str, str2);
        SettingsStore.progress().select(SettingsStore.settings().current);
    }

    /**
     * Picks one of two flag sets that differ by 4, depending on show, and ORs in 2 when
     * showNavigation is false. show and showNavigation both false give 5892 | 2 = 5894; show true
     * with navigation gives 5888. The result replaces the decor view's whole system UI visibility.
     */
    public final void setFullscreenUi(boolean show, boolean showNavigation) {
        int flags;
        if (!show) {
            flags = 5892;
        } else {
            flags = 5888;
        }
        int visibility = !showNavigation ? flags | 2 : flags;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Maps modes 0 to 3 to four drawables. Any other value leaves the current icon. onCreate
     * passes the stored mode, whose preference default is 3.
     */
    public final void updateModeIcon(int mode) {
        if (mode == 0) {
            binding.ivMode.setImageResource(2131230971);
        } else if (mode == 1) {
            binding.ivMode.setImageResource(2131230842);
        } else if (mode == 2) {
            binding.ivMode.setImageResource(2131230841);
        } else if (mode == 3) {
            binding.ivMode.setImageResource(2131230843);
        }
    }

    /**
     * Does nothing while zoomActive holds TRUE. Otherwise it passes the negation of
     * controlsVisible's current value. A null value counts as not TRUE, so the first call passes
     * true.
     */
    public final void toggleControls() {
        if (Boolean.TRUE.equals(viewModel.zoomActive.d())) {
            return;
        }
        z_2 liveValue = viewModel.controlsVisible;
        liveValue.g(!Boolean.TRUE.equals(liveValue.d()));
    }

    /**
     * Handles events with more than one pointer while not dragging. Masking with 255 removes the
     * pointer index bits, so pointer-down (5) is recognised whichever index the new pointer gets.
     */
    public final void handleMultiTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction() & 255;
        // Action 0 (down) only refreshes the start point and does not arm tracking the way
        // recordDown does.
        if (action == 0) {
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            return;
        }
        // A second pointer ends tap tracking, marks the gesture as multi-touch and records the
        // starting spread from pointer 1's raw position.
        if (action == 5) {
            Utils.log("twoPointersTouch", "ACTION_POINTER_DOWN");
            this.tracking = false;
            this.multiTouch = true;
            this.secondX = motionEvent.getRawX(1);
            this.secondY = motionEvent.getRawY(1);
            double dx = Math.pow(this.secondX - this.downX, 2.0d);
            // Euclidean distance between the pointers: a down at (100, 500) and a second pointer
            // at (400, 900) give dx 300 and dy 400, so 500.
            this.pinchStartDistance = (float) Math.sqrt(Math.pow(this.secondY - this.downY, 2.0d) + dx);
            return;
        }
        // On a move (2), growth is the current spread minus the starting spread. The zoom focus
        // still uses the positions from the second pointer's down, not the current ones.
        if (action == 2) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            float rawX2 = motionEvent.getRawX(1);
            float rawY2 = motionEvent.getRawY(1);
            float startDistance = this.pinchStartDistance;
            double dx = Math.pow(rawX2 - rawX, 2.0d);
            float growth = (float) Math.sqrt(Math.pow(rawY2 - rawY, 2.0d) + dx) - startDistance;
            // Computed once from the model's screen height: 1920 / 15 = 128 pixels.
            if (this.zoomThreshold == 0) {
                this.zoomThreshold = viewModel.screenHeight / 15;
            }
            // Pinching inward gives negative growth and never enters zoom, and neither does any
            // spread once zoom is active. A spread from 500 to 650 gives growth 150, above 128, so
            // it enters.
            if (growth <= this.zoomThreshold || isZoomMode()) {
                return;
            }
            Utils.log("twoPointersTouch", "!isEnteredZoomMode()");
            // The zoom focus is the midpoint of the two pointers' down positions: (100, 500) and
            // (400, 900) give (250, 700).
            float f = 2;
            float centerX = (this.downX + this.secondX) / f;
            float centerY = (this.downY + this.secondY) / f;
            PicViewModel picViewModel = viewModel;
            PreloadManager preloadManager = picViewModel.preloadManager;
            // preloadManager.slot picks which of the three slot bitmaps to zoom. A value outside 0
            // to 2 throws IllegalArgumentException.
            int slot = preloadManager.slot;
            z_2 bitmapData;
            if (slot == 0) {
                bitmapData = picViewModel.firstBitmap;
            } else if (slot == 1) {
                bitmapData = picViewModel.secondBitmap;
            } else if (slot == 2) {
                bitmapData = picViewModel.thirdBitmap;
            } else {
                throw new IllegalArgumentException(slot + " is illegal");
            }
            Bitmap d = (Bitmap) bitmapData.d();
            // No zoom while the chosen slot has no bitmap.
            if (d == null) {
                return;
            }
            // The manager is built once, from the image view in binding and the overlay views in
            // zoomModeBinding. Its last argument is 1 in tap mode and 0 otherwise and is fixed at
            // creation, so a later change of tapMode does not reach an existing manager.
            if (this.zoomModeManager == null) {
                ZoomModeManager zoomModeManager;
                if (isTapMode()) {
                    ImageView imageView = binding.ivExtra;
                    AppCompatSeekBar appCompatSeekBar = zoomModeBinding.zoomBar;
                    FrameLayout frameLayout = zoomModeBinding.flZoomPercentage;
                    TextView textView = zoomModeBinding.zoomPercentage;
                    FrameLayout frameLayout2 = zoomModeBinding.flZoomRatio;
                    TextView textView2 = zoomModeBinding.zoomRatio;
                    ImageView imageView2 = zoomModeBinding.exitZoom;
                    ImageView imageView3 = zoomModeBinding.resetFocus;
                    zoomModeManager = new ZoomModeManager(this, imageView, appCompatSeekBar, frameLayout, textView, frameLayout2, textView2, imageView2, imageView3, 1);
                } else {
                    ImageView imageView4 = binding.ivExtra;
                    AppCompatSeekBar appCompatSeekBar2 = zoomModeBinding.zoomBar;
                    FrameLayout frameLayout3 = zoomModeBinding.flZoomPercentage;
                    TextView textView3 = zoomModeBinding.zoomPercentage;
                    FrameLayout frameLayout4 = zoomModeBinding.flZoomRatio;
                    TextView textView4 = zoomModeBinding.zoomRatio;
                    ImageView imageView5 = zoomModeBinding.exitZoom;
                    ImageView imageView6 = zoomModeBinding.resetFocus;
                    zoomModeManager = new ZoomModeManager(this, imageView4, appCompatSeekBar2, frameLayout3, textView3, frameLayout4, textView4, imageView5, imageView6, 0);
                }
                this.zoomModeManager = zoomModeManager;
            }
            // Enters zoom on the slot's bitmap, centred on the midpoint computed above.
            this.zoomModeManager.enter(d, centerX, centerY);
        }
    }

    /**
     * Back first leaves zoom mode and does nothing else. Only when not zoomed does it save
     * progress and finish, so the result is set before the activity closes.
     */
    @Override
    public final void onBackPressed() {
        if (isZoomMode()) {
            zoomModeManager.exit();
            return;
        }
        saveProgress();
        finish();
    }

    /**
     * Everything runs inside one catch that rethrows through rethrow. This lets the load task's
     * failure cause, a Throwable, leave onCreate unwrapped. Views are looked up one by one, and a
     * missing one aborts creation with a NullPointerException that names its resource.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            View inflate = getLayoutInflater().inflate(2131492894, null, false);
            // i holds the id being checked and moves to the next id only after a successful
            // lookup, so the final throw names the first view that was absent.
            int i = 2131296359;
            ImageView imageView = (ImageView) SettingsStore.findChildViewById(inflate, 2131296359);
            if (imageView != null) {
                i = 2131296378;
                WeakConstraintLayout weakConstraintLayout = (WeakConstraintLayout) SettingsStore.findChildViewById(inflate, 2131296378);
                if (weakConstraintLayout != null) {
                    i = 2131296394;
                    Button button = (Button) SettingsStore.findChildViewById(inflate, 2131296394);
                    if (button != null) {
                        i = 2131296452;
                        LinearLayout linearLayout = (LinearLayout) SettingsStore.findChildViewById(inflate, 2131296452);
                        if (linearLayout != null) {
                            i = 2131296465;
                            TextView textView = (TextView) SettingsStore.findChildViewById(inflate, 2131296465);
                            if (textView != null) {
                                i = 2131296513;
                                ThreeImagesViewer threeImagesViewer = (ThreeImagesViewer) SettingsStore.findChildViewById(inflate, 2131296513);
                                if (threeImagesViewer != null) {
                                    i = 2131296524;
                                    ImageView imageView2 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296524);
                                    if (imageView2 != null) {
                                        i = 2131296525;
                                        ImageView imageView3 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296525);
                                        if (imageView3 != null) {
                                            i = 2131296526;
                                            ImageView imageView4 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296526);
                                            if (imageView4 != null) {
                                                i = 2131296527;
                                                ImageView imageView5 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296527);
                                                if (imageView5 != null) {
                                                    i = 2131296528;
                                                    ImageView imageView6 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296528);
                                                    if (imageView6 != null) {
                                                        i = 2131296529;
                                                        ImageView imageView7 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296529);
                                                        if (imageView7 != null) {
                                                            i = 2131296578;
                                                            ConstraintLayout constraintLayout = (ConstraintLayout) SettingsStore.findChildViewById(inflate, 2131296578);
                                                            if (constraintLayout != null) {
                                                                i = 2131296661;
                                                                ImageView imageView8 = (ImageView) SettingsStore.findChildViewById(inflate, 2131296661);
                                                                if (imageView8 != null) {
                                                                    i = 2131296681;
                                                                    ProgressBar progressBar = (ProgressBar) SettingsStore.findChildViewById(inflate, 2131296681);
                                                                    if (progressBar != null) {
                                                                        i = 2131296729;
                                                                        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) SettingsStore.findChildViewById(inflate, 2131296729);
                                                                        if (appCompatSeekBar != null) {
                                                                            i = 2131296839;
                                                                            TextView textView2 = (TextView) SettingsStore.findChildViewById(inflate, 2131296839);
                                                                            if (textView2 != null) {
                                                                                i = 2131296840;
                                                                                TextView textView3 = (TextView) SettingsStore.findChildViewById(inflate, 2131296840);
                                                                                if (textView3 != null) {
                                                                                    i = 2131296841;
                                                                                    TextView textView4 = (TextView) SettingsStore.findChildViewById(inflate, 2131296841);
                                                                                    if (textView4 != null) {
                                                                                        i = 2131296842;
                                                                                        TextView textView5 = (TextView) SettingsStore.findChildViewById(inflate, 2131296842);
                                                                                        if (textView5 != null) {
                                                                                            i = 2131296843;
                                                                                            TextView textView6 = (TextView) SettingsStore.findChildViewById(inflate, 2131296843);
                                                                                            if (textView6 != null) {
                                                                                                i = 2131296844;
                                                                                                TextView textView7 = (TextView) SettingsStore.findChildViewById(inflate, 2131296844);
                                                                                                if (textView7 != null) {
                                                                                                    // The inflated view is itself the binding's
                                                                                                    // ConstraintLayout root. The zoom overlay views are
                                                                                                    // then looked up inside it, with i2 tracking those
                                                                                                    // ids the same way.
                                                                                                    ConstraintLayout root = (ConstraintLayout) inflate;
                                                                                                    this.binding = new PicBinding(root, imageView, weakConstraintLayout, button, linearLayout, textView, threeImagesViewer, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, constraintLayout, imageView8, progressBar, appCompatSeekBar, textView2, textView3, textView4, textView5, textView6, textView7);
                                                                                                    int i2 = 2131296454;
                                                                                                    ImageView imageView10 = (ImageView) SettingsStore.findChildViewById(root, 2131296454);
                                                                                                    if (imageView10 != null) {
                                                                                                        i2 = 2131296476;
                                                                                                        FrameLayout frameLayout = (FrameLayout) SettingsStore.findChildViewById(root, 2131296476);
                                                                                                        if (frameLayout != null) {
                                                                                                            i2 = 2131296477;
                                                                                                            FrameLayout frameLayout2 = (FrameLayout) SettingsStore.findChildViewById(root, 2131296477);
                                                                                                            if (frameLayout2 != null) {
                                                                                                                i2 = 2131296698;
                                                                                                                ImageView imageView11 = (ImageView) SettingsStore.findChildViewById(root, 2131296698);
                                                                                                                if (imageView11 != null) {
                                                                                                                    i2 = 2131296875;
                                                                                                                    AppCompatSeekBar appCompatSeekBar2 = (AppCompatSeekBar) SettingsStore.findChildViewById(root, 2131296875);
                                                                                                                    if (appCompatSeekBar2 != null) {
                                                                                                                        i2 = 2131296876;
                                                                                                                        TextView textView8 = (TextView) SettingsStore.findChildViewById(root, 2131296876);
                                                                                                                        if (textView8 != null) {
                                                                                                                            i2 = 2131296877;
                                                                                                                            TextView textView9 = (TextView) SettingsStore.findChildViewById(root, 2131296877);
                                                                                                                            if (textView9 != null) {
                                                                                                                                this.zoomModeBinding = new ZoomModeBinding(imageView10, frameLayout, frameLayout2, imageView11, appCompatSeekBar2, textView8, textView9);
                                                                                                                                setContentView(binding.root);
                                                                                                                                // Mode 0 is Context.MODE_PRIVATE.
                                                                                                                                SharedPreferences sharedPreferences = getSharedPreferences(PrefsKeys.defaultName(this), 0);
                                                                                                                                this.prefs = sharedPreferences;
                                                                                                                                // An absent FileType extra becomes the text "null"
                                                                                                                                // the same way as filePath. fileType is only passed
                                                                                                                                // to LoadTask.
                                                                                                                                this.filePath = String.valueOf(getIntent().getStringExtra("FilePath"));
                                                                                                                                String fileType = String.valueOf(getIntent().getStringExtra("FileType"));
                                                                                                                                // Starts with the hidden flag set and navigation
                                                                                                                                // hidden, giving 5894.
                                                                                                                                setFullscreenUi(false, false);
                                                                                                                                // The model's initialized flag, not
                                                                                                                                // savedInstanceState, decides the branch below: an
                                                                                                                                // already initialized model skips the load and is
                                                                                                                                // restored instead.
                                                                                                                                this.viewModel = (PicViewModel) new UiHelper((ViewModelStoreOwner) this).get(PicViewModel.class);
                                                                                                                                this.viewModel.orientation = Resources.getSystem().getConfiguration().orientation;
                                                                                                                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                                                                                                                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                                                                                                                                this.screenWidth = displayMetrics.widthPixels;
                                                                                                                                this.screenHeight = displayMetrics.heightPixels;
                                                                                                                                PicViewModel picViewModel2 = this.viewModel;
                                                                                                                                // First setup: rtl defaults to false, mode to 3,
                                                                                                                                // option to 2 and percent to 50. The keys are string
                                                                                                                                // resources, and the four values form a new
                                                                                                                                // DirectionState.
                                                                                                                                if (!picViewModel2.initialized) {
                                                                                                                                    SharedPreferences preferences = this.prefs;
                                                                                                                                    boolean rtl = preferences.getBoolean(getString(2131820668), false);
                                                                                                                                    int mode = preferences.getInt(getString(2131820665), 3);
                                                                                                                                    int option = preferences.getInt(getString(2131820680), 2);
                                                                                                                                    int percent = preferences.getInt(getString(2131820679), 50);
                                                                                                                                    DirectionState directionState = new DirectionState();
                                                                                                                                    directionState.rtl = rtl;
                                                                                                                                    directionState.mode = mode;
                                                                                                                                    directionState.option = option;
                                                                                                                                    directionState.percent = percent;
                                                                                                                                    picViewModel2.directionState = directionState;
                                                                                                                                    updateOrientation();
                                                                                                                                    // The model is initialised before the load task is
                                                                                                                                    // created and run.
                                                                                                                                    this.viewModel.init(true);
                                                                                                                                    // Runs the load task on this thread and blocks until it completes
                                                                                                                                    LoadTask loadTask = new LoadTask(this, fileType, null);
                                                                                                                                    // This thread is the one parked below, so onCreate
                                                                                                                                    // does not return until the task completes or the
                                                                                                                                    // thread is interrupted.
                                                                                                                                    Thread thread = Thread.currentThread();
                                                                                                                                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                                                                                                                                    EventLoop eventLoop = EventLoopSource.current();
                                                                                                                                    Boolean initial = Boolean.FALSE;
                                                                                                                                    boolean isNew = initial;
                                                                                                                                    // isNew is the constant false, so the event loop is
                                                                                                                                    // used as the context unless folding it with
                                                                                                                                    // ANY_COPYABLE, starting from false, returns true.
                                                                                                                                    // In that case COPY_ELEMENTS folds its elements onto
                                                                                                                                    // EmptyContext.
                                                                                                                                    boolean hasCopyable = (Boolean) eventLoop.fold(initial, ContextKeys.ANY_COPYABLE);
                                                                                                                                    CoroutineCtx loopContext;
                                                                                                                                    if (!isNew && !hasCopyable) {
                                                                                                                                        loopContext = eventLoop;
                                                                                                                                    } else {
                                                                                                                                        CoroutineCtx empty = EmptyContext.INSTANCE;
                                                                                                                                        loopContext = (CoroutineCtx) (hasCopyable ? eventLoop.fold(empty, ContextKeys.COPY_ELEMENTS) : eventLoop);
                                                                                                                                        empty.plus(loopContext);
                                                                                                                                    }
                                                                                                                                    Interceptor dispatcher = DispatcherHolder.DEFAULT;
                                                                                                                                    // DispatcherHolder.DEFAULT is added only when the
                                                                                                                                    // context is not already that dispatcher and has no
                                                                                                                                    // interceptor element, so an existing interceptor
                                                                                                                                    // takes precedence.
                                                                                                                                    CoroutineCtx coroutineContext = loopContext != dispatcher && loopContext.get(interceptorKey) == null
                                                                                                                                            ? loopContext.plus(dispatcher) : loopContext;
                                                                                                                                    BlockingCoroutine coroutine = new BlockingCoroutine(coroutineContext, thread, eventLoop);
                                                                                                                                    // Launches loadTask with the coroutine as both
                                                                                                                                    // receiver and completion, so its state records the
                                                                                                                                    // task's outcome.
                                                                                                                                    coroutine.start(1, coroutine, loadTask);
                                                                                                                                    EventLoop blockingLoop = coroutine.eventLoop;
                                                                                                                                    // The loop's use count is raised for the wait and
                                                                                                                                    // lowered in the finally block, so it stays balanced
                                                                                                                                    // whether the wait ends normally, by interrupt or by
                                                                                                                                    // exception.
                                                                                                                                    if (blockingLoop != null) {
                                                                                                                                        blockingLoop.incrementUseCount(false);
                                                                                                                                    }
                                                                                                                                    waiting: {
                                                                                                                                        try {
                                                                                                                                            // Each pass processes one event and gets back how
                                                                                                                                            // long to park. Without a loop it parks for
                                                                                                                                            // Long.MAX_VALUE until unparked. The wait ends as
                                                                                                                                            // soon as the state is no longer a SuspendMarker.
                                                                                                                                            while (!Thread.interrupted()) {
                                                                                                                                                long parkNanos = blockingLoop != null ? blockingLoop.processNextEvent() : Long.MAX_VALUE;
                                                                                                                                                if (!(coroutine.getState() instanceof SuspendMarker)) {
                                                                                                                                                    break waiting;
                                                                                                                                                }
                                                                                                                                                // Parks with the coroutine as blocker. An unpark or
                                                                                                                                                // an interrupt wakes the thread to check again.
                                                                                                                                                LockSupport.parkNanos(coroutine, parkNanos);
                                                                                                                                            }
                                                                                                                                            // Reached only through Thread.interrupted(), which
                                                                                                                                            // also clears the flag. The coroutine is cancelled
                                                                                                                                            // with the same exception that is then thrown and
                                                                                                                                            // passed on by the outer catch.
                                                                                                                                            InterruptedException interrupted = new InterruptedException();
                                                                                                                                            coroutine.cancelWith(interrupted);
                                                                                                                                            throw interrupted;
                                                                                                                                        } finally {
                                                                                                                                            if (blockingLoop != null) {
                                                                                                                                                blockingLoop.decrementUseCount(false);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                    // After completion the state is unboxed. A
                                                                                                                                    // FailureResult carries the task's exception, thrown
                                                                                                                                    // here before initialized is set, so a failed load
                                                                                                                                    // leaves the model uninitialized.
                                                                                                                                    Object result = ResultUnwrapper.unbox(coroutine.getState());
                                                                                                                                    FailureResult failure;
                                                                                                                                    if (result instanceof FailureResult) {
                                                                                                                                        failure = (FailureResult) result;
                                                                                                                                    } else {
                                                                                                                                        failure = null;
                                                                                                                                    }
                                                                                                                                    if (failure != null) {
                                                                                                                                        throw failure.cause;
                                                                                                                                    }
                                                                                                                                    // Set only after a successful load, so a later
                                                                                                                                    // onCreate with the same model takes the restore
                                                                                                                                    // branch.
                                                                                                                                    this.viewModel.initialized = true;
                                                                                                                                } else {
                                                                                                                                    // Restore branch: views are rebuilt only if the
                                                                                                                                    // model recorded a load, with slot order 1, 0, 2,
                                                                                                                                    // and the observers are attached afterwards either
                                                                                                                                    // way.
                                                                                                                                    updateOrientation();
                                                                                                                                    PicViewModel restoredModel = this.viewModel;
                                                                                                                                    if (!restoredModel.hasLoaded) {
                                                                                                                                        restoredModel = null;
                                                                                                                                    }
                                                                                                                                    if (restoredModel != null) {
                                                                                                                                        restoredModel.restoreViews(new ThreeImagesIndex(1, 0, 2));
                                                                                                                                    }
                                                                                                                                    observeViewModel();
                                                                                                                                }
                                                                                                                                // The title is whatever Utils.fileNameOf returns for
                                                                                                                                // filePath. An empty path leaves the title unset.
                                                                                                                                if (!"".equals(this.filePath)) {
                                                                                                                                    binding.tvTitle.setText(Utils.fileNameOf(this.filePath));
                                                                                                                                }
                                                                                                                                // The direction button and mode icon are set from
                                                                                                                                // the model's DirectionState, which exists on both
                                                                                                                                // branches by this point.
                                                                                                                                if (this.viewModel.getDirectionState().rtl) {
                                                                                                                                    binding.btnDirection.setImageResource(2131230868);
                                                                                                                                } else {
                                                                                                                                    binding.btnDirection.setImageResource(2131230867);
                                                                                                                                }
                                                                                                                                updateModeIcon(this.viewModel.getDirectionState().mode);
                                                                                                                                // Tap zones are thirds of the real screen width:
                                                                                                                                // 1080 gives leftZone 360 and rightZone 720. Integer
                                                                                                                                // division gives, for example, 1081 / 3 = 360 and
                                                                                                                                // 721.
                                                                                                                                this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                                                                                                                                int width = this.screenWidth;
                                                                                                                                this.leftZone = width / 3;
                                                                                                                                this.rightZone = width - this.leftZone;
                                                                                                                                // touchArea and clPreview share onTouch. The other
                                                                                                                                // controls get ClickListener variants tagged 0 to 9,
                                                                                                                                // and the seek bar gets listener variant 3.
                                                                                                                                binding.touchArea.setOnTouchListener(this);
                                                                                                                                binding.clOverlay.setOnClickListener(new ClickListener(this, 0));
                                                                                                                                binding.llScroll.setOnClickListener(new ClickListener(this, 1));
                                                                                                                                binding.btnDirection.setOnClickListener(new ClickListener(this, 2));
                                                                                                                                binding.ivMode.setOnClickListener(new ClickListener(this, 3));
                                                                                                                                binding.pageSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3, this));
                                                                                                                                binding.clPreview.setOnTouchListener(this);
                                                                                                                                binding.ivToolFirst.setOnClickListener(new ClickListener(this, 4));
                                                                                                                                binding.ivToolSecond.setOnClickListener(new ClickListener(this, 5));
                                                                                                                                binding.ivToolThird.setOnClickListener(new ClickListener(this, 6));
                                                                                                                                binding.ivToolFourth.setOnClickListener(new ClickListener(this, 7));
                                                                                                                                binding.ivToolFifth.setOnClickListener(new ClickListener(this, 8));
                                                                                                                                binding.tvMenu.setOnClickListener(new ClickListener(this, 9));
                                                                                                                                return;
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i2)));
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Releases the preview controller, when one exists, before the base class tears down.
     */
    @Override
    public final void onDestroy() {
        PreviewController previewController = this.previewController;
        if (previewController != null) {
            previewController.release();
        }
        super.onDestroy();
    }

    /**
     * With volume keys enabled, it consumes the down events of volume up and down (24, 25), page
     * up and down (92, 93) and the four D-pad directions (19 to 22), so the base handling is
     * skipped. The turn itself happens on key up.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SettingsStore.settings().volumeKeys) {
            if (keyCode == 24 || keyCode == 25 || keyCode == 92 || keyCode == 93) {
                return true;
            }
            switch (keyCode) {
                case 19:
                case 20:
                case 21:
                case 22:
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns pages on key release when volume keys are enabled. Volume up goes back and volume down
     * forward, each leaving zoom instead when zoomed and doing nothing while locked. Page keys and
     * D-pad up and down call pageUp and pageDown, which check the lock themselves.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (SettingsStore.settings().volumeKeys) {
            // The zoom and lock checks here apply only to the volume keys. The other keys rely on
            // pageUp and pageDown, which do not leave zoom mode.
            if (keyCode == 24) {
                if (!viewModel.isLocked()) {
                    if (isZoomMode()) {
                        zoomModeManager.exit();
                    } else {
                        previousPage();
                    }
                }
                return true;
            }
            if (keyCode == 25) {
                if (!viewModel.isLocked()) {
                    if (isZoomMode()) {
                        zoomModeManager.exit();
                    } else {
                        nextPage();
                    }
                }
                return true;
            }
            // Page up and page down follow the pageUp/pageDown path, so they animate when smooth
            // turning is on and tap mode is off.
            if (keyCode == 92) {
                pageUp();
                return true;
            }
            if (keyCode == 93) {
                pageDown();
                return true;
            }
            switch (keyCode) {
                case 19:
                    pageUp();
                    return true;
                case 20:
                    pageDown();
                    return true;
                case 21:
                    // In right-to-left order the next page lies to the left, so D-pad left calls
                    // pageDown and D-pad right calls pageUp.
                    if (viewModel.getDirectionState().rtl) {
                        pageDown();
                    } else {
                        pageUp();
                    }
                    return true;
                case 22:
                    if (viewModel.getDirectionState().rtl) {
                        pageUp();
                    } else {
                        pageDown();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Saves on every pause that is not a finish. The back path saves just before calling finish.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing()) {
            return;
        }
        saveProgress();
    }

    /**
     * Ends a running turn animation when the activity stops, so the scroller reports finished and
     * onTouch and the page keys are not held back when the user returns.
     */
    @Override
    public final void onStop() {
        super.onStop();
        ThreeImagesViewer threeImagesViewer = binding.viewer;
        if (threeImagesViewer.scroller.isFinished()) {
            return;
        }
        threeImagesViewer.scroller.abortAnimation();
    }

    /**
     * Returns false, leaving the event unhandled, while a turn animation runs or the model is
     * locked. Otherwise it consumes every event for touchArea and clPreview. On touchArea,
     * multi-pointer events go to handleMultiTouch unless a drag has started, and single-pointer
     * down, up and move events make up taps, swipes and drags.
     */
    @Override
    public final boolean onTouch(View v2, MotionEvent event) {
        if (binding.viewer.scroller.isFinished()) {
            if (!viewModel.isLocked()) {
                if (v2 == binding.touchArea) {
                    if (event != null) {
                        if (isTapMode()) {
                            // Tap mode: a lifted swipe at least touchSlop wide turns a page
                            // immediately. Moves only set dragging and never scroll the viewer.
                            if (1 != event.getPointerCount() && !this.dragging) {
                                handleMultiTouch(event);
                            } else {
                                int action = event.getAction();
                                if (action == 0) {
                                    recordDown(event);
                                } else if (action == 1) {
                                    if (this.tracking) {
                                        this.tracking = false;
                                        float rawX = event.getRawX();
                                        float rawY = event.getRawY();
                                        long eventTime = event.getEventTime();
                                        float abs = Math.abs(rawX - this.downX);
                                        float abs2 = Math.abs(rawY - this.downY);
                                        float slop = this.touchSlop;
                                        // Horizontal distance decides. A swipe to the right goes
                                        // back in left-to-right order and forward in right-to-left
                                        // order. When turnMode is "1", swipes do nothing and the
                                        // method returns before dragging is cleared.
                                        if (abs >= slop) {
                                            if ("1".equals(SettingsStore.settings().turnMode)) {
                                                return true;
                                            }
                                            if (rawX > this.downX) {
                                                if (viewModel.getDirectionState().rtl) {
                                                    nextPage();
                                                } else {
                                                    previousPage();
                                                }
                                            } else {
                                                if (viewModel.getDirectionState().rtl) {
                                                    previousPage();
                                                } else {
                                                    nextPage();
                                                }
                                            }
                                        } else if (abs < slop && abs2 < slop && eventTime - this.downTime < 500L) {
                                            // A tap must stay under touchSlop on both axes and
                                            // lift within 500 ms. With a slop of 24, moves of 10
                                            // and 5 pixels after 200 ms qualify.
                                            handleTap();
                                        }
                                        // Cleared after every tracked up not ended early by the
                                        // turnMode "1" return, so the next gesture may branch into
                                        // handleMultiTouch again.
                                        this.dragging = false;
                                    }
                                } else if (action == 2 && !this.multiTouch) {
                                    // In tap mode a move past the slop only marks the gesture as a
                                    // drag, so later extra pointers are not treated as a pinch.
                                    if (!"1".equals(SettingsStore.settings().turnMode)) {
                                        float rawX2 = event.getRawX();
                                        if (Math.abs(this.downX - rawX2) >= this.touchSlop) {
                                            this.dragging = true;
                                        }
                                    }
                                }
                            }
                        } else if (1 != event.getPointerCount() && !this.dragging) {
                            // Drag mode: the viewer follows the finger, and release either
                            // finishes the turn or springs back.
                            handleMultiTouch(event);
                        } else {
                            int action = event.getAction();
                            if (action == 0) {
                                recordDown(event);
                            } else if (action == 1) {
                                if (this.tracking) {
                                    this.tracking = false;
                                    float rawX = event.getRawX();
                                    float rawY = event.getRawY();
                                    long eventTime = event.getEventTime();
                                    float abs = Math.abs(rawX - this.downX);
                                    float abs2 = Math.abs(rawY - this.downY);
                                    float slop = this.touchSlop;
                                    if (abs >= slop) {
                                        if ("1".equals(SettingsStore.settings().turnMode)) {
                                            return true;
                                        }
                                        // Average speed over the whole gesture in pixels per
                                        // second: 540 pixels in 250 ms gives 2160. An up in the
                                        // same millisecond as the down divides by 0, gives
                                        // infinity and therefore counts as fast.
                                        float speed = abs / ((eventTime - this.downTime) / 1000.0F);
                                        if (0.0F == this.flingSpeed) {
                                            this.flingSpeed = viewModel.screenWidth / 8.0F;
                                        }
                                        // The threshold is computed on first use: width 1080 gives
                                        // 135 pixels per second.
                                        boolean fast = speed >= this.flingSpeed;
                                        boolean canGoLeft;
                                        boolean canGoRight;
                                        // canGoLeft and canGoRight reuse the forward and backward
                                        // tests, placed on the screen sides according to reading
                                        // direction.
                                        if (viewModel.getDirectionState().rtl) {
                                            canGoLeft = viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnRight())
                                                    || viewModel.canTurnLeft()
                                                    || viewModel.hasNextPage() && viewModel.isNextPageReady();
                                            canGoRight = viewModel.hasPrevious() || viewModel.canTurnRight();
                                        } else {
                                            canGoRight = viewModel.hasNextInQueue() && (viewModel.isNextLoaded() || viewModel.canTurnLeft())
                                                    || viewModel.canTurnRight()
                                                    || viewModel.hasNextPage() && viewModel.isNextPageReady();
                                            canGoLeft = viewModel.hasPrevious() || viewModel.canTurnLeft();
                                        }
                                        ThreeImagesViewer threeImagesViewer = binding.viewer;
                                        // offset is how far the drag has moved the viewer from its
                                        // resting position targetX.
                                        int offset = Math.abs(threeImagesViewer.getScrollX() - threeImagesViewer.targetX);
                                        int remaining = threeImagesViewer.getMeasuredWidth() - offset;
                                        int remainingDuration = threeImagesViewer.duration * remaining / threeImagesViewer.getMeasuredWidth();
                                        int scrollX = threeImagesViewer.getScrollX();
                                        int targetX = threeImagesViewer.targetX;
                                        // Scrolled past targetX means the finger moved left,
                                        // showing the right neighbour. The turn completes if
                                        // allowed and the drag was either long, with offset above
                                        // flingDistance, or fast; otherwise the viewer springs
                                        // back. With width 1080, targetX 1080 and scrollX 1500,
                                        // offset is 420; if flingDistance is 300, the viewer
                                        // animates to 2160.
                                        if (scrollX > targetX) {
                                            if (canGoRight && (offset > threeImagesViewer.flingDistance || fast)) {
                                                int measuredWidth3 = threeImagesViewer.getMeasuredWidth() + targetX;
                                                threeImagesViewer.animateTo(measuredWidth3, threeImagesViewer.duration, 1);
                                                threeImagesViewer.targetX = measuredWidth3;
                                            } else {
                                                threeImagesViewer.springBack();
                                            }
                                        } else if (canGoLeft && (offset > threeImagesViewer.flingDistance || fast)) {
                                            // Otherwise the finger moved right, or not at all, and
                                            // a leftward turn needs canGoLeft together with the
                                            // same distance-or-speed condition.
                                            int measuredWidth4 = targetX - threeImagesViewer.getMeasuredWidth();
                                            threeImagesViewer.animateTo(measuredWidth4, threeImagesViewer.duration, 0);
                                            threeImagesViewer.targetX = measuredWidth4;
                                        } else {
                                            threeImagesViewer.springBack();
                                        }
                                    } else if (abs < slop && abs2 < slop && eventTime - this.downTime < 500L) {
                                        handleTap();
                                    }
                                    this.dragging = false;
                                }
                            } else if (action == 2 && !this.multiTouch) {
                                if (!"1".equals(SettingsStore.settings().turnMode)) {
                                    // A move while tracking is off starts a new gesture at this
                                    // point, so the drag offset is measured from here.
                                    if (!this.tracking) {
                                        recordDown(event);
                                    }
                                    float rawX2 = event.getRawX();
                                    float f3 = this.downX - rawX2;
                                    // The viewer follows the finger only after the slop is passed.
                                    // Moving 200 pixels left from targetX 1080 scrolls to 1280.
                                    if (Math.abs(f3) >= this.touchSlop) {
                                        this.dragging = true;
                                        ThreeImagesViewer threeImagesViewer2 = binding.viewer;
                                        threeImagesViewer2.scrollTo(threeImagesViewer2.targetX + (int) f3, 0);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
                // Preview strip: the first move after an up records the start x, and the up then
                // compares against it. A swipe wider than touchSlop scrolls the previews one way
                // or the other, mirrored in right-to-left order. Down events do nothing here.
                if (v2 == binding.clPreview) {
                    Integer num;
                    if (event != null) {
                        // Boxed so a null event can be told apart. A null event takes no action
                        // but is still consumed.
                        num = event.getAction();
                    } else {
                        num = null;
                    }
                    if (num == null || num.intValue() != 2) {
                        if (num != null && num.intValue() == 1) {
                            float rawX3 = event.getRawX();
                            this.previewTouchReady = true;
                            // Uses the start x recorded by the first move. An up after no move
                            // compares against whatever downX held from the last gesture.
                            if (Math.abs(rawX3 - this.downX) > this.touchSlop) {
                                if (rawX3 > this.downX) {
                                    if (viewModel.getDirectionState().rtl) {
                                        previewController.scrollForward();
                                    } else {
                                        previewController.scrollBackward();
                                    }
                                } else {
                                    if (viewModel.getDirectionState().rtl) {
                                        previewController.scrollBackward();
                                    } else {
                                        previewController.scrollForward();
                                    }
                                }
                            }
                        }
                    } else if (this.previewTouchReady) {
                        this.downX = event.getRawX();
                        this.previewTouchReady = false;
                    }
                }
                return true;
            }
        }
        // Unhandled only while the turn animation runs or the model is locked, so the views get
        // their default handling then.
        return false;
    }

    /* Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable leaves here as it
        // is. The RuntimeException return type only lets callers write throw rethrow(t); the
        // method never returns normally.
        throw (T) thrown;
    }
}
