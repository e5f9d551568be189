package app.pic;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.edge.BoundaryEdgeEffectFactory;

import com.selretia.renvovio.activity.PicActivity;

import app.archive.ArchivePageLoader;

import continuation.BrowseBinding;

import renvovio.filebrowser.PageAdapter;

import app.bookshelf.ViewerViewModel;

import zoom.ZoomRecyclerView;

/**
 * PicScrollController - shows the pages in a vertical RecyclerView; a tap in the
 * middle third of the screen toggles the controls.
 */
public final class PicScrollController implements PicPageListener {

    /**
     * The binding's second and third views are the navigation and reading-flag buttons wired in
     * setupControlListeners.
     */
    public final ArchivePageLoader binding;
    public final PicActivity activity;
    public final ZoomRecyclerView recyclerView;
    /**
     * True from a single-pointer down until its up. Moves are forwarded to the list only while it
     * is set.
     */
    public boolean tracking;
    public int minBound;
    /**
     * Set by updateTapZones from the screen width and compared with downX on tap.
     */
    public int maxBound;
    /**
     * Raw screen coordinates of the last down event, so they can be compared with bounds taken
     * from the screen width.
     */
    public float downX;
    public float downY;
    public final BrowseBinding overlayViews;

    public PicScrollController(ArchivePageLoader binding, BrowseBinding overlayViews, PicActivity activity) {
        this.activity = activity;
        this.binding = binding;
        this.overlayViews = overlayViews;
        ZoomRecyclerView zoomRecyclerView = new ZoomRecyclerView(activity);
        this.recyclerView = zoomRecyclerView;
        // -1 is MATCH_PARENT, so the list fills the container in both directions.
        zoomRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The factory shows a toast when a fling hits either end of the page list.
        zoomRecyclerView.setEdgeEffectFactory(new BoundaryEdgeEffectFactory(this));
        ViewGroup container = activity.binding.pageContainer;
        // Any previous page view is removed, so the container holds only this list.
        container.removeAllViews();
        container.addView(zoomRecyclerView);
    }

    @Override
    public final void setupControlListeners() {
        ArchivePageLoader archivePageLoader = this.binding;
        ((ImageView) archivePageLoader.second).setOnClickListener(new ToolbarClickListener(this, 0));
        ((ImageView) archivePageLoader.third).setOnClickListener(new ToolbarClickListener(this, 1));
    }

    @Override
    public final void nextPage() {
    }

    @Override
    public final void clearPageQueue() {
    }

    @Override
    public final void previousPage() {
    }

    @Override
    public final void initPageQueue() {
    }

    @Override
    public final void slideToPreviousPage() {
    }

    @Override
    public final void showPages(boolean loading) {
    }

    @Override
    public final void goToPage(int pageNumber) {
        this.recyclerView.scrollToPosition(pageNumber);
    }

    @Override
    public final void stopScroll() {
    }

    @Override
    public final void slideToNextPage() {
    }

    @Override
    public final void observePages() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(1);
        linearLayoutManager.setReverseLayout(false);
        ZoomRecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(linearLayoutManager);
        PicActivity picActivity = this.activity;
        // Each observePages builds a new adapter over the model's file reader and jumps to the model's
        // current page.
        ArchivePageLoader archivePageLoader = new ArchivePageLoader(
                this, picActivity.getViewModel(), picActivity.getViewModel().getFileReader());
        recyclerView.setAdapter(new PageAdapter(archivePageLoader));
        recyclerView.scrollToPosition(picActivity.getViewModel().currentPage);
        recyclerView.addOnScrollListener(new PicScrollListener(0, this));
    }

    @Override
    public final void updatePageModeIcon(int pageNumber) {
    }

    @Override
    public final void updateTapZones() {
        // taps strictly between these bounds (the middle third) toggle the controls
        int width = this.activity.screenWidth;
        // Example: a width of 1080 gives minBound 360 and maxBound 720.
        this.maxBound = width - (this.minBound = width / 3);
    }

    @Override
    public final void updateControls() {
        ArchivePageLoader archivePageLoader = this.binding;
        ImageView _nextButton = (ImageView) archivePageLoader.third;
        ImageView _previousButton = (ImageView) archivePageLoader.second;
        BrowseBinding overlayViews = this.overlayViews;
        ((ImageView) overlayViews.browseDirection).setVisibility(8);
        ((ImageView) overlayViews.cropImage).setVisibility(8);
        ((ImageView) overlayViews.pageMode).setVisibility(8);
        PicActivity picActivity = this.activity;
        ViewerViewModel picActivityModel = picActivity.getViewModel();
        if (picActivityModel.getOptions().rightToLeft) {
            _previousButton.setImageResource(2131230871);
        } else {
            _previousButton.setImageResource(2131230870);
        }
        picActivityModel = picActivity.getViewModel();
        if (picActivityModel.getOptions().readingFlag) {
            _nextButton.setImageResource(2131230863);
        } else {
            _nextButton.setImageResource(2131230864);
        }
        // The low four bits are the screen size class, and 3 or more means large or extra-large.
        // There the buttons always show; otherwise they show only when orientation is 1.
        if ((picActivity.getResources().getConfiguration().screenLayout & 15) >= 3) {
            _previousButton.setVisibility(0);
            _nextButton.setVisibility(0);
        } else {
            int i = 1;
            picActivityModel = picActivity.getViewModel();
            if (i == picActivityModel.orientation) {
                _previousButton.setVisibility(0);
                _nextButton.setVisibility(0);
                return;
            }
            _previousButton.setVisibility(8);
            _nextButton.setVisibility(8);
        }
    }

    @Override
    public final void handleTouch(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        ZoomRecyclerView recyclerView = this.recyclerView;
        // Gestures with two or more pointers skip the tap logic and go straight to the list.
        if (1 == pointerCount) {
            switch (event.getAction()) {
                case 0:
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();
                    this.tracking = true;
                    recyclerView.onTouchEvent(event);
                    return;
                // When the up event is taken as a tap, it is not forwarded to the list.
                case 1:
                    if (this.tracking) {
                        this.tracking = false;
                        float rawX = event.getRawX() - this.downX;
                        float rawY = event.getRawY() - this.downY;
                        PicActivity picActivity = this.activity;
                        // A move of at least the touch slop, down or sideways, is treated as a
                        // scroll, not a tap.
                        int touchSlop = ViewConfiguration.get(picActivity).getScaledTouchSlop();
                        if (!(Math.abs(rawX) < touchSlop && Math.abs(rawY) < touchSlop)) {
                            recyclerView.onTouchEvent(event);
                            return;
                        }
                        // A touch that ends or interrupts scrolling or a fling goes to the list
                        // instead of toggling the controls.
                        if (recyclerView.getScrollState() != 0 || recyclerView.getStoppedAnimOrScroll()) {
                            recyclerView.onTouchEvent(event);
                            return;
                        }
                        // While auto-scrolling, a tap does nothing at all.
                        if (!picActivity.getViewModel().isAutoScrolling()) {
                            float downX = this.downX;
                            float min = this.minBound;
                            if (!(downX <= min)) {
                                float max = this.maxBound;
                                if (!(downX >= max) && min < downX && downX < max) {
                                    picActivity.getViewModel().toggleControlsVisible();
                                }
                            }
                        }
                    }
                    return;
                case 2:
                    if (this.tracking) {
                        recyclerView.onTouchEvent(event);
                        return;
                    }
                    return;
            }
            // Other single-pointer actions, such as cancel, are dropped without reaching the list.
            return;
        }
        recyclerView.onTouchEvent(event);
    }

    @Override
    public final boolean isScrolling() {
        // This controller never reports itself as zoomed.
        return false;
    }
}
