/*
 * Keeps a window of page bitmaps around a center page, launching one coroutine per page and
 * trimming the cache when the reader moves. loadPages sets the center, cancels the previous batch
 * and builds a new parent Job and semaphore, then calls loadPage forward and backward. loadPage
 * launches a PreviewLoader on the main dispatcher under that Job. setStartPage reads centerPage to
 * drop bitmaps that fell out of the window.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

import app.bookshelf.ViewerViewModel;
import app.epub.EpubReader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public final class PagePreloader {
    public Job loadJob;
    public int centerPage;
    public final ViewerViewModel pageSource;
    public final HashMap<Integer, Integer> slotPages;
    public final HashMap<Integer, Bitmap> bitmaps;
    public final Handler handler;
    public boolean loading;
    public Semaphore semaphore;
    public EpubReader previewStrip;
    public PageLoadTask pendingTask;

    public PagePreloader(ViewerViewModel pageSource) {
        super();
        this.pageSource = pageSource;
        this.bitmaps = new HashMap();
        this.slotPages = new HashMap();
        // -1 means loadPages has not run yet, and setStartPage returns early on it.
        this.centerPage = -1;
        this.handler = new Handler(Looper.getMainLooper());
    }

    // Loads up to 15 pages forward and 10 pages backward from the current page.
    public final void loadPages(int currentPage, int targetWidth, int targetHeight) {
        this.centerPage = currentPage;
        this.loading = true;
        // Each call cancels the loads of the previous one and replaces loadJob, and loadPage uses
        // the current one as parent. Calling loadPage before any loadPages throws because loadJob
        // is still null.
        if (this.loadJob != null) {
            this.loadJob.cancel((CancellationException) null);
        }
        this.loadJob = JobKt.Job(null);
        // One permit, none taken at start, and each batch gets a new semaphore rather than reusing
        // the previous batch's.
        this.semaphore = SemaphoreKt.Semaphore(1, 0);
        // The forward pass runs first and stops at the last page: with currentPage 3 of 10 pages
        // it loads 3 to 9, then the backward pass loads 2, 1 and 0.
        for (int i = 0; i < 15; ++i) {
            int pageIndex = currentPage + i;
            boolean outOfRange = pageIndex >= this.pageSource.totalPageCount();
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
        Job parentJob = this.loadJob;
        if (parentJob == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadJob");
            throw null;
        }
        // Parenting the scope to loadJob lets the next loadPages call cancel every loader launched
        // here at once.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(parentJob);
        PreviewLoader loader =
                new PreviewLoader(this, pageIndex, targetWidth, targetHeight);
        // Scheduled at once (CoroutineStart.DEFAULT) on the main dispatcher, and the loader
        // receives this preloader plus the page and target size.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, continuation) -> loader.invoke(continuation));
    }

    // Drops cached pages that are no longer near the new current page.
    public final void setStartPage(int currentPage) {
        boolean initialized = this.centerPage != -1;
        if (!initialized) return;
        // centerPage is not updated here, so both branches measure against the center from the
        // last loadPages call.
        if (currentPage > this.centerPage) {
            int from = this.centerPage - 10;
            if (from < 0) from = 0;
            // Moving forward removes [max(center-10,0), max(current-10,0)): with center 20 and
            // current 25 that is pages 10 to 14.
            int to = currentPage - 10;
            if (to < 0) to = 0;
            for (int i = from; i < to; ++i) {
                // Only bitmaps is trimmed here; slotPages is left as is.
                this.bitmaps.remove(i);
            }
        } else if (currentPage < this.centerPage) {
            // Moving back removes [min(current+15,total), min(center+15,total)): with center 20,
            // current 12 and 100 pages that is pages 27 to 34.
            int fromPage = currentPage + 15;
            boolean fromBoundOutOfRange = fromPage >= this.pageSource.totalPageCount();
            int from = fromBoundOutOfRange ? this.pageSource.totalPageCount() : fromPage;
            int toPage = this.centerPage + 15;
            boolean toBoundOutOfRange = toPage <= this.pageSource.totalPageCount();
            int to = toBoundOutOfRange ? this.centerPage + 15 : this.pageSource.totalPageCount();
            for (int i = from; i < to; ++i) {
                this.bitmaps.remove(i);
            }
        }
    }
}
