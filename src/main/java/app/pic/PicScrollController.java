/*
 * Shows the book as a vertical, zoomable RecyclerView that replaces whatever the activity's
 * pageContainer held. The constructor installs the list; observePages then gives it a layout
 * manager, a PageAdapter over a fresh ArchivePageLoader, and the view model's current page.
 * handleTouch receives the raw touch stream and passes drags, scrolls and multi-finger gestures to
 * the list. It keeps short single taps for itself and turns a tap in the middle band set by
 * updateTapZones into a controls toggle.
 */
package app.pic;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edge.BoundaryEdgeEffectFactory;

import com.selretia.renvovio.activity.PicActivity;
import com.selretia.renvovio.R;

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
     * The binding's scrollDirection and scrollCrop views are the navigation and crop buttons wired in
     * setupControlListeners.
     */
    public final ArchivePageLoader binding;
    public final PicActivity activity;
    public final ZoomRecyclerView recyclerView;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; while it is false, single-finger moves are not
     * forwarded to the list.
     */
    public boolean tracking;
    public int minBound;
    /**
     * Set by updateTapZones from the screen width and compared with downX on tap.
     */
    public int maxBound;
    public float downX;
    public float downY;
    public final BrowseBinding overlayViews;

    public PicScrollController(ArchivePageLoader binding, BrowseBinding overlayViews, PicActivity activity) {
        this.activity = activity;
        this.binding = binding;
        this.overlayViews = overlayViews;
        ZoomRecyclerView zoomRecyclerView = new ZoomRecyclerView(activity);
        this.recyclerView = zoomRecyclerView;
        // The list fills the container in both directions.
        zoomRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The factory gives the list edge effects that show a toast when a fling hits the bottom
        // or the top.
        zoomRecyclerView.setEdgeEffectFactory(new BoundaryEdgeEffectFactory(this));
        ViewGroup container = activity.binding.pageContainer;
        // Removing the container's children first leaves the list as its only child.
        container.removeAllViews();
        container.addView(zoomRecyclerView);
    }

    @Override
    public final void setupControlListeners() {
        // Mode 0 goes on the direction button and mode 1 on the crop button, matching the two
        // branches of ToolbarClickListener.
        ArchivePageLoader archivePageLoader = this.binding;
        ((ImageView) archivePageLoader.scrollDirection).setOnClickListener(new ToolbarClickListener(this, 0));
        ((ImageView) archivePageLoader.scrollCrop).setOnClickListener(new ToolbarClickListener(this, 1));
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
    public final void showPages(boolean restored) {
    }

    @Override
    public final void goToPage(int pageNumber) {
        // Until observePages sets a layout manager, RecyclerView ignores scrollToPosition.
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
        // A plain top-to-bottom list, never reversed, whatever the right-to-left option says.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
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
        // addOnScrollListener appends, so each call to observePages adds another PicScrollListener
        // alongside any earlier ones.
        recyclerView.addOnScrollListener(new PicScrollListener(0, this));
    }

    @Override
    public final void updatePageModeIcon(int pageMode) {
    }

    @Override
    public final void updateTapZones() {
        // taps strictly between these bounds (the middle third) toggle the controls
        int width = this.activity.screenWidth;
        // For example, width 1080 gives minBound 360 and maxBound 720, and width 1000 gives 333
        // and 667 by integer division. Before the first call both are 0, so no tap toggles the
        // controls.
        this.maxBound = width - (this.minBound = width / 3);
    }

    @Override
    public final void updateControls() {
        ArchivePageLoader archivePageLoader = this.binding;
        ImageView cropButton = (ImageView) archivePageLoader.scrollCrop;
        ImageView directionButton = (ImageView) archivePageLoader.scrollDirection;
        BrowseBinding overlayViews = this.overlayViews;
        // The overlay's direction, crop and page-mode views are hidden here; the binding's own two
        // buttons take the place of the first two.
        overlayViews.browseDirection.setVisibility(View.GONE);
        overlayViews.cropImage.setVisibility(View.GONE);
        overlayViews.pageMode.setVisibility(View.GONE);
        PicActivity picActivity = this.activity;
        ViewerViewModel viewModel = picActivity.getViewModel();
        // The icons show the current state, ic_greater_than for right-to-left and ic_night when
        // borders are cropped, matching what ToolbarClickListener sets on a click.
        if (viewModel.getOptions().rightToLeft) {
            directionButton.setImageResource(R.drawable.ic_greater_than);
        } else {
            directionButton.setImageResource(R.drawable.ic_less_than);
        }
        viewModel = picActivity.getViewModel();
        if (viewModel.getOptions().cropBorders) {
            cropButton.setImageResource(R.drawable.ic_night);
        } else {
            cropButton.setImageResource(R.drawable.ic_day);
        }
        // The low four bits are the screen size class, and 3 or more means large or extra-large.
        // There the buttons always show; otherwise they show only when orientation is 1.
        if ((picActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            directionButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
        } else {
            viewModel = picActivity.getViewModel();
            if (Configuration.ORIENTATION_PORTRAIT == viewModel.orientation) {
                directionButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                return;
            }
            directionButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleTouch(MotionEvent event) {
        // With two or more pointers, every event goes straight to the list so pinch gestures reach
        // it, and tracking stays as it was.
        int pointerCount = event.getPointerCount();
        ZoomRecyclerView recyclerView = this.recyclerView;
        if (1 == pointerCount) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();
                    this.tracking = true;
                    // DOWN is forwarded so the list can start or stop a scroll. Raw coordinates
                    // keep the tap test in screen terms, matching screenWidth in updateTapZones.
                    recyclerView.onTouchEvent(event);
                    return;
                case MotionEvent.ACTION_UP:
                    if (this.tracking) {
                        this.tracking = false;
                        float deltaX = event.getRawX() - this.downX;
                        float deltaY = event.getRawY() - this.downY;
                        PicActivity picActivity = this.activity;
                        // A move of at least the touch slop, down or sideways, is treated as a
                        // scroll, not a tap.
                        int touchSlop = ViewConfiguration.get(picActivity).getScaledTouchSlop();
                        if (!(Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop)) {
                            recyclerView.onTouchEvent(event);
                            return;
                        }
                        // A tap that lands while the list is moving, or that has just stopped a
                        // fling or an animation, is forwarded instead of toggling the controls.
                        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getStoppedAnimOrScroll()) {
                            recyclerView.onTouchEvent(event);
                            return;
                        }
                        // While a page loads, a tap does nothing at all.
                        if (!picActivity.getViewModel().isLoading()) {
                            float downX = this.downX;
                            float min = this.minBound;
                            // downX exactly equal to minBound or maxBound does nothing; with width
                            // 1080, x = 360 or x = 720 is ignored. A tap UP handled here, inside
                            // or outside the band, is never forwarded to the list.
                            if (!(downX <= min)) {
                                float max = this.maxBound;
                                if (!(downX >= max) && min < downX && downX < max) {
                                    picActivity.getViewModel().toggleControlsVisible();
                                }
                            }
                        }
                    }
                    return;
                // Moves count only after this method has seen a DOWN; other single-finger actions,
                // such as ACTION_CANCEL, fall through and are ignored.
                case MotionEvent.ACTION_MOVE:
                    if (this.tracking) {
                        recyclerView.onTouchEvent(event);
                        return;
                    }
                    return;
            }
            return;
        }
        recyclerView.onTouchEvent(event);
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }
}
