package app.pic;

import app.cover.PicActivityModel;
import app.cover.KeyValueStore;
import app.cover.TripleSlots;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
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

import com.selretia.renvovio.MyApplication;
import com.selretia.renvovio.activity.PicActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PicPageHandler implements PicPageListener, PageTurnListener {
    public final PicActivity activity;
    public final BrowseBinding controlsBinding;
    public final ArchivePageLoader overlayBinding;
    public final ThreeImagesViewer pageView;
    public int leftZone;
    public float minFlingVelocity;
    public float pinchStartDistance;
    public boolean isDragging;
    public boolean isTracking;
    public boolean isPinching;
    public float downX;
    public float downY;
    public float secondPointerX;
    public float secondPointerY;
    public long lastEventTime;
    public int rightZone;

    public PicPageHandler(ArchivePageLoader archivePageBinding, BrowseBinding browseBinding, PicActivity picActivity) {
        this.activity = picActivity;
        controlsBinding = browseBinding;
        this.overlayBinding = archivePageBinding;
        ThreeImagesViewer threeImagesViewer = new ThreeImagesViewer(picActivity);
        threeImagesViewer.animationTime = 800;
        threeImagesViewer.scroller = new Scroller(threeImagesViewer.getContext());
        // The viewer always holds exactly three image views, each filling the parent.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(threeImagesViewer.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new EdgeLayoutParams(-1, -1));
            threeImagesViewer.addView(imageView);
        }
        threeImagesViewer.pendingTurn = -1;
        this.pageView = threeImagesViewer;
        // -1 is MATCH_PARENT. The container is emptied first so that only this viewer is shown.
        threeImagesViewer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        ActivityPicBinding activityPicBinding = picActivity.binding;
        // The activity binding must already be set. Otherwise this throws before the viewer is
        // attached, and the throw null is never reached.
        if (activityPicBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ViewGroup viewGroup = activityPicBinding.pageContainer;
        viewGroup.removeAllViews();
        viewGroup.addView(this.pageView);
    }

    public final void showControls() {
        BrowseBinding browseBinding = this.controlsBinding;
        ImageView imageView = (ImageView) browseBinding.browseDirection;
        Intrinsics.checkNotNullExpressionValue(imageView, "browseDirection");
        imageView.setVisibility(0);
        ImageView imageView2 = (ImageView) browseBinding.pageMode;
        Intrinsics.checkNotNullExpressionValue(imageView2, "pageMode");
        imageView2.setVisibility(0);
        ImageView imageView3 = (ImageView) browseBinding.cropImage;
        Intrinsics.checkNotNullExpressionValue(imageView3, "cropImage");
        imageView3.setVisibility(0);
    }

    public final void handleMultiTouch(MotionEvent motionEvent) {
        PicZoomController picZoomController;
        int actionMasked = motionEvent.getActionMasked();
        PicActivity picActivity = this.activity;
        if (actionMasked == 0) {
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            return;
        }
        if (actionMasked == 5) {
            AppCompatUtils.logError("twoPointersTouch", "ACTION_POINTER_DOWN");
            // Clearing isTracking makes the later lift of the fingers skip the tap and swipe
            // handling in handleTouch.
            this.isTracking = false;
            this.isPinching = true;
            this.secondPointerX = motionEvent.getRawX(1);
            this.secondPointerY = motionEvent.getRawY(1);
            // The start distance runs from the first finger's down position, not its current one,
            // to the second finger. A first finger that moved before the second landed shifts the
            // baseline.
            this.pinchStartDistance = (float) Math.sqrt(Math.pow(this.secondPointerY - this.downY, 2.0d) + Math.pow(this.secondPointerX - this.downX, 2.0d));
            return;
        }
        if (actionMasked == 2) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Spread is the current distance between the two fingers minus the distance at
            // second-finger down. It is positive only when the fingers have moved apart.
            float sqrt = ((float) Math.sqrt(Math.pow(motionEvent.getRawY(1) - rawY, 2.0d) + Math.pow(motionEvent.getRawX(1) - rawX, 2.0d))) - this.pinchStartDistance;
            // The spread threshold is computed once, as pageCount / 15 with integer division (1500
            // gives 100 px). Below 15 it stays 0, so it is recomputed on every move and any
            // outward spread counts.
            if (picActivity.unusedFlag == 0) {
                ViewerViewModel viewerViewModel = picActivity.viewModel;
                if (viewerViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                picActivity.unusedFlag = viewerViewModel.portraitHeight / 15;
            }
            // Spreading the two fingers past the threshold enters zoom mode
            if (!(sqrt > picActivity.unusedFlag) || picActivity.isZoomMode()) {
                return;
            }
            AppCompatUtils.logError("twoPointersTouch", "!isEnteredZoomMode()");
            float f = 2;
            // The zoom centre is the midpoint of the two down positions, not the current ones. For
            // example, (100,200) and (300,600) give (200,400).
            Float valueOf = Float.valueOf((this.downX + this.secondPointerX) / f);
            Float valueOf2 = Float.valueOf((this.downY + this.secondPointerY) / f);
            float floatValue = valueOf.floatValue();
            float floatValue2 = valueOf2.floatValue();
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
            int currentSlot = preloadManager.currentSlot;
            MutableLiveData bitmapLiveData;
            // Only slots 0 to 2 are valid. Any other currentSlot aborts the gesture with
            // IllegalArgumentException.
            if (currentSlot == 0) {
                bitmapLiveData = horizontalPageManager.getSingleBitmapLiveData();
            } else if (currentSlot == 1) {
                bitmapLiveData = horizontalPageManager.getLeftBitmapLiveData();
            } else if (currentSlot == 2) {
                bitmapLiveData = horizontalPageManager.getDualBitmapLiveData();
            } else {
                throw new IllegalArgumentException(currentSlot + " is illegal");
            }
            Bitmap d3 = (Bitmap) bitmapLiveData.getValue();
            // With no bitmap loaded for the current slot, zoom is not entered. Later move events
            // of the same pinch try again.
            if (d3 == null) {
                return;
            }
            // The zoom controller is created once and reused. Its kind follows isNoTransition at
            // creation time only, so a later change of that setting does not rebuild it.
            if (picActivity.zoomModeManager == null) {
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
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    FrameLayout frameLayout = zoomModeBinding.seekBarPanel;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    TextView textView = zoomModeBinding.progressText;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    FrameLayout frameLayout2 = zoomModeBinding.zoomPanel;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    TextView textView2 = zoomModeBinding.zoomRatioText;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    ImageView imageView2 = zoomModeBinding.zoomInButton;
                    if (zoomModeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    ImageView imageView3 = zoomModeBinding.zoomOutButton;
                    picZoomController = new PicZoomController(picActivity, imageView, appCompatSeekBar, frameLayout, textView, frameLayout2, textView2, imageView2, imageView3, 1);
                    picActivity.zoomModeManager = picZoomController;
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
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    FrameLayout frameLayout3 = zoomModeBinding2.seekBarPanel;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    TextView textView3 = zoomModeBinding2.progressText;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    FrameLayout frameLayout4 = zoomModeBinding2.zoomPanel;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    TextView textView4 = zoomModeBinding2.zoomRatioText;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    ImageView imageView5 = zoomModeBinding2.zoomInButton;
                    if (zoomModeBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("zoomModeBinding");
                        throw null;
                    }
                    ImageView imageView6 = zoomModeBinding2.zoomOutButton;
                    picZoomController = new PicZoomController(picActivity, imageView4, appCompatSeekBar2, frameLayout3, textView3, frameLayout4, textView4, imageView5, imageView6, 0);
                    picActivity.zoomModeManager = picZoomController;
                }
            }
            Object obj = picActivity.zoomModeManager;
            if (obj == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zoomModeManager");
                throw null;
            }
            PicZoomController picZoomController2 = (PicZoomController) obj;
            // Kind 1 is built only in no-transition mode. It uses clampTopLeftAndDraw, and when
            // controls are hidden it returns without calling hidePanels or logging.
            switch (picZoomController2.kind) {
                case 0:
                    picZoomController2.active = true;
                    AppCompatUtils.logError("enterZoomInMode", "zoomInX:" + floatValue + " zoomInY:" + floatValue2);
                    PicActivity picActivity2 = picZoomController2.activity;
                    // fitScale is the smaller of the two screen/bitmap ratios, so the whole bitmap
                    // fits on screen. For example, a 1080x1920 screen and a 2160x3000 bitmap give
                    // min(0.5, 0.64) = 0.5, so the displayed size is 1080x1500.
                    picZoomController2.fitScale = Math.min((float) picActivity2.screenWidth / d3.getWidth(), (float) picActivity2.screenHeight / d3.getHeight());
                    picZoomController2.imageWidth = (int) (d3.getWidth() * picZoomController2.fitScale);
                    picZoomController2.imageHeight = (int) (d3.getHeight() * picZoomController2.fitScale);
                    AppCompatUtils.logError("enterZoomInMode", "displayWidth:" + picZoomController2.imageWidth + " displayHeight:" + picZoomController2.imageHeight);
                    float f2 = picZoomController2.fitScale;
                    // With the numbers above, the vertical margin is (1920 - 1500) / 2 = 210 under
                    // integer division. A centre y of 960 then gives 960 / 0.5 - 210 = 1710. The
                    // horizontal margin is 0.
                    picZoomController2.clampTopLeft((floatValue / f2) - ((picActivity2.screenWidth - picZoomController2.imageWidth) / 2), (floatValue2 / f2) - ((picActivity2.screenHeight - picZoomController2.imageHeight) / 2));
                    ImageView imageView7 = picZoomController2.cafeImageView;
                    imageView7.setOnTouchListener(picZoomController2);
                    imageView7.setImageBitmap(d3);
                    imageView7.setVisibility(0);
                    KeyValueStore keyValueStore = MyApplication.recordStore;
                    if (AppConfig.getInstance().hideControlsInZoom) {
                        AppCompatUtils.logError("ZoomModeManager", "dontShowUIWhenZoomMode");
                        picZoomController2.hidePanels();
                        return;
                    } else {
                        AppCompatUtils.logError("ZoomModeManager", "!dontShowUIWhenZoomMode");
                        picZoomController2.seekBar.setVisibility(0);
                        picZoomController2.seekBarPanel.setVisibility(0);
                        picZoomController2.zoomRatioBtnPanel.setVisibility(0);
                        picZoomController2.zoomInBaseBtn.setVisibility(0);
                        picZoomController2.zoomOutBaseBtn.setVisibility(0);
                        return;
                    }
                default:
                    picZoomController2.active = true;
                    AppCompatUtils.logError("enterZoomInMode", "zoomInX:" + floatValue + " zoomInY:" + floatValue2);
                    PicActivity picActivity3 = picZoomController2.activity;
                    picZoomController2.fitScale = Math.min((float) picActivity3.screenWidth / d3.getWidth(), (float) picActivity3.screenHeight / d3.getHeight());
                    picZoomController2.imageWidth = (int) (d3.getWidth() * picZoomController2.fitScale);
                    picZoomController2.imageHeight = (int) (d3.getHeight() * picZoomController2.fitScale);
                    AppCompatUtils.logError("enterZoomInMode", "displayWidth:" + picZoomController2.imageWidth + " displayHeight:" + picZoomController2.imageHeight);
                    float f3 = picZoomController2.fitScale;
                    picZoomController2.clampTopLeftAndDraw((floatValue / f3) - ((picActivity3.screenWidth - picZoomController2.imageWidth) / 2), (floatValue2 / f3) - ((picActivity3.screenHeight - picZoomController2.imageHeight) / 2));
                    ImageView imageView8 = picZoomController2.cafeImageView;
                    imageView8.setOnTouchListener(picZoomController2);
                    imageView8.setImageBitmap(d3);
                    imageView8.setVisibility(0);
                    KeyValueStore keyValueStore2 = MyApplication.recordStore;
                    if (AppConfig.getInstance().hideControlsInZoom) {
                        return;
                    }
                    picZoomController2.seekBar.setVisibility(0);
                    picZoomController2.seekBarPanel.setVisibility(0);
                    picZoomController2.zoomRatioBtnPanel.setVisibility(0);
                    picZoomController2.zoomInBaseBtn.setVisibility(0);
                    picZoomController2.zoomOutBaseBtn.setVisibility(0);
                    return;
            }
        }
    }

    @Override
    public final void updateControls() {
        ArchivePageLoader archivePageLoader = this.overlayBinding;
        ((ImageView) archivePageLoader.hintLeft).setVisibility(8);
        ((ImageView) archivePageLoader.hintRight).setVisibility(8);
        BrowseBinding browseBinding = this.controlsBinding;
        ImageView imageView = (ImageView) browseBinding.cropImage;
        ImageView imageView2 = (ImageView) browseBinding.browseDirection;
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().getOptions().rightToLeft) {
            imageView2.setImageResource(2131230871);
        } else {
            imageView2.setImageResource(2131230870);
        }
        updatePageModeIcon(picActivity.getViewModel().getOptions().pageMode);
        if (picActivity.getViewModel().getOptions().readingFlag) {
            imageView.setImageResource(2131230863);
        } else {
            imageView.setImageResource(2131230864);
        }
        // This masks screenLayout with SCREENLAYOUT_SIZE_MASK. Values of 3 and above are
        // SIZE_LARGE and SIZE_XLARGE, which always show the three buttons.
        int configuration = picActivity.getResources().getConfiguration().screenLayout & 15;
        if (configuration >= 3) {
            showControls();
            return;
        }
        int i = picActivity.getViewModel().orientation;
        if (1 == i) {
            showControls();
            return;
        }
        // On smaller screens the buttons stay visible only when orientation is 1.
        imageView2.setVisibility(8);
        ((ImageView) browseBinding.pageMode).setVisibility(8);
        imageView.setVisibility(8);
    }

    @Override
    public final void initPageQueue() {
        PicActivityModel horizontalPageManager = this.activity.getViewModel().getHorizontalPageManager();
        ViewerViewModel pageState = horizontalPageManager.pageState;
        int currentPage = pageState.currentPage;
        ImageQueue imageQueue = new ImageQueue();
        imageQueue.count = 1;
        // The queue always has six slots, all empty with page -1, except the head slot, which
        // holds the current page, so count starts at 1.
        ImageSlot[] imageSlots = new ImageSlot[6];
        for (int i = 0; i < 6; i++) {
            ImageSlot imageSlot = new ImageSlot();
            imageSlot.isLoading = true;
            imageSlot.pageIndex = -1;
            imageSlots[i] = imageSlot;
        }
        imageQueue.slots = imageSlots;
        imageSlots[imageQueue.head].pageIndex = currentPage;
        horizontalPageManager.imageQueue = imageQueue;
        TripleSlots tripleSlots = new TripleSlots();
        tripleSlots.currentSlot = 1;
        horizontalPageManager.preloadManager = tripleSlots;
        // This uses the same slot order as showPages(true) and matches a TripleSlots that starts
        // at slot 1.
        horizontalPageManager.resetAndTurnPage(1, 0, 2);
    }

    @Override
    public final void showPages(boolean z) {
        Triple<Integer, Integer, Integer> pageIndexTriple;
        if (z) {
            pageIndexTriple = new Triple<>(1, 0, 2);
        } else {
            pageIndexTriple = this.pageView.getThreeImageViewsIndex();
        }
        PicActivity picActivity = this.activity;
        picActivity.getViewModel().setNavigationEnabled(true);
        PicActivityModel horizontalPageManager = picActivity.getViewModel().getHorizontalPageManager();
        int i = picActivity.getViewModel().getOptions().pageMode;
        // Page modes 0 to 3 each pick a display routine, and orientation 1 changes the choice. Any
        // other mode shows nothing, but navigation is still enabled first.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return;
                    }
                    if (1 == picActivity.getViewModel().orientation) {
                        horizontalPageManager.showPagesOrAddTasksSingle(pageIndexTriple);
                        return;
                    }
                    horizontalPageManager.showPagesOrAddTasksDual(pageIndexTriple);
                    return;
                }
                if (1 == picActivity.getViewModel().orientation) {
                    horizontalPageManager.updateProgressText(pageIndexTriple);
                    return;
                }
                horizontalPageManager.showPagesOrAddTasksDual(pageIndexTriple);
                return;
            }
            if (1 == picActivity.getViewModel().orientation) {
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
        // Of the three visible indices, only the second and third are cancelled and
        // reloaded. The first is passed to loadPages as it stands.
        Triple<Integer, Integer, Integer> pageIndexTriple = this.pageView.getThreeImageViewsIndex();
        int firstIndex = ((Number) pageIndexTriple.getFirst()).intValue();
        int secondIndex = ((Number) pageIndexTriple.getSecond()).intValue();
        int thirdIndex = ((Number) pageIndexTriple.getThird()).intValue();
        PicActivityModel pageLoader = this.activity.getViewModel().getHorizontalPageManager();
        ImageQueue imageQueue = pageLoader.imageQueue;
        int currentPage = pageLoader.pageState.currentPage;
        // empty the queue, keeping only the current page in its first slot
        for (int slot = 0; slot < 6; slot++) {
            imageQueue.clear(slot);
        }
        imageQueue.head = 0;
        imageQueue.tail = 0;
        imageQueue.current = 0;
        // Size 1 counts the single entry written next: slot 0 holding the loader model's
        // current page.
        imageQueue.count = 1;
        ((ImageSlot[]) imageQueue.slots)[0].pageIndex = currentPage;
        // Cancelling and nulling the side pages before loadPages makes them load again
        // instead of keeping their old bitmaps.
        pageLoader.clearPreloadResult(secondIndex);
        pageLoader.clearPreloadResult(thirdIndex);
        pageLoader.postBitmap(secondIndex, null);
        pageLoader.postBitmap(thirdIndex, null);
        pageLoader.resetAndTurnPage(firstIndex, secondIndex, thirdIndex);
    }

    @Override
    public final void goToPage(int i) {
        Triple<Integer, Integer, Integer> threeImageViewsIndex = this.pageView.getThreeImageViewsIndex();
        ViewerViewModel viewModel = this.activity.getViewModel();
        int intValue = ((Number) threeImageViewsIndex.getFirst()).intValue();
        int intValue2 = ((Number) threeImageViewsIndex.getSecond()).intValue();
        int intValue3 = ((Number) threeImageViewsIndex.getThird()).intValue();
        // Asking for the page already shown does nothing, so the loaded bitmaps are kept.
        if (viewModel.currentPage != i) {
            PicActivityModel horizontalPageManager = viewModel.getHorizontalPageManager();
            horizontalPageManager.pageState.currentPage = i;
            ImageQueue imageQueue = horizontalPageManager.imageQueue;
            if (imageQueue == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageQueue");
                throw null;
            }
            // The queue is reset to a single entry for the target page in slot 0, with all indices
            // back at 0.
            for (int j = 0; j < 6; j++) {
                imageQueue.clear(j);
            }
            imageQueue.tail = 0;
            imageQueue.head = 0;
            imageQueue.current = 0;
            imageQueue.count = 1;
            ((ImageSlot[]) imageQueue.slots)[0].pageIndex = i;
            // Only the centre and right views are cleared, and each is cleared before null is
            // posted. The left view's bitmap is left in place.
            horizontalPageManager.clearPreloadResult(intValue2);
            horizontalPageManager.clearPreloadResult(intValue3);
            horizontalPageManager.postBitmap(intValue2, null);
            horizontalPageManager.postBitmap(intValue3, null);
            horizontalPageManager.resetAndTurnPage(intValue, intValue2, intValue3);
        }
    }

    @Override
    public final void stopScroll() {
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (threeImagesViewer.scroller.isFinished()) {
            return;
        }
        // Only a running animation is aborted; abortAnimation moves the Scroller to its final
        // position.
        threeImagesViewer.scroller.abortAnimation();
    }

    @Override
    public final void previousPage() {
        boolean z = this.activity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        // In right-to-left order the viewer's turn directions are swapped relative to the reading
        // direction.
        if (z) {
            if (!isAtStart()) {
                showFirstPageToast();
                return;
            } else {
                threeImagesViewer.turnToNext();
                return;
            }
        }
        if (!isAtEnd()) {
            showFirstPageToast();
        } else {
            threeImagesViewer.turnToPrevious();
        }
    }

    @Override
    public final void observePages() {
        PicActivity picActivity = this.activity;
        PicActivityModel horizontalPageManager = picActivity.getViewModel().getHorizontalPageManager();
        horizontalPageManager.getSingleBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 0));
        horizontalPageManager.getLeftBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 1));
        horizontalPageManager.getDualBitmapLiveData().observe(picActivity, new PicBitmapObserver(this, 2));
        ThreeImagesViewer threeImagesViewer = this.pageView;
        threeImagesViewer.setTurnToPageListener(this);
        // minSlop is portraitWidth / 5 with integer division (1080 gives 216). A drag must exceed
        // it to turn the page without a fling.
        threeImagesViewer.setMinSlop(picActivity.getViewModel().portraitWidth / 5);
    }

    @Override
    public final void slideToNextPage() {
        PicActivity picActivity = this.activity;
        // Edge taps are ignored while auto-scrolling.
        if (picActivity.getViewModel().isAutoScrolling()) {
            return;
        }
        // Without transitions, or with edge taps turned off, the page changes at once with no
        // slide animation.
        if (PicActivity.isNoTransition()) {
            nextPage();
            return;
        }
        KeyValueStore keyValueStore = MyApplication.recordStore;
        if (!AppConfig.getInstance().ctlByBT) {
            nextPage();
            return;
        }
        boolean z = picActivity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (z) {
            if (!canGoNext()) {
                showLastPageToast();
                return;
            }
            // An animated turn starts only when the previous one has finished. Taps made during an
            // animation are dropped.
            if (threeImagesViewer.scroller.isFinished()) {
                // In right-to-left order the next page slides to one width left of the current
                // offset. For example, offset 0 and width 1080 give -1080 with direction flag 0.
                int measuredWidth = threeImagesViewer.pageOffset - threeImagesViewer.getMeasuredWidth();
                threeImagesViewer.startAnimation(measuredWidth, threeImagesViewer.animationTime, 0);
                threeImagesViewer.pageOffset = measuredWidth;
            }
            return;
        }
        if (!canGoPrevious()) {
            showLastPageToast();
        } else if (threeImagesViewer.scroller.isFinished()) {
            int measuredWidth2 = threeImagesViewer.getMeasuredWidth() + threeImagesViewer.pageOffset;
            threeImagesViewer.startAnimation(measuredWidth2, threeImagesViewer.animationTime, 1);
            threeImagesViewer.pageOffset = measuredWidth2;
        }
    }

    @Override
    public final void nextPage() {
        boolean z = this.activity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (z) {
            if (!canGoNext()) {
                showLastPageToast();
                return;
            } else {
                threeImagesViewer.turnToPrevious();
                return;
            }
        }
        if (!canGoPrevious()) {
            showLastPageToast();
        } else {
            threeImagesViewer.turnToNext();
        }
    }

    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        boolean noTransition = PicActivity.isNoTransition();
        PicActivity picActivity = this.activity;
        if (noTransition) {
            // Extra fingers go to pinch handling only before a drag starts. Once isDragging is
            // set, the single-finger path keeps handling the gesture.
            if (1 != motionEvent.getPointerCount() && !this.isDragging) {
                handleMultiTouch(motionEvent);
                return;
            }
            // getAction() is not masked here. With one pointer it equals the masked value: 0 down,
            // 1 up, 2 move.
            int action = motionEvent.getAction();
            if (action == 0) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.lastEventTime = motionEvent.getEventTime();
                this.isTracking = true;
                this.isPinching = false;
                return;
            }
            if (action != 1) {
                if (action == 2 && !this.isPinching) {
                    KeyValueStore keyValueStore2 = MyApplication.recordStore;
                    // touchMode "1" turns off swipe paging. Moves never start a drag, and a lift
                    // past the slop does nothing.
                    if (!"1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        float rawX = motionEvent.getRawX();
                        // In no-transition mode, a move only marks the gesture as a drag. The page
                        // does not follow the finger, and the turn happens on lift.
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
                float abs = Math.abs(rawX - this.downX);
                float abs2 = Math.abs(rawY - this.downY);
                if (abs >= getTouchSlop()) {
                    KeyValueStore keyValueStore = MyApplication.recordStore;
                    if ("1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        return;
                    }
                    // A finger moving right turns to the next page in right-to-left order and to
                    // the previous page otherwise.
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
                } else if (abs < getTouchSlop() && abs2 < getTouchSlop() && eventTime - this.lastEventTime < 500) {
                    handleSingleTap();
                }
                // isDragging is cleared only when a tracked lift ends here. The touchMode "1"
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
            int action2 = motionEvent.getAction();
            if (action2 == 0) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.lastEventTime = motionEvent.getEventTime();
                this.isTracking = true;
                this.isPinching = false;
                return;
            }
            ThreeImagesViewer threeImagesViewer = this.pageView;
            if (action2 != 1) {
                if (action2 == 2 && !this.isPinching) {
                    KeyValueStore keyValueStore4 = MyApplication.recordStore;
                    if (!"1".equals(AppConfig.getInstance().pageTurningMethod) && this.isTracking) {
                        float f2 = this.downX - motionEvent.getRawX();
                        if (Math.abs(f2) >= getTouchSlop()) {
                            this.isDragging = true;
                            // The page follows the finger. Dragging left (positive delta) scrolls
                            // the content past pageOffset toward the next view.
                            threeImagesViewer.scrollTo(threeImagesViewer.pageOffset + ((int) f2), 0);
                            return;
                        }
                    }
                }
            } else if (this.isTracking) {
                this.isTracking = false;
                float rawX2 = motionEvent.getRawX();
                float rawY2 = motionEvent.getRawY();
                long eventTime2 = motionEvent.getEventTime();
                float abs3 = Math.abs(rawX2 - this.downX);
                float abs4 = Math.abs(rawY2 - this.downY);
                if (abs3 >= getTouchSlop()) {
                    KeyValueStore keyValueStore3 = MyApplication.recordStore;
                    if ("1".equals(AppConfig.getInstance().pageTurningMethod)) {
                        return;
                    }
                    // Swipe speed in pixels per second: horizontal distance over elapsed time
                    // since the down event. For example, 300 px in 150 ms gives 2000 px/s. If both
                    // events carry the same time, float division by zero gives Infinity, which
                    // always counts as a fling.
                    float f = abs3 / ((eventTime2 - this.lastEventTime) / 1000.0f);
                    // The fling threshold is computed once, as portraitWidth / 8 (1600 gives 200
                    // px/s), and then kept. If portraitWidth is 0 it stays 0, so it is recomputed
                    // on every swipe and every speed passes.
                    if (0.0f == this.minFlingVelocity) {
                        this.minFlingVelocity = picActivity.getViewModel().portraitWidth / 8.0f;
                    }
                    boolean isFling = f >= this.minFlingVelocity;
                    boolean canScrollLeft;
                    boolean canScrollRight;
                    if (picActivity.getViewModel().getOptions().rightToLeft) {
                        canScrollLeft = canGoNext();
                        canScrollRight = isAtStart();
                    } else {
                        canScrollRight = canGoPrevious();
                        canScrollLeft = isAtEnd();
                    }
                    // abs5 is the distance from the rest position. scrollX greater than pageOffset
                    // means the drag went toward the view on the right.
                    int abs5 = Math.abs(threeImagesViewer.getScrollX() - threeImagesViewer.pageOffset);
                    int scrollX = threeImagesViewer.getScrollX();
                    int pageOffset = threeImagesViewer.pageOffset;
                    if (scrollX > pageOffset) {
                        // A turn is committed only when allowed and the drag either passed minSlop
                        // or was a fling. Otherwise the viewer settles back and, at a boundary,
                        // shows the matching toast.
                        if (canScrollRight && (abs5 > threeImagesViewer.minSlop || isFling)) {
                            // pageOffset moves by one view width (0 becomes 1080 on a 1080 px
                            // view). It is stored before the animation ends, so later drags are
                            // measured from the new rest position.
                            int measuredWidth = threeImagesViewer.getMeasuredWidth() + pageOffset;
                            threeImagesViewer.startAnimation(measuredWidth, threeImagesViewer.animationTime, 1);
                            threeImagesViewer.pageOffset = measuredWidth;
                        } else {
                            threeImagesViewer.settleFromDrag();
                            if (!canScrollRight) {
                                PageTurnListener pageTurnListener = threeImagesViewer.turnListener;
                                if (pageTurnListener != null) {
                                    // The listener is cast to PicPageHandler. observePages
                                    // registers this handler as the listener.
                                    PicPageHandler picPageHandler = (PicPageHandler) pageTurnListener;
                                    if (!picPageHandler.activity.getViewModel().getOptions().rightToLeft) {
                                        picPageHandler.showLastPageToast();
                                    } else {
                                        picPageHandler.showFirstPageToast();
                                    }
                                }
                            }
                        }
                    } else if (canScrollLeft && (abs5 > threeImagesViewer.minSlop || isFling)) {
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
                } else if (abs3 < getTouchSlop() && abs4 < getTouchSlop() && eventTime2 - this.lastEventTime < 500) {
                    handleSingleTap();
                }
                this.isDragging = false;
                return;
            }
        }
    }

    @Override
    public final void updatePageModeIcon(int i) {
        BrowseBinding browseBinding = this.controlsBinding;
        if (i == 0) {
            ((ImageView) browseBinding.pageMode).setImageResource(2131230975);
            return;
        }
        if (i == 1) {
            ((ImageView) browseBinding.pageMode).setImageResource(2131230843);
        } else if (i == 2) {
            ((ImageView) browseBinding.pageMode).setImageResource(2131230842);
        } else {
            if (i != 3) {
                return;
            }
            ((ImageView) browseBinding.pageMode).setImageResource(2131230844);
        }
    }

    @Override
    public final boolean isScrolling() {
        return !this.pageView.scroller.isFinished();
    }

    @Override
    public final void setupControlListeners() {
        BrowseBinding browseBinding = this.controlsBinding;
        ((ImageView) browseBinding.browseDirection).setOnClickListener(new PicClickListener(this, browseBinding, 0));
        ((ImageView) browseBinding.pageMode).setOnClickListener(new ActionClickListener(0, this));
        ((ImageView) browseBinding.cropImage).setOnClickListener(new PicClickListener(this, browseBinding, 1));
    }

    @Override
    public final void slideToPreviousPage() {
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().isAutoScrolling()) {
            return;
        }
        if (PicActivity.isNoTransition()) {
            previousPage();
            return;
        }
        KeyValueStore keyValueStore = MyApplication.recordStore;
        if (!AppConfig.getInstance().ctlByBT) {
            previousPage();
            return;
        }
        boolean z2 = picActivity.getViewModel().getOptions().rightToLeft;
        ThreeImagesViewer threeImagesViewer = this.pageView;
        if (z2) {
            if (!isAtStart()) {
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
        if (!isAtEnd()) {
            showFirstPageToast();
        } else if (threeImagesViewer.scroller.isFinished()) {
            int measuredWidth2 = threeImagesViewer.pageOffset - threeImagesViewer.getMeasuredWidth();
            threeImagesViewer.startAnimation(measuredWidth2, threeImagesViewer.animationTime, 0);
            threeImagesViewer.pageOffset = measuredWidth2;
        }
    }

    @Override
    public final void clearPageQueue() {
        ImageQueue imageQueue = this.activity.getViewModel().getHorizontalPageManager().imageQueue;
        if (imageQueue != null) {
            for (int i = 0; i < 6; i++) {
                imageQueue.clear(i);
            }
        }
    }

    @Override
    public final void updateTapZones() {
        int i = this.activity.screenWidth;
        // The screen is split into thirds: a width of 1080 gives leftZone 360 and rightZone 720.
        // Integer division puts any remainder in the middle band.
        int i2 = i / 3;
        this.leftZone = i2;
        this.rightZone = i - i2;
    }

    public final int getTouchSlop() {
        return ViewConfiguration.get(this.activity).getScaledTouchSlop();
    }

    public final boolean canGoNext() {
        PicActivity picActivity = this.activity;
        // True when the current page is readable and is either normal or preload mode A. Also true
        // in preload mode B, or when the next page exists and the current page is the special
        // type.
        if ((!picActivity.getViewModel().isCurrentPageReadable() || (!picActivity.getViewModel().getHorizontalPageManager().isRetryPage() && !picActivity.getViewModel().getHorizontalPageManager().isSingleForward())) && !picActivity.getViewModel().getHorizontalPageManager().isSingleBackward()) {
            ViewerViewModel viewModel = picActivity.getViewModel();
            if (!viewModel.hasNextPage(viewModel.currentPage + 1) || !picActivity.getViewModel().getHorizontalPageManager().isDualForward()) {
                return false;
            }
        }
        return true;
    }

    public final boolean canGoPrevious() {
        PicActivity picActivity = this.activity;
        // This mirrors canGoNext with preload modes A and B swapped.
        if ((!picActivity.getViewModel().isCurrentPageReadable() || (!picActivity.getViewModel().getHorizontalPageManager().isRetryPage() && !picActivity.getViewModel().getHorizontalPageManager().isSingleBackward())) && !picActivity.getViewModel().getHorizontalPageManager().isSingleForward()) {
            ViewerViewModel viewModel = picActivity.getViewModel();
            if (!viewModel.hasNextPage(viewModel.currentPage + 1) || !picActivity.getViewModel().getHorizontalPageManager().isDualForward()) {
                return false;
            }
        }
        return true;
    }

    public final boolean isAtStart() {
        PicActivity picActivity = this.activity;
        // isAtStart and isAtEnd are both true whenever a previous page exists. They differ only in
        // which preload mode they also accept.
        return picActivity.getViewModel().hasPreviousPage() || picActivity.getViewModel().getHorizontalPageManager().isSingleForward();
    }

    public final boolean isAtEnd() {
        PicActivity picActivity = this.activity;
        return picActivity.getViewModel().hasPreviousPage() || picActivity.getViewModel().getHorizontalPageManager().isSingleBackward();
    }

    /**
     * Pages are loaded forward in dual mode and backward in single mode; onPageLoadedRightToLeft
     * does the reverse. Any pending toast is cancelled first.
     */
    public final void onPageLoadedLeftToRight(Pair<Integer, Integer> importResult) {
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
        Object obj = importResult.getSecond();
        if (horizontalPageManager.isDualMode()) {
            horizontalPageManager.goToNextPage();
            // If the preload is not ready, the target index is parked in pendingPageIndex and
            // nothing is posted.
            if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), false)) {
                horizontalPageManager.pendingPageIndex = ((Number) obj).intValue();
                return;
            }
            // This is the same test as canGoNext. When it fails, the target view is blanked with
            // null instead of preloaded.
            if ((!pageState.isCurrentPageReadable() || !horizontalPageManager.isRetryPage() && !horizontalPageManager.isSingleForward()) && !horizontalPageManager.isSingleBackward()) {
                if (!pageState.hasNextPage(pageState.currentPage + 1) || !horizontalPageManager.isDualForward()) {
                    horizontalPageManager.postBitmap(((Number) obj).intValue(), null);
                    horizontalPageManager.postProgressString();
                    return;
                }
            }
            horizontalPageManager.preloadNextByMode(((Number) obj).intValue());
            horizontalPageManager.postProgressString();
            return;
        }
        boolean backToPrevious2 = horizontalPageManager.backToPreviousPage();
        if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), backToPrevious2)) {
            horizontalPageManager.pendingSecondIndex = ((Number) obj).intValue();
            return;
        }
        // With no previous page and not in preload mode B, the target view is blanked instead of
        // preloaded.
        if (!pageState.hasPreviousPage() && !horizontalPageManager.isSingleBackward()) {
            horizontalPageManager.postBitmap(((Number) obj).intValue(), null);
            horizontalPageManager.postProgressString();
            return;
        }
        horizontalPageManager.preloadPrevByMode(((Number) obj).intValue());
        horizontalPageManager.postProgressString();
    }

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
        Object obj = importResult.getSecond();
        if (horizontalPageManager.isDualMode()) {
            boolean backToPrevious2 = horizontalPageManager.backToPreviousPage();
            if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), backToPrevious2)) {
                horizontalPageManager.pendingSecondIndex = ((Number) obj).intValue();
                return;
            }
            if (!pageState.hasPreviousPage() && !horizontalPageManager.isSingleForward()) {
                horizontalPageManager.postBitmap(((Number) obj).intValue(), null);
                horizontalPageManager.postProgressString();
                return;
            }
            horizontalPageManager.preloadPrevByMode(((Number) obj).intValue());
            horizontalPageManager.postProgressString();
            return;
        }
        horizontalPageManager.goToNextPage();
        if (!horizontalPageManager.checkPreloadReady(((Number) pageIndex).intValue(), false)) {
            horizontalPageManager.pendingPageIndex = ((Number) obj).intValue();
            return;
        }
        if ((!pageState.isCurrentPageReadable() || !horizontalPageManager.isRetryPage() && !horizontalPageManager.isSingleBackward()) && !horizontalPageManager.isSingleForward()) {
            if (!pageState.hasNextPage(pageState.currentPage + 1) || !horizontalPageManager.isDualForward()) {
                horizontalPageManager.postBitmap(((Number) obj).intValue(), null);
                horizontalPageManager.postProgressString();
                return;
            }
        }
        horizontalPageManager.preloadNextByMode(((Number) obj).intValue());
        horizontalPageManager.postProgressString();
    }

    public final void handleSingleTap() {
        PicActivity picActivity = this.activity;
        if (picActivity.getViewModel().isAutoScrolling()) {
            return;
        }
        float f = this.downX;
        float f2 = this.leftZone;
        // x <= leftZone is the left band, x >= rightZone the right band, and only points strictly
        // between them toggle the controls. Until updateTapZones runs, both zones are 0, so no tap
        // reaches the middle band.
        if (f <= f2) {
            KeyValueStore keyValueStore = MyApplication.recordStore;
            // touchMode "0" turns off edge-tap paging; the middle band still toggles the controls.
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
        float f3 = this.rightZone;
        if (!(f >= f3)) {
            if (f2 < f && f < f3) {
                picActivity.getViewModel().toggleControlsVisible();
                return;
            }
            return;
        }
        KeyValueStore keyValueStore2 = MyApplication.recordStore;
        if ("0".equals(AppConfig.getInstance().pageTurningMethod)) {
            return;
        }
        if (picActivity.getViewModel().getOptions().rightToLeft) {
            previousPage();
        } else {
            nextPage();
        }
    }

    public final void showFirstPageToast() {
        // One shared ComponentBridge is created on first use and reused for all page toasts.
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Context context = this.activity;
        String string = context.getString(2131820573);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, context, string);
    }

    public final void showLastPageToast() {
        ComponentBridge componentBridge = ComponentBridge.instance;
        if (componentBridge == null) {
            ComponentBridge componentBridge2 = new ComponentBridge(2, false);
            ComponentBridge.instance = componentBridge2;
            componentBridge = componentBridge2;
        }
        Intrinsics.checkNotNull(componentBridge);
        Context context = this.activity;
        String string = context.getString(2131820574);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, context, string);
    }
}
