/*
 * Turns touch gestures, edge taps, slide commands and toolbar state into page turns for a
 * horizontal picture reader built on a three-view ThreeImagesViewer. The constructor builds that
 * viewer and puts it into the activity's page container. observePages then wires the three bitmap
 * LiveData streams and registers this object as the viewer's turn listener. handleTouch keeps
 * per-gesture state (down position, down time, tracking, dragging and pinching flags) across
 * MotionEvents, sends two-finger events to handleMultiTouch to enter zoom mode, and on lift picks
 * a page turn, a snap back or handleSingleTap. initPageQueue, reloadCurrentPage and goToPage each
 * rebuild the manager's ImageQueue around one page and then call resetAndTurnPage.
 */
package app.pic;

import app.cover.PicActivityModel;
import app.cover.TripleSlots;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.MutableLiveData;

import app.util.AppCompatUtils;
import app.archive.ArchivePageLoader;
import app.font.ComponentBridge;
import continuation.BrowseBinding;
import app.bookshelf.ViewerViewModel;
import app.edge.EdgeLayoutParams;
import app.edge.PageTurnListener;
import app.edge.ThreeImagesViewer;
import config.AppConfig;
import queue.ImageQueue;
import app.image.ImageSlot;
import app.databinding.ActivityPicBinding;
import app.databinding.OverlayBinding;
import kotlin.Pair;
import kotlin.Triple;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PicActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Acts both as the reader's page listener and as the viewer's PageTurnListener. The public touch
 * fields below carry values from ACTION_DOWN into later ACTION_MOVE and ACTION_UP events of the
 * same gesture, so they must not be reset between events.
 */
public final class PicPageHandler implements PicPageListener, PageTurnListener {
    /**
     * Every lookup of the view model, bindings, screen size, zoom controller and page controller
     * goes through this activity.
     */
    public final PicActivity activity;
    /**
     * Toolbar whose direction, page-mode and crop buttons get their icons in updateControls, their
     * visibility in updateControls and showControls, and their click listeners in
     * setupControlListeners.
     */
    public final BrowseBinding controlsBinding;
    /**
     * Only its hintLeft and hintRight views are used, and updateControls hides both of them.
     */
    public final ArchivePageLoader hintsBinding;
    /**
     * Three-child horizontal pager. pageOffset is the scroll position the viewer rests at,
     * scroller runs the turn animations, and minSlop is the drag distance that turns a page
     * without a fling.
     */
    public final ThreeImagesViewer pageView;
    /**
     * Largest x that handleSingleTap treats as a left-edge tap, set by updateTapZones. It stays 0
     * until that call, and then a tap is a left tap only at x <= 0.
     */
    public int leftZone;
    /**
     * Fling threshold in pixels per second, computed lazily on the first swipe. The value 0 means
     * it has not been computed yet.
     */
    public float minFlingVelocity;
    /**
     * Distance between the two pointers at ACTION_POINTER_DOWN. Each later move subtracts it to
     * get how far the fingers have spread.
     */
    public float pinchStartDistance;
    /**
     * Set once a single-pointer move passes the touch slop and cleared when a tracked lift ends.
     * While it is true, multi-pointer events are not sent to handleMultiTouch, so a pinch cannot
     * start in the middle of a drag.
     */
    public boolean isDragging;
    /**
     * True from ACTION_DOWN until the first lift. A second pointer clears it, so lifting after a
     * pinch neither turns the page nor counts as a tap.
     */
    public boolean isTracking;
    /**
     * Set when a second pointer lands and cleared by the next ACTION_DOWN. While it is true,
     * single-pointer move handling is skipped.
     */
    public boolean isPinching;
    /**
     * Raw screen x of the first pointer at ACTION_DOWN. handleSingleTap also uses it for its
     * tap-zone test, so the zone is chosen where the finger went down, not where it lifted.
     */
    public float downX;
    public float downY;
    /**
     * Raw screen position of the second pointer when it landed. Together with downX and downY it
     * gives the zoom centre.
     */
    public float secondPointerX;
    public float secondPointerY;
    /**
     * Event time of ACTION_DOWN. It feeds the 500 tap-duration limit and the swipe speed.
     */
    public long lastEventTime;
    /**
     * Smallest x that handleSingleTap treats as a right-edge tap: the screen width minus a third
     * of it.
     */
    public int rightZone;

    /**
     * Builds the pager: an 800 animation time, its own Scroller, three full-size FIT_CENTER image
     * views and pendingTurn set to -1. It then needs the activity's binding to be set already, or
     * construction throws.
     */
    public PicPageHandler(ArchivePageLoader hintsBinding, BrowseBinding browseBinding, PicActivity picActivity) {
        this.activity = picActivity;
        controlsBinding = browseBinding;
        this.hintsBinding = hintsBinding;
        ThreeImagesViewer threeImagesViewer = new ThreeImagesViewer(picActivity);
        threeImagesViewer.animationTime = 800;
        threeImagesViewer.scroller = new Scroller(threeImagesViewer.getContext());
        // Adds three children, matching the three slots that getThreeImageViewsIndex later reports
        // as a Triple.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(threeImagesViewer.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new EdgeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            threeImagesViewer.addView(imageView);
        }
        threeImagesViewer.pendingTurn = -1;
        this.pageView = threeImagesViewer;
        // The container is emptied first so that only this viewer is shown.
        threeImagesViewer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ActivityPicBinding activityPicBinding = picActivity.binding;
        // Intrinsics.throwUninitializedPropertyAccessException always throws, so the throw null
        // after it is never reached; it only ends the branch for Java's flow checks. The same
        // pattern appears at every such null check below.
        if (activityPicBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ViewGroup viewGroup = activityPicBinding.pageContainer;
        viewGroup.removeAllViews();
        viewGroup.addView(this.pageView);
    }

    /**
     * Makes the direction, page-mode and crop buttons visible. updateControls calls it on large
     * screens and in portrait. Each checkNotNullExpressionValue throws if its binding field is
     * null.
     */
    public final void showControls() {
        BrowseBinding browseBinding = this.controlsBinding;
        ImageView browseDirection = browseBinding.browseDirection;
        Intrinsics.checkNotNullExpressionValue(browseDirection, "browseDirection");
        browseDirection.setVisibility(View.VISIBLE);
        ImageView pageMode = browseBinding.pageMode;
        Intrinsics.checkNotNullExpressionValue(pageMode, "pageMode");
        pageMode.setVisibility(View.VISIBLE);
        ImageView cropImage = browseBinding.cropImage;
        Intrinsics.checkNotNullExpressionValue(cropImage, "cropImage");
        cropImage.setVisibility(View.VISIBLE);
    }

    /**
     * Handles events that have more than one pointer, which handleTouch sends here only while no
     * drag is under way. Down and pointer-down record positions, and each move checks the spread
     * to enter zoom mode once. Other actions, such as pointer-up, fall through and do nothing.
     */
    public final void handleMultiTouch(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        PicActivity picActivity = this.activity;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            return;
        }
        // A second finger ends tap and swipe tracking and starts a pinch. Example: first pointer
        // at (100, 500) and second at (400, 900) give a start distance of sqrt(300² + 400²) = 500.
        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            AppCompatUtils.logError("twoPointersTouch", "ACTION_POINTER_DOWN");
            this.isTracking = false;
            this.isPinching = true;
            // Pointer index 1 is the second finger on screen, and the pinch measures from it.
            this.secondPointerX = motionEvent.getRawX(1);
            this.secondPointerY = motionEvent.getRawY(1);
            this.pinchStartDistance = (float) Math.sqrt(Math.pow(this.secondPointerY - this.downY, 2.0d) + Math.pow(this.secondPointerX - this.downX, 2.0d));
            return;
        }
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Spread is the current distance between the two pointers minus the start distance.
            // Example: start distance 500 and now 650 give 150, which passes a threshold of 100.
            float spread = ((float) Math.sqrt(Math.pow(motionEvent.getRawY(1) - rawY, 2.0d) + Math.pow(motionEvent.getRawX(1) - rawX, 2.0d))) - this.pinchStartDistance;
            // The spread threshold is computed once, as portraitHeight / 15 with integer division (1500
            // gives 100 px). Below 15 it stays 0, so it is recomputed on every move and any
            // outward spread counts.
            if (picActivity.pinchThreshold == 0) {
                ViewerViewModel viewerViewModel = picActivity.viewModel;
                if (viewerViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                picActivity.pinchThreshold = viewerViewModel.portraitHeight / 15;
            }
            // Spreading the two fingers past the threshold enters zoom mode
            if (!(spread > picActivity.pinchThreshold) || picActivity.isZoomMode()) {
                return;
            }
            AppCompatUtils.logError("twoPointersTouch", "!isEnteredZoomMode()");
            // The zoom centre is the midpoint of the two landing points, not of the current
            // positions. Example: (100, 500) and (400, 900) give (250, 700).
            float zoomCenterX = (this.downX + this.secondPointerX) / 2;
            float zoomCenterY = (this.downY + this.secondPointerY) / 2;
            ViewerViewModel viewerViewModel2 = picActivity.viewModel;
            if (viewerViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            PicActivityModel horizontalPageManager = viewerViewModel2.getHorizontalPageManager();
            TripleSlots preloadManager = horizontalPageManager.preloadManager;
            if (preloadManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preloadManager");
                throw null;
            }
            // The bitmap comes from the LiveData for the preload manager's current slot: 0 gives
            // single, 1 gives left and 2 gives dual. Any other slot value throws
            // IllegalArgumentException.
            int currentSlot = preloadManager.currentSlot;
            MutableLiveData bitmapLiveData;
            if (currentSlot == 0) {
                bitmapLiveData = horizontalPageManager.getSingleBitmapLiveData();
            } else if (currentSlot == 1) {
                bitmapLiveData = horizontalPageManager.getLeftBitmapLiveData();
            } else if (currentSlot == 2) {
                bitmapLiveData = horizontalPageManager.getDualBitmapLiveData();
            } else {
                throw new IllegalArgumentException(currentSlot + " is illegal");
            }
            Bitmap bitmap = (Bitmap) bitmapLiveData.getValue();
            // If no bitmap has been posted yet, nothing changes and zoom mode is not entered, so
            // the next move checks again.
            if (bitmap == null) {
                return;
            }
            // The zoom controller is created lazily once and then reused. The two constructions
            // differ only in the last argument: 1 when isNoTransition holds, 0 otherwise. The
            // controller's kind then decides the switch below.
            if (picActivity.zoomController == null) {
                if (PicActivity.isNoTransition()) {
                    ActivityPicBinding activityPicBinding = picActivity.binding;
                    if (activityPicBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ImageView imageView = activityPicBinding.zoomImage;
                    OverlayBinding zoomModeBinding = picActivity.overlayBinding;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    AppCompatSeekBar appCompatSeekBar = zoomModeBinding.seekBar;
                    FrameLayout frameLayout = zoomModeBinding.seekBarPanel;
                    TextView textView = zoomModeBinding.progressText;
                    FrameLayout frameLayout2 = zoomModeBinding.zoomPanel;
                    TextView textView2 = zoomModeBinding.zoomRatioText;
                    ImageView imageView2 = zoomModeBinding.zoomInButton;
                    ImageView imageView3 = zoomModeBinding.zoomOutButton;
                    picActivity.zoomController = new PicZoomController(picActivity, imageView, appCompatSeekBar, frameLayout, textView, frameLayout2, textView2, imageView2, imageView3, 1);
                } else {
                    ActivityPicBinding activityPicBinding2 = picActivity.binding;
                    if (activityPicBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ImageView imageView4 = activityPicBinding2.zoomImage;
                    OverlayBinding zoomModeBinding2 = picActivity.overlayBinding;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    AppCompatSeekBar appCompatSeekBar2 = zoomModeBinding2.seekBar;
                    FrameLayout frameLayout3 = zoomModeBinding2.seekBarPanel;
                    TextView textView3 = zoomModeBinding2.progressText;
                    FrameLayout frameLayout4 = zoomModeBinding2.zoomPanel;
                    TextView textView4 = zoomModeBinding2.zoomRatioText;
                    ImageView imageView5 = zoomModeBinding2.zoomInButton;
                    ImageView imageView6 = zoomModeBinding2.zoomOutButton;
                    picActivity.zoomController = new PicZoomController(picActivity, imageView4, appCompatSeekBar2, frameLayout3, textView3, frameLayout4, textView4, imageView5, imageView6, 0);
                }
            }
            PicZoomController zoomController = picActivity.zoomController;
            if (zoomController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                throw null;
            }
            // Both branches compute the fit scale and the display size in the same way. Example: a
            // 1080x1920 screen and a 2160x3000 bitmap give min(0.5, 0.64) = 0.5 and a display size
            // of 1080x1500. Case 0 calls clampTopLeft; the default branch, which covers every
            // other kind, calls clampTopLeftAndDraw.
            switch (zoomController.kind) {
                case 0:
                    zoomController.active = true;
                    AppCompatUtils.logError("enterZoomInMode", "zoomInX:" + zoomCenterX + " zoomInY:" + zoomCenterY);
                    PicActivity picActivity2 = zoomController.activity;
                    zoomController.fitScale = Math.min((float) picActivity2.screenWidth / bitmap.getWidth(), (float) picActivity2.screenHeight / bitmap.getHeight());
                    zoomController.imageWidth = (int) (bitmap.getWidth() * zoomController.fitScale);
                    zoomController.imageHeight = (int) (bitmap.getHeight() * zoomController.fitScale);
                    AppCompatUtils.logError("enterZoomInMode", "displayWidth:" + zoomController.imageWidth + " displayHeight:" + zoomController.imageHeight);
                    float fitScale = zoomController.fitScale;
                    // The x argument is the centre divided by the scale, minus half the horizontal
                    // margin computed with integer division. Tracing the example with centre (250,
                    // 700): x = 500 - (1080 - 1080) / 2 = 500 and y = 1400 - (1920 - 1500) / 2 =
                    // 1190.
                    zoomController.clampTopLeft((zoomCenterX / fitScale) - ((picActivity2.screenWidth - zoomController.imageWidth) / 2), (zoomCenterY / fitScale) - ((picActivity2.screenHeight - zoomController.imageHeight) / 2));
                    ImageView zoomImage = zoomController.zoomImage;
                    // From here on, touches on the zoom image go to the controller, not to this
                    // handler.
                    zoomImage.setOnTouchListener(zoomController);
                    zoomImage.setImageBitmap(bitmap);
                    zoomImage.setVisibility(View.VISIBLE);
                    // When hideControlsInZoom is set, kind 0 hides the panels explicitly. The
                    // default branch returns and leaves the panels as they are.
                    if (AppConfig.getInstance().hideControlsInZoom) {
                        AppCompatUtils.logError("ZoomModeManager", "dontShowUIWhenZoomMode");
                        zoomController.hidePanels();
                        return;
                    } else {
                        AppCompatUtils.logError("ZoomModeManager", "!dontShowUIWhenZoomMode");
                        // Otherwise the seek bar, its panel, the ratio panel and both zoom buttons
                        // are shown.
                        zoomController.seekBar.setVisibility(View.VISIBLE);
                        zoomController.seekBarPanel.setVisibility(View.VISIBLE);
                        zoomController.zoomRatioBtnPanel.setVisibility(View.VISIBLE);
                        zoomController.zoomInBaseBtn.setVisibility(View.VISIBLE);
                        zoomController.zoomOutBaseBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                default:
                    zoomController.active = true;
                    AppCompatUtils.logError("enterZoomInMode", "zoomInX:" + zoomCenterX + " zoomInY:" + zoomCenterY);
                    PicActivity picActivity3 = zoomController.activity;
                    zoomController.fitScale = Math.min((float) picActivity3.screenWidth / bitmap.getWidth(), (float) picActivity3.screenHeight / bitmap.getHeight());
                    zoomController.imageWidth = (int) (bitmap.getWidth() * zoomController.fitScale);
                    zoomController.imageHeight = (int) (bitmap.getHeight() * zoomController.fitScale);
                    AppCompatUtils.logError("enterZoomInMode", "displayWidth:" + zoomController.imageWidth + " displayHeight:" + zoomController.imageHeight);
                    float fitScale2 = zoomController.fitScale;
                    zoomController.clampTopLeftAndDraw((zoomCenterX / fitScale2) - ((picActivity3.screenWidth - zoomController.imageWidth) / 2), (zoomCenterY / fitScale2) - ((picActivity3.screenHeight - zoomController.imageHeight) / 2));
                    ImageView zoomImage2 = zoomController.zoomImage;
                    zoomImage2.setOnTouchListener(zoomController);
                    zoomImage2.setImageBitmap(bitmap);
                    zoomImage2.setVisibility(View.VISIBLE);
                    if (AppConfig.getInstance().hideControlsInZoom) {
                        return;
                    }
                    zoomController.seekBar.setVisibility(View.VISIBLE);
                    zoomController.seekBarPanel.setVisibility(View.VISIBLE);
                    zoomController.zoomRatioBtnPanel.setVisibility(View.VISIBLE);
                    zoomController.zoomInBaseBtn.setVisibility(View.VISIBLE);
                    zoomController.zoomOutBaseBtn.setVisibility(View.VISIBLE);
                    return;
            }
        }
    }

    /**
     * Hides both hint images, then sets the icons: greater-than for right-to-left and less-than
     * otherwise, the page-mode icon, and night or day for crop on or off. Last it decides the
     * buttons' visibility from screen size and orientation.
     */
    @Override
    public final void updateControls() {
        ArchivePageLoader archivePageLoader = this.hintsBinding;
        ((ImageView) archivePageLoader.hintLeft).setVisibility(View.GONE);
        ((ImageView) archivePageLoader.hintRight).setVisibility(View.GONE);
        BrowseBinding browseBinding = this.controlsBinding;
        ImageView cropImage = browseBinding.cropImage;
        ImageView browseDirection = browseBinding.browseDirection;
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().getOptions().rightToLeft) {
            browseDirection.setImageResource(R.drawable.ic_greater_than);
        } else {
            browseDirection.setImageResource(R.drawable.ic_less_than);
        }
        updatePageModeIcon(picActivity.getViewModel().getOptions().pageMode);
        if (picActivity.getViewModel().getOptions().cropBorders) {
            cropImage.setImageResource(R.drawable.ic_night);
        } else {
            cropImage.setImageResource(R.drawable.ic_day);
        }
        // Masking screenLayout gives the size class. Both LARGE and XLARGE pass the >= test, so on
        // those screens the buttons are shown in any orientation.
        int screenSize = picActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            showControls();
            return;
        }
        // The view model's orientation is compared with ORIENTATION_PORTRAIT, whose value is 1.
        int orientation = picActivity.getViewModel().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            showControls();
            return;
        }
        // On smaller screens the buttons stay visible only when orientation is 1.
        browseDirection.setVisibility(View.GONE);
        browseBinding.pageMode.setVisibility(View.GONE);
        cropImage.setVisibility(View.GONE);
    }

    /**
     * Starts the horizontal manager from scratch. Every queue slot starts loading with pageIndex
     * -1, the count is 1, and the head slot holds the current page. A TripleSlots with currentSlot
     * 1 comes next, and resetAndTurnPage runs with the view triple (1, 0, 2), the same triple
     * showPages uses when restored.
     */
    @Override
    public final void initPageQueue() {
        PicActivityModel horizontalPageManager = this.activity.getViewModel().getHorizontalPageManager();
        ViewerViewModel pageState = horizontalPageManager.pageState;
        int currentPage = pageState.currentPage;
        ImageQueue imageQueue = new ImageQueue();
        imageQueue.count = 1;
        ImageSlot[] imageSlots = new ImageSlot[ImageQueue.SIZE];
        for (int i = 0; i < ImageQueue.SIZE; i++) {
            ImageSlot imageSlot = new ImageSlot();
            imageSlot.isLoading = true;
            imageSlot.pageIndex = -1;
            imageSlots[i] = imageSlot;
        }
        imageQueue.slots = imageSlots;
        // head is read here before anything in this method sets it, so it holds whatever value
        // ImageQueue starts with.
        imageSlots[imageQueue.head].pageIndex = currentPage;
        horizontalPageManager.imageQueue = imageQueue;
        TripleSlots tripleSlots = new TripleSlots();
        // currentSlot 1 makes handleMultiTouch zoom the left bitmap until the manager changes it.
        tripleSlots.currentSlot = 1;
        horizontalPageManager.preloadManager = tripleSlots;
        horizontalPageManager.resetAndTurnPage(1, 0, 2);
    }

    /**
     * Picks the view triple: the fixed (1, 0, 2) after a restore, otherwise the viewer's current
     * order. Then it marks loading and sends the triple to a routine chosen by page mode.
     */
    @Override
    public final void showPages(boolean restored) {
        Triple<Integer, Integer, Integer> pageIndexTriple;
        if (restored) {
            pageIndexTriple = new Triple<>(1, 0, 2);
        } else {
            pageIndexTriple = this.pageView.getThreeImageViewsIndex();
        }
        PicActivity picActivity = this.activity;
        picActivity.getViewModel().setLoading(true);
        PicActivityModel horizontalPageManager = picActivity.getViewModel().getHorizontalPageManager();
        int pageMode = picActivity.getViewModel().getOptions().pageMode;
        // Page modes 0 to 3 each pick a display routine, and orientation 1 changes the choice. Any
        // other mode shows nothing, but the loading flag is still set first.
        if (pageMode != 0) {
            if (pageMode != 1) {
                if (pageMode != 2) {
                    if (pageMode != 3) {
                        return;
                    }
                    if (Configuration.ORIENTATION_PORTRAIT == picActivity.getViewModel().orientation) {
                        horizontalPageManager.showPagesOrAddTasksSingle(pageIndexTriple);
                        return;
                    }
                    horizontalPageManager.showPagesOrAddTasksDual(pageIndexTriple);
                    return;
                }
                if (Configuration.ORIENTATION_PORTRAIT == picActivity.getViewModel().orientation) {
                    horizontalPageManager.updateProgressText(pageIndexTriple);
                    return;
                }
                horizontalPageManager.showPagesOrAddTasksDual(pageIndexTriple);
                return;
            }
            if (Configuration.ORIENTATION_PORTRAIT == picActivity.getViewModel().orientation) {
                horizontalPageManager.showPagesOrAddTasksSingle(pageIndexTriple);
                return;
            }
            horizontalPageManager.updateProgressText(pageIndexTriple);
            return;
        }
        horizontalPageManager.updateProgressText(pageIndexTriple);
    }

    /**
     * Loads the current page again into the views, as the crop toggle and a page-mode change
     * need.
     */
    public final void reloadCurrentPage() {
        // The first view index keeps its page. The second and third are emptied and refilled by
        // resetAndTurnPage.
        Triple<Integer, Integer, Integer> pageIndexTriple = this.pageView.getThreeImageViewsIndex();
        int firstIndex = pageIndexTriple.getFirst().intValue();
        int secondIndex = pageIndexTriple.getSecond().intValue();
        int thirdIndex = pageIndexTriple.getThird().intValue();
        PicActivityModel pageLoader = this.activity.getViewModel().getHorizontalPageManager();
        ImageQueue imageQueue = pageLoader.imageQueue;
        int currentPage = pageLoader.pageState.currentPage;
        // empty the queue, keeping only the current page in its first slot
        for (int slot = 0; slot < ImageQueue.SIZE; slot++) {
            imageQueue.clear(slot);
        }
        // With head, tail and first at 0 and the count at 1, slot 0 is the only queued entry, so
        // the current page is the next one loaded.
        imageQueue.head = 0;
        imageQueue.tail = 0;
        imageQueue.first = 0;
        imageQueue.count = 1;
        imageQueue.slots[0].pageIndex = currentPage;
        // The other two views lose their preload results and get a null bitmap, so they show
        // nothing until resetAndTurnPage loads around the first index.
        pageLoader.clearPreloadResult(secondIndex);
        pageLoader.clearPreloadResult(thirdIndex);
        pageLoader.postBitmap(secondIndex, null);
        pageLoader.postBitmap(thirdIndex, null);
        pageLoader.resetAndTurnPage(firstIndex, secondIndex, thirdIndex);
    }

    /**
     * Does nothing when the page equals the view model's currentPage. Otherwise it stores the page
     * in the manager's page state and runs the same queue reset as reloadCurrentPage, but with the
     * requested page in slot 0.
     */
    @Override
    public final void goToPage(int page) {
        Triple<Integer, Integer, Integer> threeImageViewsIndex = this.pageView.getThreeImageViewsIndex();
        ViewerViewModel viewModel = this.activity.getViewModel();
        int firstIndex = threeImageViewsIndex.getFirst().intValue();
        int secondIndex = threeImageViewsIndex.getSecond().intValue();
        int thirdIndex = threeImageViewsIndex.getThird().intValue();
        if (viewModel.currentPage != page) {
            PicActivityModel horizontalPageManager = viewModel.getHorizontalPageManager();
            horizontalPageManager.pageState.currentPage = page;
            ImageQueue imageQueue = horizontalPageManager.imageQueue;
            // The queue exists only after initPageQueue. Jumping before that throws here.
            if (imageQueue == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageQueue");
                throw null;
            }
            for (int j = 0; j < ImageQueue.SIZE; j++) {
                imageQueue.clear(j);
            }
            imageQueue.tail = 0;
            imageQueue.head = 0;
            imageQueue.first = 0;
            imageQueue.count = 1;
            imageQueue.slots[0].pageIndex = page;
            horizontalPageManager.clearPreloadResult(secondIndex);
            horizontalPageManager.clearPreloadResult(thirdIndex);
            horizontalPageManager.postBitmap(secondIndex, null);
            horizontalPageManager.postBitmap(thirdIndex, null);
            horizontalPageManager.resetAndTurnPage(firstIndex, secondIndex, thirdIndex);
        }
    }

    /**
     * Only a running animation is aborted. Scroller.abortAnimation moves the scroller to its final
     * position, so the pending turn lands rather than stopping midway.
     */
    @Override
    public final void stopScroll() {
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (threeImagesViewer.scroller.isFinished()) {
            return;
        }
        threeImagesViewer.scroller.abortAnimation();
    }

    /**
     * Goes back one page in reading order with no slide animation. In right-to-left reading the
     * viewer's turnToNext is the backward move, and turnToPrevious is used otherwise. When the
     * matching gate fails, a first-page toast is shown.
     */
    @Override
    public final void previousPage() {
        boolean rightToLeft = this.activity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (rightToLeft) {
            if (!canTurnBackRtl()) {
                showFirstPageToast();
                return;
            } else {
                threeImagesViewer.turnToNext();
                return;
            }
        }
        if (!canTurnBackLtr()) {
            showFirstPageToast();
        } else {
            threeImagesViewer.turnToPrevious();
        }
    }

    /**
     * Observers 0, 1 and 2 match the slot numbers that handleMultiTouch maps to single, left and
     * dual. They are tied to the activity's lifecycle. Each call adds three new observer
     * instances, so this is meant to run once.
     */
    @Override
    public final void observePages() {
        PicActivity picActivity = this.activity;
        PicActivityModel horizontalPageManager = picActivity.getViewModel().getHorizontalPageManager();
        horizontalPageManager.getSingleBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 0));
        horizontalPageManager.getLeftBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 1));
        horizontalPageManager.getDualBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 2));
        ThreeImagesViewer threeImagesViewer = this.pageView;
        // Registering this object lets the viewer call back here, and it is the same turnListener
        // that handleTouch casts back to PicPageHandler.
        threeImagesViewer.setTurnToPageListener(this);
        // minSlop is portraitWidth / 5 with integer division (1080 gives 216). A drag must exceed
        // it to turn the page without a fling.
        threeImagesViewer.setMinSlop(picActivity.getViewModel().portraitWidth / 5);
    }

    /**
     * Moves forward for a slide command. Without ctlByBT, or with isNoTransition, it turns at once
     * through nextPage. With ctlByBT it animates, but only when no scroll is running, so a press
     * during an animation is ignored.
     */
    @Override
    public final void slideToNextPage() {
        PicActivity picActivity = this.activity;
        // Edge taps are ignored while a page loads.
        if (picActivity.getViewModel().isLoading()) {
            return;
        }
        if (PicActivity.isNoTransition()) {
            nextPage();
            return;
        }
        if (!AppConfig.getInstance().ctlByBT) {
            nextPage();
            return;
        }
        boolean rightToLeft = picActivity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (rightToLeft) {
            if (!canTurnForwardRtl()) {
                showLastPageToast();
                return;
            }
            if (threeImagesViewer.scroller.isFinished()) {
                // In right-to-left reading, forward moves one width to the left. Example: width
                // 1080 and pageOffset 1080 give a target of 0 with direction 0. pageOffset is
                // updated at once, so a later drag measures from the new rest position.
                int measuredWidth = threeImagesViewer.pageOffset - threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.startAnimation(measuredWidth, threeImagesViewer.animationTime, 0);
                threeImagesViewer.pageOffset = measuredWidth;
            }
            return;
        }
        if (!canTurnForwardLtr()) {
            showLastPageToast();
        } else if (threeImagesViewer.scroller.isFinished()) {
            // In left-to-right reading, forward moves one width to the right. Example: width 1080
            // and pageOffset 1080 give 2160 with direction 1.
            int measuredWidth2 = threeImagesViewer.getMeasuredWidth() + threeImagesViewer.pageOffset;
            threeImagesViewer.startAnimation(measuredWidth2, threeImagesViewer.animationTime, 1);
            threeImagesViewer.pageOffset = measuredWidth2;
        }
    }

    /**
     * Goes forward one page with no slide animation. In right-to-left reading the viewer's
     * turnToPrevious is the forward move. When the gate fails, a last-page toast is shown.
     */
    @Override
    public final void nextPage() {
        boolean rightToLeft = this.activity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (rightToLeft) {
            if (!canTurnForwardRtl()) {
                showLastPageToast();
                return;
            } else {
                threeImagesViewer.turnToPrevious();
                return;
            }
        }
        if (!canTurnForwardLtr()) {
            showLastPageToast();
        } else {
            threeImagesViewer.turnToNext();
        }
    }

    /**
     * There are two similar paths. With isNoTransition the viewer never scrolls while the finger
     * moves, and a lift turns the page through the activity's pageController. Otherwise the
     * content follows the finger, and a lift either animates a turn or settles back. Both paths
     * share the down handling, the multi-pointer routing and the tap test.
     */
    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        boolean noTransition = PicActivity.isNoTransition();
        PicActivity picActivity = this.activity;
        if (noTransition) {
            // Once a drag has started, extra pointers fall through to here. getAction is compared
            // without masking, so pointer-down and pointer-up actions of later pointers match none
            // of the branches.
            if (1 != motionEvent.getPointerCount() && !this.isDragging) {
                handleMultiTouch(motionEvent);
                return;
            }
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.lastEventTime = motionEvent.getEventTime();
                this.isTracking = true;
                this.isPinching = false;
                return;
            }
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE && !this.isPinching) {
                    // pageTurningMethod "1" turns off swipe paging. Moves never start a drag, and a lift
                    // past the slop does nothing.
                    if (!"1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        float rawX = motionEvent.getRawX();
                        // In this path a move only marks the drag. The page turns on lift,
                        // depending on which way the finger moved.
                        if (Math.abs(this.downX - rawX) >= getTouchSlop()) {
                            this.isDragging = true;
                            return;
                        }
                    }
                }
            } else if (this.isTracking) {
                this.isTracking = false;
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                long eventTime = motionEvent.getEventTime();
                float distanceX = Math.abs(rawX - this.downX);
                float distanceY = Math.abs(rawY - this.downY);
                if (distanceX >= getTouchSlop()) {
                    if ("1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        return;
                    }
                    if (rawX > this.downX) {
                        ViewerViewModel viewModel = picActivity.viewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        if (viewModel.getOptions().rightToLeft) {
                            PicPageListener picPageListener = picActivity.pageController;
                            if (picPageListener == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                throw null;
                            }
                            picPageListener.nextPage();
                        } else {
                            PicPageListener picPageListener2 = picActivity.pageController;
                            if (picPageListener2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                throw null;
                            }
                            picPageListener2.previousPage();
                        }
                    } else {
                        ViewerViewModel viewModel2 = picActivity.viewModel;
                        if (viewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        if (viewModel2.getOptions().rightToLeft) {
                            PicPageListener picPageListener3 = picActivity.pageController;
                            if (picPageListener3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                throw null;
                            }
                            picPageListener3.previousPage();
                        } else {
                            PicPageListener picPageListener4 = picActivity.pageController;
                            if (picPageListener4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                throw null;
                            }
                            picPageListener4.nextPage();
                        }
                    }
                } else if (distanceX < getTouchSlop() && distanceY < getTouchSlop() && eventTime - this.lastEventTime < 500) {
                    handleSingleTap();
                }
                // isDragging is cleared only when a tracked lift ends here. The pageTurningMethod "1"
                // early return never skips a needed reset, because that mode never sets
                // isDragging.
                this.isDragging = false;
                return;
            }
        } else {
            if (1 != motionEvent.getPointerCount() && !this.isDragging) {
                handleMultiTouch(motionEvent);
                return;
            }
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.lastEventTime = motionEvent.getEventTime();
                this.isTracking = true;
                this.isPinching = false;
                return;
            }
            // Animated path: from here on the viewer's scroll position follows the drag.
            ThreeImagesViewer threeImagesViewer = this.pageView;
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE && !this.isPinching) {
                    if (!"1".equals(AppConfig.getInstance().pageTurningMethod) && this.isTracking) {
                        // deltaX is positive when the finger moves left, which scrolls past the
                        // rest position to the right. Example: pageOffset 1080, downX 600 and now
                        // 400 give scrollTo(1280). Moves under the slop do not scroll, so the
                        // content then jumps by the whole delta, slop included.
                        float deltaX = this.downX - motionEvent.getRawX();
                        if (Math.abs(deltaX) >= getTouchSlop()) {
                            this.isDragging = true;
                            threeImagesViewer.scrollTo(threeImagesViewer.pageOffset + ((int) deltaX), 0);
                            return;
                        }
                    }
                }
            } else if (this.isTracking) {
                this.isTracking = false;
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                long eventTime = motionEvent.getEventTime();
                float distanceX = Math.abs(rawX - this.downX);
                float distanceY = Math.abs(rawY - this.downY);
                if (distanceX >= getTouchSlop()) {
                    if ("1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        return;
                    }
                    // Speed is the horizontal distance over the seconds since the down event.
                    // Example: 300 in 150 ms gives 2000 per second. If both times are equal, the
                    // float division gives Infinity, which counts as a fling.
                    float swipeSpeed = distanceX / ((eventTime - this.lastEventTime) / 1000.0f);
                    // The fling threshold is computed once, as portraitWidth / 8 (1600 gives 200
                    // px/s), and then kept. If portraitWidth is 0 it stays 0, so it is recomputed
                    // on every swipe and every speed passes.
                    if (0.0f == this.minFlingVelocity) {
                        this.minFlingVelocity = picActivity.getViewModel().portraitWidth / 8.0f;
                    }
                    boolean isFling = swipeSpeed >= this.minFlingVelocity;
                    boolean canScrollLeft;
                    boolean canScrollRight;
                    // In right-to-left reading, scrolling left is forward and scrolling right is
                    // backward. Left-to-right reading maps them the other way, so each scroll
                    // direction gets its own gate.
                    if (picActivity.getViewModel().getOptions().rightToLeft) {
                        canScrollLeft = canTurnForwardRtl();
                        canScrollRight = canTurnBackRtl();
                    } else {
                        canScrollRight = canTurnForwardLtr();
                        canScrollLeft = canTurnBackLtr();
                    }
                    // dragDistance is the distance from the rest position. scrollX greater than pageOffset
                    // means the drag went toward the view on the right.
                    int dragDistance = Math.abs(threeImagesViewer.getScrollX() - threeImagesViewer.pageOffset);
                    int scrollX = threeImagesViewer.getScrollX();
                    int pageOffset = threeImagesViewer.pageOffset;
                    // A turn needs the gate to allow it and either a drag past minSlop or a fling.
                    // Example: width 1080, pageOffset 1080, minSlop 216 and scrollX 1300 give a
                    // distance of 220, so the view animates to 2160. At scrollX 1200, 120 with a
                    // slow swipe settles back.
                    if (scrollX > pageOffset) {
                        if (canScrollRight && (dragDistance > threeImagesViewer.minSlop || isFling)) {
                            int measuredWidth = threeImagesViewer.getMeasuredWidth() + pageOffset;
                            threeImagesViewer.startAnimation(measuredWidth, threeImagesViewer.animationTime, 1);
                            threeImagesViewer.pageOffset = measuredWidth;
                        } else {
                            // When the turn is blocked, the toast names the end reached. Scrolling
                            // right in left-to-right reading means the last page; in right-to-left
                            // reading it means the first page.
                            threeImagesViewer.settleFromDrag();
                            if (!canScrollRight) {
                                PageTurnListener pageTurnListener = threeImagesViewer.turnListener;
                                if (pageTurnListener != null) {
                                    PicPageHandler picPageHandler = (PicPageHandler) pageTurnListener;
                                    if (!picPageHandler.activity.getViewModel().getOptions().rightToLeft) {
                                        picPageHandler.showLastPageToast();
                                    } else {
                                        picPageHandler.showFirstPageToast();
                                    }
                                }
                            }
                        }
                    } else if (canScrollLeft && (dragDistance > threeImagesViewer.minSlop || isFling)) {
                        int measuredWidth2 = pageOffset - threeImagesViewer.getMeasuredWidth();
                        threeImagesViewer.startAnimation(measuredWidth2, threeImagesViewer.animationTime, 0);
                        threeImagesViewer.pageOffset = measuredWidth2;
                    } else {
                        threeImagesViewer.settleFromDrag();
                        if (!canScrollLeft) {
                            PageTurnListener pageTurnListener2 = threeImagesViewer.turnListener;
                            if (pageTurnListener2 != null) {
                                PicPageHandler picPageHandler2 = (PicPageHandler) pageTurnListener2;
                                if (picPageHandler2.activity.getViewModel().getOptions().rightToLeft) {
                                    picPageHandler2.showLastPageToast();
                                } else {
                                    picPageHandler2.showFirstPageToast();
                                }
                            }
                        }
                    }
                } else if (distanceX < getTouchSlop() && distanceY < getTouchSlop() && eventTime - this.lastEventTime < 500) {
                    handleSingleTap();
                }
                // Reached after every tracked lift that did not return early, and it ends the drag
                // so multi-pointer routing works again.
                this.isDragging = false;
                return;
            }
        }
    }

    /**
     * Modes 0 to 3 each have their own icon. Any other value leaves the current icon unchanged.
     */
    @Override
    public final void updatePageModeIcon(int pageMode) {
        BrowseBinding browseBinding = this.controlsBinding;
        if (pageMode == 0) {
            browseBinding.pageMode.setImageResource(R.drawable.reader_ic_page_single);
            return;
        }
        if (pageMode == 1) {
            browseBinding.pageMode.setImageResource(R.drawable.reader_ic_page_split);
        } else if (pageMode == 2) {
            browseBinding.pageMode.setImageResource(R.drawable.reader_ic_page_dual);
        } else {
            if (pageMode != 3) {
                return;
            }
            browseBinding.pageMode.setImageResource(R.drawable.reader_ic_page_split_dual);
        }
    }

    @Override
    public final boolean isScrolling() {
        // True while the viewer's scroller still has an animation running.
        return !this.pageView.scroller.isFinished();
    }

    /**
     * Direction and crop share the PicClickListener class and differ only in its last argument, 0
     * or 1. The page-mode button uses ActionClickListener.
     */
    @Override
    public final void setupControlListeners() {
        BrowseBinding browseBinding = this.controlsBinding;
        browseBinding.browseDirection.setOnClickListener(new PicClickListener(this, browseBinding, 0));
        browseBinding.pageMode.setOnClickListener(new ActionClickListener(0, this));
        browseBinding.cropImage.setOnClickListener(new PicClickListener(this, browseBinding, 1));
    }

    /**
     * Mirrors slideToNextPage for backward moves. In right-to-left reading it animates one width
     * to the right with direction 1. In left-to-right reading it animates one width to the left
     * with direction 0. Example: width 1080 and pageOffset 1080 give 2160 and 0.
     */
    @Override
    public final void slideToPreviousPage() {
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().isLoading()) {
            return;
        }
        if (PicActivity.isNoTransition()) {
            previousPage();
            return;
        }
        if (!AppConfig.getInstance().ctlByBT) {
            previousPage();
            return;
        }
        boolean rightToLeft = picActivity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (rightToLeft) {
            if (!canTurnBackRtl()) {
                showFirstPageToast();
                return;
            } else {
                if (threeImagesViewer.scroller.isFinished()) {
                    int measuredWidth = threeImagesViewer.getMeasuredWidth() + threeImagesViewer.pageOffset;
                    threeImagesViewer.startAnimation(measuredWidth, threeImagesViewer.animationTime, 1);
                    threeImagesViewer.pageOffset = measuredWidth;
                    return;
                }
                return;
            }
        }
        if (!canTurnBackLtr()) {
            showFirstPageToast();
        } else if (threeImagesViewer.scroller.isFinished()) {
            int measuredWidth2 = threeImagesViewer.pageOffset - threeImagesViewer.getMeasuredWidth();
            threeImagesViewer.startAnimation(measuredWidth2, threeImagesViewer.animationTime, 0);
            threeImagesViewer.pageOffset = measuredWidth2;
        }
    }

    /**
     * Does nothing before initPageQueue has built a queue. Only the slots are cleared; head, tail
     * and count keep their values.
     */
    @Override
    public final void clearPageQueue() {
        ImageQueue imageQueue = this.activity.getViewModel().getHorizontalPageManager().imageQueue;
        if (imageQueue != null) {
            for (int i = 0; i < ImageQueue.SIZE; i++) {
                imageQueue.clear(i);
            }
        }
    }

    /**
     * Splits the screen into thirds using integer division. Example: width 1080 gives leftZone 360
     * and rightZone 720; width 1000 gives 333 and 667. Call it again whenever screenWidth changes.
     */
    @Override
    public final void updateTapZones() {
        int width = this.activity.screenWidth;
        int third = width / 3;
        this.leftZone = third;
        this.rightZone = width - third;
    }

    /**
     * Looked up on every call. The value is the platform touch slop scaled for the display
     * density.
     */
    public final int getTouchSlop() {
        return ViewConfiguration.get(this.activity).getScaledTouchSlop();
    }

    /**
     * Gate for a forward move in right-to-left reading, checked by nextPage, slideToNextPage and
     * leftward swipes. It also gives the end-of-book result that decides between a turn and a
     * last-page toast.
     */
    public final boolean canTurnForwardRtl() {
        PicActivity picActivity = this.activity;
        // True when isCurrentPageReadable and either isRetryPage or isSingleForward holds. Also true
        // when isSingleBackward holds, or when the next page exists and isDualForward holds for the
        // current page.
        if ((!picActivity.getViewModel().isCurrentPageReadable() || (!picActivity.getViewModel().getHorizontalPageManager().isRetryPage() && !picActivity.getViewModel().getHorizontalPageManager().isSingleForward())) && !picActivity.getViewModel().getHorizontalPageManager().isSingleBackward()) {
            ViewerViewModel viewModel = picActivity.getViewModel();
            // hasNextPage gets the page after the current one. Example: on page 10 it is asked
            // about 11.
            if (!viewModel.hasNextPage(viewModel.currentPage + 1) || !picActivity.getViewModel().getHorizontalPageManager().isDualForward()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gate for a forward move in left-to-right reading, checked by nextPage, slideToNextPage and
     * rightward swipes.
     */
    public final boolean canTurnForwardLtr() {
        PicActivity picActivity = this.activity;
        // This mirrors canTurnForwardRtl with isSingleForward and isSingleBackward swapped.
        if ((!picActivity.getViewModel().isCurrentPageReadable() || (!picActivity.getViewModel().getHorizontalPageManager().isRetryPage() && !picActivity.getViewModel().getHorizontalPageManager().isSingleBackward())) && !picActivity.getViewModel().getHorizontalPageManager().isSingleForward()) {
            ViewerViewModel viewModel = picActivity.getViewModel();
            if (!viewModel.hasNextPage(viewModel.currentPage + 1) || !picActivity.getViewModel().getHorizontalPageManager().isDualForward()) {
                return false;
            }
        }
        return true;
    }

    public final boolean canTurnBackRtl() {
        PicActivity picActivity = this.activity;
        // canTurnBackRtl and canTurnBackLtr are both true whenever a previous page exists. They differ only in
        // which of isSingleForward / isSingleBackward they also accept.
        return picActivity.getViewModel().hasPreviousPage() || picActivity.getViewModel().getHorizontalPageManager().isSingleForward();
    }

    /**
     * Gate for a backward move in left-to-right reading, checked by previousPage,
     * slideToPreviousPage and leftward swipes.
     */
    public final boolean canTurnBackLtr() {
        PicActivity picActivity = this.activity;
        return picActivity.getViewModel().hasPreviousPage() || picActivity.getViewModel().getHorizontalPageManager().isSingleBackward();
    }

    /**
     * The Pair's first value goes to checkPreloadReady, and its second names the view to preload,
     * blank or keep as pending. In dual mode the manager steps forward; otherwise it steps back.
     * If the preload is not ready, only the pending index is stored and the progress text is not
     * posted.
     */
    public final void onPageLoadedLeftToRight(Pair<Integer, Integer> importResult) {
        // ComponentBridge.instance is created lazily with (2, false) if it is absent, the same way
        // as in both toast methods. Any Toast held in its target is then cancelled.
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Toast toast = (Toast) componentBridge.target;
        if (toast != null) {
            toast.cancel();
        }
        PicActivityModel horizontalPageManager = this.activity.getViewModel().getHorizontalPageManager();
        ViewerViewModel pageState = horizontalPageManager.pageState;
        Object pageIndex = importResult.getFirst();
        Object targetIndex = importResult.getSecond();
        if (horizontalPageManager.isDualMode()) {
            horizontalPageManager.goToNextPage();
            if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), false)) {
                // The forward step stores the pending view in pendingPageIndex. The backward step
                // below uses pendingSecondIndex.
                horizontalPageManager.pendingPageIndex = ((Number) targetIndex).intValue();
                return;
            }
            // This is the same test as canTurnForwardRtl. When it fails, the target view is blanked with
            // null instead of preloaded.
            if ((!pageState.isCurrentPageReadable() || !horizontalPageManager.isRetryPage() && !horizontalPageManager.isSingleForward()) && !horizontalPageManager.isSingleBackward()) {
                if (!pageState.hasNextPage(pageState.currentPage + 1) || !horizontalPageManager.isDualForward()) {
                    horizontalPageManager.postBitmap(((Number) targetIndex).intValue(), null);
                    horizontalPageManager.postProgressString();
                    return;
                }
            }
            horizontalPageManager.preloadNextByMode(((Number) targetIndex).intValue());
            horizontalPageManager.postProgressString();
            return;
        }
        // The result of stepping back is passed on as checkPreloadReady's second argument. The
        // forward step passes false.
        boolean backToPrevious = horizontalPageManager.backToPreviousPage();
        if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), backToPrevious)) {
            horizontalPageManager.pendingSecondIndex = ((Number) targetIndex).intValue();
            return;
        }
        // With no previous page and isSingleBackward false, the target view is blanked instead of
        // preloaded.
        if (!pageState.hasPreviousPage() && !horizontalPageManager.isSingleBackward()) {
            horizontalPageManager.postBitmap(((Number) targetIndex).intValue(), null);
            horizontalPageManager.postProgressString();
            return;
        }
        horizontalPageManager.preloadPrevByMode(((Number) targetIndex).intValue());
        horizontalPageManager.postProgressString();
    }

    /**
     * Mirrors onPageLoadedLeftToRight with the mode branches swapped: in dual mode the manager
     * steps back, otherwise forward. The forward test here matches canTurnForwardLtr, and the
     * backward test is the negation of canTurnBackRtl.
     */
    public final void onPageLoadedRightToLeft(Pair<Integer, Integer> importResult) {
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Toast toast = (Toast) componentBridge.target;
        if (toast != null) {
            toast.cancel();
        }
        PicActivityModel horizontalPageManager = this.activity.getViewModel().getHorizontalPageManager();
        ViewerViewModel pageState = horizontalPageManager.pageState;
        Object pageIndex = importResult.getFirst();
        Object targetIndex = importResult.getSecond();
        if (horizontalPageManager.isDualMode()) {
            boolean backToPrevious = horizontalPageManager.backToPreviousPage();
            if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), backToPrevious)) {
                horizontalPageManager.pendingSecondIndex = ((Number) targetIndex).intValue();
                return;
            }
            if (!pageState.hasPreviousPage() && !horizontalPageManager.isSingleForward()) {
                horizontalPageManager.postBitmap(((Number) targetIndex).intValue(), null);
                horizontalPageManager.postProgressString();
                return;
            }
            horizontalPageManager.preloadPrevByMode(((Number) targetIndex).intValue());
            horizontalPageManager.postProgressString();
            return;
        }
        horizontalPageManager.goToNextPage();
        if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), false)) {
            horizontalPageManager.pendingPageIndex = ((Number) targetIndex).intValue();
            return;
        }
        // Same condition as canTurnForwardLtr, read from the page state and manager directly. When
        // it fails, the target view gets a null bitmap.
        if ((!pageState.isCurrentPageReadable() || !horizontalPageManager.isRetryPage() && !horizontalPageManager.isSingleBackward()) && !horizontalPageManager.isSingleForward()) {
            if (!pageState.hasNextPage(pageState.currentPage + 1) || !horizontalPageManager.isDualForward()) {
                horizontalPageManager.postBitmap(((Number) targetIndex).intValue(), null);
                horizontalPageManager.postProgressString();
                return;
            }
        }
        horizontalPageManager.preloadNextByMode(((Number) targetIndex).intValue());
        horizontalPageManager.postProgressString();
    }

    /**
     * Ignored while a page loads. The tap side comes from downX, and both boundaries belong to the
     * edges. Example with width 1080: x 360 is a left tap, 361 to 719 toggles the controls, and
     * 720 is a right tap. A left tap goes forward in right-to-left reading and back otherwise.
     */
    public final void handleSingleTap() {
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().isLoading()) {
            return;
        }
        float x = this.downX;
        float left = this.leftZone;
        if (x <= left) {
            // pageTurningMethod "0" turns off edge-tap paging; the middle band still toggles the controls.
            if ("0".equals(AppConfig.getInstance().pageTurningMethod)) {
                return;
            }
            if (picActivity.getViewModel().getOptions().rightToLeft) {
                nextPage();
                return;
            } else {
                previousPage();
                return;
            }
        }
        float right = this.rightZone;
        if (!(x >= right)) {
            if (left < x && x < right) {
                picActivity.getViewModel().toggleControlsVisible();
                return;
            }
            return;
        }
        if ("0".equals(AppConfig.getInstance().pageTurningMethod)) {
            return;
        }
        // A right-edge tap goes back in right-to-left reading and forward otherwise.
        if (picActivity.getViewModel().getOptions().rightToLeft) {
            previousPage();
        } else {
            nextPage();
        }
    }

    /**
     * Resolves the first-page string and shows it through the shared ComponentBridge, creating
     * that bridge first if needed. A null string throws at the check.
     */
    public final void showFirstPageToast() {
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Context context = this.activity;
        String string = context.getString(R.string.reader_first_page);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, context, string);
    }

    /**
     * Same as showFirstPageToast, but with the last-page string.
     */
    public final void showLastPageToast() {
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Context context = this.activity;
        String string = context.getString(R.string.reader_last_page);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, context, string);
    }
}
