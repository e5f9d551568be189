package app.cover;

import K1.Intrinsics;

import T1.D_2;
import T1.V_2;
import T1.v_2;

import X1.n_2;

import app.bookshelf.ViewerViewModel;
import app.viewer.PreloadTarget;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class PagePreloader {
    public V_2 job;
    public int currentPage;
    public final ViewerViewModel pageSource;
    public final HashMap loadedPages;
    public final HashMap pageMap;
    public final Handler mainHandler;
    public boolean loading;
    public a2.c_2 loadState;
    public PageLoadTask listener;
    public PreloadTarget preloadTarget;

    public PagePreloader(ViewerViewModel pageSource) {
        super();
        this.pageSource = pageSource;
        this.pageMap = new HashMap();
        this.loadedPages = new HashMap();
        // -1 means preloadAround has not run yet, and evictPages returns early on it.
        this.currentPage = -1;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Loads up to 15 pages forward and 10 pages backward from the current page.
    public final void preloadAround(int currentPage, int targetWidth, int targetHeight) {
        this.currentPage = currentPage;
        this.loading = true;
        // Each call replaces job, and loadPage uses the current one as parent. Calling loadPage
        // before any preloadAround throws because job is still null.
        this.job = new V_2();
        int gen = a2.d_2.a;
        this.loadState = new a2.c_2();
        // The forward pass includes the current page: currentPage 20 with 100 pages loads 20..34,
        // then the backward pass loads 19..10.
        for (int i = 0; i < 15; ++i) {
            int pageIndex = currentPage + i;
            boolean outOfRange = pageIndex >= this.pageSource.getPageCount();
            if (outOfRange) break;
            loadPage(pageIndex, targetWidth, targetHeight);
        }
        for (int i = 1; i < 11; ++i) {
            int pageIndex = currentPage - i;
            boolean negative = pageIndex < 0;
            if (negative) break;
            loadPage(pageIndex, targetWidth, targetHeight);
        }
    }

    public final void loadPage(int pageIndex, int targetWidth, int targetHeight) {
        V_2 parentJob = this.job;
        if (parentJob == null) {
            Intrinsics.g("job");
            throw null;
        }
        X1.d_2 scope = v_2.a(parentJob);
        Z1.d_2 dispatcher = D_2.a;
        PreviewLoader loader =
                new PreviewLoader(this, pageIndex, targetWidth, targetHeight, null);
        v_2.i(scope, n_2.a, loader, 2);
    }

    // Drops cached pages that are no longer near the new current page.
    public final void evictPages(int currentPage) {
        boolean initialized = this.currentPage != -1;
        if (!initialized) return;
        // Moving forward drops pages more than 10 below the new page: going from 30 to 40 removes
        // 20..29, and both ends are clamped at 0.
        if (currentPage > this.currentPage) {
            int from = this.currentPage - 10;
            if (from < 0) from = 0;
            int to = currentPage - 10;
            if (to < 0) to = 0;
            for (int i = from; i < to; ++i) {
                // Only pageMap is trimmed here; loadedPages is left as is.
                this.pageMap.remove(i);
            }
        } else if (currentPage < this.currentPage) {
            // Moving backward drops pages from 15 past the new page up to 15 past the old one:
            // going from 40 to 30 with 100 pages removes 45..54.
            int fromPage = currentPage + 15;
            boolean fromBoundOutOfRange = fromPage >= this.pageSource.getPageCount();
            int from = fromBoundOutOfRange ? this.pageSource.getPageCount() - 1 : fromPage;
            int toPage = this.currentPage + 15;
            boolean toBoundOutOfRange = toPage <= this.pageSource.getPageCount();
            int to = toBoundOutOfRange ? this.currentPage + 15 : this.pageSource.getPageCount();
            for (int i = from; i < to; ++i) {
                this.pageMap.remove(i);
            }
        }
    }
}
