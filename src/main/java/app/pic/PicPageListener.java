package app.pic;

import android.view.MotionEvent;

/**
 * Lifecycle and interaction callbacks of a page display controller of PicActivity,
 * such as PicScrollController.
 */
public interface PicPageListener {

    void setupControlListeners();

    void nextPage();

    void clearPageQueue();

    void previousPage();

    void initPageQueue();

    void slideToPreviousPage();

    void showPages(boolean restored);

    void goToPage(int pageNumber);

    void stopScroll();

    void slideToNextPage();

    void observePages();

    void updatePageModeIcon(int pageMode);

    void updateTapZones();

    void updateControls();

    /**
     * PicScrollController forwards multi-touch events straight to its list and filters
     * single-pointer events itself.
     */
    void handleTouch(MotionEvent event);

    /**
     * PicScrollController always returns false.
     */
    boolean isScrolling();
}
