/*
 * Loads bookshelf cover images for the folder list held by the view model. initialize sizes covers
 * from screen metrics, and updatePerPageCount works out how many items fill a page and where the
 * current page starts. refreshPreloadJobs then cancels old work, empties the caches and launches
 * CoverLoadJob for files and DirCoverListJob for directories over three ranges: the current page
 * plus a preload margin, the page after it and the page before it. The three ranges use
 * preloadJob0 to preloadJob2 as a ring indexed by jobIndex. initialize must run before any method
 * that reads coverLoader, since those throw while it is null.
 */
package app.cover;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import app.bookshelf.BookshelfViewModel;
import app.util.AppCompatUtils;
import config.AppConfig;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;


import com.selretia.renvovio.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class CoverManager {
    /**
     * Loaded cover per file path. cancelAndRemoveCovers recycles a bitmap as it removes it.
     */
    public final HashMap<String, Bitmap> coverBitmaps;
    public final BookshelfViewModel viewModel;
    /**
     * Index into the file list of the first item of the current page. updatePerPageCount sets it
     * to a page boundary.
     */
    public int firstVisibleIndex;
    public CoverBitmapLoader coverLoader;
    /**
     * Parent jobs of the three ranges. Each load of a range is launched in a scope wrapping that
     * range's job, so cancelling the job cancels all of them.
     */
    public Job preloadJob0;
    public Job preloadJob1;
    public Job preloadJob2;
    public int coverWidth;
    public int coverHeight;
    /**
     * Keyed by file path. Entries are removed by cancelAndRemoveCovers and cleared by
     * refreshPreloadJobs.
     */
    public final HashMap<String, ImageView> loadingPaths;
    /**
     * Rows that fit times the column count, as computed by calculatePerPageCount.
     */
    public int perPageCount; // 一屏个数
    /**
     * Extra items loaded past the current page. It starts at 4, and updatePerPageCount sets it to
     * the column count, so the margin becomes one more row.
     */
    public int preloadPageCount;
    /**
     * Ring slot of the current range. The next slot is (jobIndex + 1) mod 3 and the previous slot
     * is (jobIndex + 2) mod 3; starting at 1 gives next 2 and previous 0.
     */
    public int jobIndex;
    /**
     * Created on first use by allCoversLoaded, where a path in this set counts as done.
     */
    public HashSet<String> failedPagePaths;
    public final MiniCoverManager miniCoverManager;

    public CoverManager(BookshelfViewModel viewModel) {
        this.viewModel = viewModel;
        coverBitmaps = new HashMap();
        loadingPaths = new HashMap();
        preloadPageCount = 4;
        jobIndex = 1;
        miniCoverManager = new MiniCoverManager(this);
    }

    /**
     * Drops cached data for items begin to end - 1. A directory loses its mini cover set and its
     * image holder; a file loses its loading entry and its bitmap, which is recycled. end must not
     * exceed the list size.
     */
    public final void cancelAndRemoveCovers(int begin, int end) {
        AppCompatUtils.logError("CoverManager", "cancelTasksAndRemoveCovers begin:" + begin + " end:" + end);
        List<File> fileList = getFileList();
        for (int i = begin; i < end; i++) {
            File file = fileList.get(i);
            String path;
            if (file.isDirectory()) {
                path = file.getPath();
                Intrinsics.checkNotNull(path);
                this.miniCoverManager.miniCoverSets.remove(path);
                this.miniCoverManager.imageHolders.remove(path);
            } else {
                path = file.getPath();
                AppCompatUtils.logError("CoverManager", "cancelTasksAndRemoveCovers remove task :" + path);
                this.loadingPaths.remove(path);
                Bitmap bitmap = this.coverBitmaps.remove(path);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // Once all four maps are empty nothing more can be removed, so the loop stops early.
            if (this.loadingPaths.isEmpty() && this.coverBitmaps.isEmpty()
                    && miniCoverManager.miniCoverSets.isEmpty() && miniCoverManager.imageHolders.isEmpty())
                break;
        }
    }

    /**
     * Throws IllegalStateException while folderItems has no value, so the list must be loaded
     * before covers are preloaded or checked.
     */
    public final List<File> getFileList() {
        List<File> list = (List<File>) viewModel.folderItems.getValue();
        if (list != null) {
            return list;
        }
        throw new IllegalStateException("File list is null!");
    }

    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppCompatUtils.logError("CoverManager#initialize", "firstVisibleIndex:" + this.firstVisibleIndex);
        BookshelfViewModel bookshelfViewModel = this.viewModel;
        int columnCount = bookshelfViewModel.getColumnCount();
        // Adding 0.5 before the int cast rounds the margin to the nearest pixel. With widthPixels
        // 1080, 3 columns and density 2.75, the margin is (6 + 12) * 2.75 = 49.5, which
        // rounds to 50. The width is (1080 - 50) / 3 = 343 and the height is (int) (343 * 1.42) =
        // 487.
        this.coverWidth = (bookshelfViewModel.widthPixels - (int) (((6 + (columnCount * 4)) * bookshelfViewModel.density) + 0.5f)) / columnCount;
        this.coverHeight = (int) (this.coverWidth * 1.42f);
        AppCompatUtils.logError("CoverManager#initialize", "coverWidth:" + this.coverWidth + " ,coverHeight:" + this.coverHeight);
        // Based on the smaller of widthPixels and heightPixels, split three ways, with the same height
        // ratio of 1.42.
        int miniCoverWidth = (Math.min(bookshelfViewModel.widthPixels, bookshelfViewModel.heightPixels) - (int) ((18 * bookshelfViewModel.density) + 0.5f)) / 3;
        this.coverLoader = new CoverBitmapLoader(this.coverWidth, this.coverHeight, miniCoverWidth, (int) (miniCoverWidth * 1.42f));
        // updateCoverLoaderSettings reads coverLoader, so it must follow the assignment above.
        updateCoverLoaderSettings();
        int coverWidth = this.coverWidth;
        MiniCoverManager miniCoverManager = this.miniCoverManager;
        int outerMargin = context.getResources().getDimensionPixelSize(R.dimen.mini_cover_outer_margin);
        int innerMargin = context.getResources().getDimensionPixelSize(R.dimen.mini_cover_inner_margin);
        // Each mini cover is half a main cover less both margins. A 343 px cover with margins
        // summing to 20 px gives 151 px, and a height of (int) (151 * 1.42) = 214.
        miniCoverManager.coverWidth = coverWidth / 2 - (outerMargin + innerMargin);
        miniCoverManager.coverHeight = (int) (miniCoverManager.coverWidth * 1.42);
    }

    /**
     * Returns true once every item from firstVisibleIndex through the current page and its preload
     * margin, capped at the list size, is loaded or cannot load. That means a directory with a
     * mini cover set or in loadFailedDirs, or a file with a bitmap, not supported, or in
     * failedPagePaths. It returns false at the first pending item. For firstVisibleIndex 9, 9 per
     * page, a margin of 3 and 15 items, it checks items 9 to 14.
     */
    public final boolean allCoversLoaded() {
        List<File> fileList = getFileList();
        int i = this.firstVisibleIndex;
        int preloadCount = (i + this.perPageCount + this.preloadPageCount > fileList.size())
                ? fileList.size() : i + this.perPageCount + this.preloadPageCount;
        for (; i < preloadCount; i++) {
            File file = fileList.get(i);
            String path;
            if (file.isDirectory()) {
                path = file.getPath();
                Intrinsics.checkNotNull(path);
                if (this.miniCoverManager.miniCoverSets.get(path) != null) {
                    //路径存在，表示图片有效
                    continue;
                }
                //路径不存在，需要判断它是否加载失败
                if (miniCoverManager.loadFailedDirs == null) {
                    this.miniCoverManager.loadFailedDirs = new HashSet();
                }
                HashSet loadFailedSet = miniCoverManager.loadFailedDirs;
                if (loadFailedSet == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadFailedSet");
                    throw null;
                }
                if (loadFailedSet.contains(path)) {
                    continue;
                }
            } else {
                path = file.getPath();
                Bitmap bitmap = this.coverBitmaps.get(path);
                if (bitmap != null) {
                    //路径存在，表示图片有效
                    continue;
                }
                Intrinsics.checkNotNull(path);
                // Unsupported files never get a bitmap, so they must not hold the check at false.
                if (!AppConfig.isSupported(path))
                    continue;

                //路径不存在，需要判断它是否加载失败
                if (this.failedPagePaths == null)
                    this.failedPagePaths = new HashSet();
                HashSet loadFailedSet = this.failedPagePaths;
                if (loadFailedSet == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadFailedSet");
                    throw null;
                }
                if (loadFailedSet.contains(path)) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    public final void preloadNextRange() {
        int i = this.jobIndex;
        // Next slot in the ring: 0 becomes 1, 1 becomes 2, and 2 wraps to 0.
        int myJobIndex = (2 == i) ? 0 : (i + 1);

        // The next range starts right after the current page and its margin, spans one page and is
        // cut at the list end. When nothing is left, begin is not below end and nothing is
        // launched.
        int begin = this.firstVisibleIndex + this.perPageCount + this.preloadPageCount;
        List<File> fileList = getFileList();
        int end = this.perPageCount + begin;
        if (fileList.size() < end) {
            end = fileList.size();
        }
        if (begin < end) {
            preloadPage(myJobIndex, begin, end);
        }
    }

    /**
     * Launches one load per item from begin to end - 1 under a new parent Job stored in the slot
     * chosen by myJobIndex. Values 0 and 1 pick their own slots, and any other value picks
     * preloadJob2. The old job reference in that slot is replaced here; refreshPreloadJobs is what
     * cancels it. Loads run on the main dispatcher, and end must not exceed the list size.
     */
    public final void preloadPage(int myJobIndex, int begin, int end) {
        AppCompatUtils.logError("CoverManager", "---preloadPage jobIndex:" + myJobIndex + " beginIndex:" + begin + " maxSize:" + end);
        Job job;
        List<File> fileList = getFileList();
        if (myJobIndex == 0) {
            job = JobKt.Job(null);
            preloadJob0 = job;
        } else if (myJobIndex != 1) {
            job = JobKt.Job(null);
            preloadJob2 = job;
        } else {
            job = JobKt.Job(null);
            preloadJob1 = job;
        }
        for (int i = begin; i < end; i++) {
            File file = fileList.get(i);
            String path;
            if (!file.isDirectory()) {
                path = file.getPath();
                Intrinsics.checkNotNull(path);
                // Only supported book files without a cached bitmap are queued. A directory is
                // queued unless it already has a mini cover set.
                if (AppConfig.isSupported(path) && this.coverBitmaps.get(path) == null) {
                    // Every launch wraps the same job, so cancelling the slot's job cancels all
                    // loads of this range.
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job);
                    BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                            (s, continuation) -> new CoverLoadJob(this, path).run(continuation));
                }
            } else {
                String dirPath = file.getPath();
                if (this.miniCoverManager.miniCoverSets.get(dirPath) != null)
                    continue;

                CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        (s, continuation) -> new DirCoverListJob(file, this.miniCoverManager, dirPath).run(continuation));
            }
        }
    }

    /**
     * Shows a bitmap in one cover view. With fitWideCovers on and a bitmap at least 2.2 times as
     * wide as tall, the view is given a matrix. A zero-sized bitmap, a narrower one, or
     * fitWideCovers off all fall through to CENTER_CROP. Either way the bitmap fades in over 800
     * ms when fadeInEnabled is set.
     */
    public final void bindCover(Bitmap bitmap, ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        CoverBitmapLoader coverBitmapLoader = this.coverLoader;
        if (coverBitmapLoader != null) {
            if (coverBitmapLoader.fitWideCovers) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                if (bitmapWidth != 0 && bitmapHeight != 0) {
                    float bmpRatio = (float) bitmapWidth / bitmapHeight;
                    if (2.2 <= bmpRatio) {
                        int dstWidth = imageView.getWidth();
                        int dstHeight = imageView.getHeight();
                        AppCompatUtils.logError("getJpCoverMatrix", "dw:" + dstWidth + " ,dh:" + dstHeight);
                        int sourceWidth = bitmap.getWidth();
                        int sourceHeight = bitmap.getHeight();
                        // The larger of the two ratios makes the scaled bitmap cover the whole
                        // view. For a 343 x 487 view and a 1100 x 500 bitmap, the scale is
                        // max(0.312, 0.974) = 0.974 and the scaled width is about 1071.
                        float scale = Math.max((float) dstWidth / sourceWidth, (float) dstHeight / (float) sourceHeight);
                        float w = sourceWidth * scale;
                        // Integer division halves the rounded width: 1071 / 2 = 535, so dx = 343 -
                        // 535 = -192. translateX keeps nine tenths of that, -172.8, which shifts
                        // the image left by 172.8 px.
                        float dx = (float) dstWidth - (Math.round(w) / 2);
                        float translateX = dx - dx / 10;
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(translateX, 0.0f);
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix);
                        if (this.coverLoader.fadeInEnabled) {
                            AppCompatUtils.setImageBitmapWithFade(imageView, bitmap, 800L);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                        return;
                    }
                }
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (this.coverLoader.fadeInEnabled) {
                AppCompatUtils.setImageBitmapWithFade(imageView, bitmap, 800L);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("coverLoader");
            throw null;
        }
    }

    /**
     * Restarts loading around firstVisibleIndex without moving jobIndex. With jobIndex 1 it
     * cancels slots 1, 2 and 0, then fills slot 1 with the current range, slot 2 with the next
     * page and slot 0 with the page before. For firstVisibleIndex 9, perPageCount 9 and
     * preloadPageCount 3 on a 40-item list, those ranges are 9 to 20, 21 to 29 and 0 to 8.
     */
    public final void refreshPreloadJobs() {
        AppCompatUtils.logError("CoverManager", "getMiddleJob:" + this.jobIndex);

        //  cancel current job
        Job currJob;
        if (this.jobIndex == 0) {
            currJob = this.preloadJob0;
        } else if (this.jobIndex != 1) {
            currJob = this.preloadJob2;
        } else {
            currJob = this.preloadJob1;
        }
        if (currJob != null) {
            currJob.cancel((CancellationException) null);
        }

        //  cancel next job
        int nextIndex = (2 == this.jobIndex) ? 0 : (this.jobIndex + 1);
        Job nextJob;
        if (nextIndex == 0) {
            nextJob = this.preloadJob0;
        } else if (nextIndex != 1) {
            nextJob = this.preloadJob2;
        } else {
            nextJob = this.preloadJob1;
        }
        if (nextJob != null) {
            nextJob.cancel((CancellationException) null);
        }

        //  cancel pre job
        int preIndex = (0 == this.jobIndex) ? 2 : (this.jobIndex - 1);
        Job preJob;
        if (preIndex == 0) {
            preJob = this.preloadJob0;
        } else if (preIndex != 1) {
            preJob = this.preloadJob2;
        } else {
            preJob = this.preloadJob1;
        }
        if (preJob != null) {
            preJob.cancel((CancellationException) null);
        }

        // Emptying the maps makes allCoversLoaded report the range as pending, except items that
        // are unsupported or recorded as failed, until the loads below refill them.
        this.coverBitmaps.clear();
        this.loadingPaths.clear();
        this.miniCoverManager.miniCoverSets.clear();
        this.miniCoverManager.imageHolders.clear();
        //  start current screen
        int i = this.firstVisibleIndex;
        List<File> fileList = getFileList();
        int end = this.perPageCount + i + this.preloadPageCount;
        if (fileList.size() < end) {
            end = fileList.size();
        }
        if (i < end) {
            preloadPage(this.jobIndex, i, end);
        }
        preloadNextRange();
        //  start 前一个 range
        int pre = this.firstVisibleIndex - this.perPageCount;
        if (pre < 0) {
            pre = 0;
        }
        // On the first page pre and firstVisibleIndex are both 0, so no previous range is loaded.
        if (pre < this.firstVisibleIndex) {
            int preRangeJobIndex = (0 != this.jobIndex) ? (this.jobIndex - 1) : 2;
            preloadPage(preRangeJobIndex, pre, this.firstVisibleIndex);
        }
    }

    /**
     * Covers fade in only when the fade-in setting is on and e-ink mode is off.
     */
    public final void updateCoverLoaderSettings() {
        boolean fadeIn = AppConfig.getInstance().coverFadeIn && !AppConfig.getInstance().einkMode;
        boolean fitWideCovers = AppConfig.getInstance().fitWideCovers;
        CoverBitmapLoader coverLoader = this.coverLoader;
        if (coverLoader != null) {
            coverLoader.fadeInEnabled = fadeIn;
            coverLoader.fitWideCovers = fitWideCovers;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("coverLoader");
            throw null;
        }
    }

    /**
     * Recomputes the page size and page start, then restarts loading. Status and navigation bar
     * heights are read from the root window insets only while the cached value is 0. Missing
     * insets leave the value at 0, so the next call reads them again.
     */
    public final void updatePerPageCount(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        BookshelfViewModel viewModel = this.viewModel;
        // preloadPageCount becomes the column count, so the preload margin is one extra row; the
        // same value is passed below as the column count.
        this.preloadPageCount = viewModel.getColumnCount();
        // The text block under each cover counts only when it is shown.
        int bottomBarHeight = (viewModel.getAppearanceSettings().showTextBlock) ? viewModel.getAppearanceSettings().textBlockHeight : 0;
        if (viewModel.statusBarHeight == 0) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
            androidx.core.graphics.Insets statusBarInsets;
            int statusBarTop;
            if (insets != null && (statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())) != null) {
                statusBarTop = statusBarInsets.top;
            } else {
                statusBarTop = 0;
            }
            viewModel.statusBarHeight = statusBarTop;
        }
        int topInset = viewModel.statusBarHeight;
        if (viewModel.navigationBarHeight == 0) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
            androidx.core.graphics.Insets navigationBarInsets;
            int navigationBarBottom;
            if (insets != null && (navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())) != null) {
                navigationBarBottom = navigationBarInsets.bottom;
            } else {
                navigationBarBottom = 0;
            }
            viewModel.navigationBarHeight = navigationBarBottom;
        }
        int bottomInset = viewModel.navigationBarHeight;

        this.perPageCount = calculatePerPageCount(viewModel.heightPixels, this.preloadPageCount, this.coverHeight,
                viewModel.headerHeight, viewModel.currentHeaderHeight, bottomBarHeight, activity, topInset, bottomInset);
        AppCompatUtils.logError("CoverManager#updateColumnNumAndPerPageCount", "perPageCount:" + perPageCount);
        // A lastPosition of -1 means no saved position, and the page then starts at 0.
        int currentKey = viewModel.lastPosition;
        int offset = 0;
        if (-1 != currentKey) { // 有初始化过首页
            // Rounds the saved position down to the start of its page. For example, key 17 with 12
            // per page gives 12.
            offset = currentKey / perPageCount * perPageCount;
            List list = (List) viewModel.folderItems.getValue();
            // The saved position is moved to its page start unless it is the list's last item,
            // which keeps pointing at that item. A null list leaves the position as it is.
            if (null != list && currentKey != list.size() - 1) {
                viewModel.lastPosition = offset;
            }
        }
        firstVisibleIndex = offset;
        refreshPreloadJobs();
    }

    /**
     * Returns whole rows that fit, at least one, multiplied by the column count. For example,
     * 1800 px available with 520 px per item gives 3 rows, and 3 rows with 3 columns gives 9; an
     * item taller than the available height still makes a page of one row. Only barHeight is
     * converted from dp; the other heights are used as given.
     */
    private static int calculatePerPageCount(int screenHeight, int columnNum, int coverHeight, int headerHeight,
            int currentHeaderHeight, int barHeight, Activity activity, int statusBarHeight, int navigationBarHeight) {
        barHeight = AppCompatUtils.dpToPx(barHeight, activity);
        int textSpacing = AppCompatUtils.dpToPx(4.0F, activity);
        AppCompatUtils.logError("calculatePerPageCount", "textLayoutHeight:" + barHeight);
        // Available height is the screen height less both headers, both system bars and a 3 dp
        // margin.
        screenHeight = screenHeight - headerHeight - currentHeaderHeight - statusBarHeight - navigationBarHeight
                - AppCompatUtils.dpToPx(3.0F, activity);
        // Each row needs a cover, its text block and 4 dp of spacing.
        int totalItemHeight = coverHeight + barHeight + textSpacing;
        AppCompatUtils.logError("calculatePerPageCount", "statusBarHeight:" + statusBarHeight  + " navigationBarHeight:" + navigationBarHeight);
        AppCompatUtils.logError("calculatePerPageCount", screenHeight  + "  " + totalItemHeight);
        return Math.max(1, screenHeight / totalItemHeight) * columnNum;
    }
}
