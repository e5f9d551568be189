package app.pic;

import android.view.MotionEvent;

/**
 * Lifecycle and interaction callbacks of a page display controller of PicActivity,
 * such as PicScrollController.
 */
public interface PicPageListener {

    void bindListeners();

    void onAttach();

    void onDestroy();

    void onDetach();

    void onHide();

    void onLayout();

    void onLoadingChanged(boolean loading);

    void onPageSelected(int pageNumber);

    void onPause();

    void onRefresh();

    void onResume();

    void onScrollTo(int pageNumber);

    void onSetup();

    void onShow();

    /**
     * PicScrollController forwards multi-touch events straight to its list and filters
     * single-pointer events itself.
     */
    void onTouch(MotionEvent event);

    /**
     * PicScrollController always returns false.
     */
    boolean isZoomed();
}
