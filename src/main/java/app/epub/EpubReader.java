/*
 * Opens an EPUB archive with zip4j, follows container.xml to the package document, and turns its
 * spine into an ordered list of XHTML page paths; renderPage then finds each page's first img or
 * SVG image reference and decodes that image from the archive. The same class also drives a
 * five-slot thumbnail strip, either through a PagePreloader that caches bitmaps around a center
 * page or through one coroutine per slot. The value of id fixes what the four untyped fields hold,
 * and each method casts them to the types of its own mode. open fills the EPUB fields that
 * renderPage and the header lookups depend on, and the strip methods index view and label lists at
 * slots 0 to 4.
 */
package app.epub;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretia.renvovio.activity.PicActivity;

import app.cover.PageLoadTask;
import app.cover.PagePreloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.pic.PicBitmapLoader;

import app.util.AppCompatUtils;

/**
 * Shared holder whose fields are used differently depending on {@code id}:
 * EPUB reading (0) and the thumbnail strip (1 with a PagePreloader, 2 without).
 */
public final class EpubReader implements Document {
    /**
     * Set to 1 or 2 by the strip constructors; nextPage and previousPage handle any value other
     * than 1 the way they handle 2.
     */
    public final int id;
    /**
     * EPUB mode: directory prefix of the package document, or "" for none; mode 1: the
     * PicActivity; mode 2: the Job parenting the current thumbnail coroutines, null until the
     * first loadThumbnails.
     */
    public Object extra;
    /**
     * EPUB mode: the opened ZipFile; strip modes: the page-number TextViews, one per slot.
     */
    public Object source;
    /**
     * EPUB mode: every FileHeader of the archive, scanned by findFileHeader; mode 1: the
     * PagePreloader; mode 2: the PicActivity.
     */
    public Object owner;
    /**
     * EPUB mode: spine page paths in reading order; strip modes: the ImageViews, one per slot.
     */
    public Object items;

    /**
     * Mode 1: the preloader supplies cached bitmaps and the load scheduling, and the activity only
     * receives the first-page and last-page callbacks.
     */
    public EpubReader(ArrayList imageViews, ArrayList pageLabels, PagePreloader preloader, PicActivity activity) {
        id = 1;
        this.items = imageViews;
        this.source = pageLabels;
        owner = preloader;
        this.extra = activity;
        // Registers this holder as the preloader's previewStrip, so the preloader can call back into
        // the strip it fills.
        preloader.previewStrip = this;
    }

    /**
     * EPUB mode; extra starts as "" so findFileHeader adds no prefix until open finds one.
     */
    public EpubReader(int id) {
        this.id = id;
        extra = "";
    }

    /**
     * Mode 2 leaves extra null, so the first loadThumbnails has no earlier job to cancel.
     */
    public EpubReader(ArrayList imageViews, ArrayList pageLabels, PicActivity activity) {
        id = 2;
        this.items = imageViews;
        this.source = pageLabels;
        owner = activity;
    }

    /**
     * Returns the image reference of the first img (src) or image (xlink:href) element in a page,
     * or null when the header is null or neither element appears.
     */
    public String findImageSource(FileHeader fileHeader) {
        try {
            if (fileHeader == null) {
                return null;
            }
            ZipFile epubArchive = (ZipFile) this.source;
            Intrinsics.checkNotNull(epubArchive);
            ZipInputStream entryStream = epubArchive.getInputStream(fileHeader);
            String imageSource = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespace processing off, attribute names keep their prefix, so
                // "xlink:href" is matched as the literal attribute name.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(entryStream, null);
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (Intrinsics.areEqual(name, "img")) {
                            imageSource = parser.getAttributeValue(null, "src");
                            break;
                        }
                        if (Intrinsics.areEqual(name, "image")) {
                            imageSource = parser.getAttributeValue(null, "xlink:href");
                            break;
                        }
                    }
                }
            } catch (Throwable th) {
                // On a parse or read failure the entry stream is closed before the exception
                // propagates; the success path closes it below instead.
                try {
                    throw th;
                } finally {
                    AppCompatUtils.closeQuietly(entryStream, th);
                }
            }
            entryStream.close();
            return imageSource;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked IO and XML exceptions leave this method unchanged even
            // though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Linear scan over the archive's headers for an exact, case-sensitive name match; returns the
     * first match or null.
     */
    public FileHeader findFileHeader(String path, boolean withPrefix) {
        AppCompatUtils.logError("searchFileHeader", "search:" + path);
        // The prefix and path are joined exactly as they are, with no separator added, so the
        // prefix must already end where the page path begins.
        if (withPrefix && !"".equals(this.extra)) {
            path = ((String) this.extra) + path;
            AppCompatUtils.logError("searchFileHeader", "waitSearch:" + path);
        }
        List entries = (List) this.owner;
        Intrinsics.checkNotNull(entries);
        for (FileHeader fileHeader : (List<FileHeader>) entries) {
            if (Intrinsics.areEqual(fileHeader.getFileName(), path)) {
                return fileHeader;
            }
        }
        return null;
    }

    /**
     * Mode 1: shows whatever the preloader has cached for page at once, then replaces any earlier
     * pending or running load with a new PageLoadTask posted 250 ms later, so rapid calls only
     * start the last load.
     */
    public void schedulePage(int page) {
        ArrayList imageViews = (ArrayList) this.items;
        // Every slot is assumed to share the size of slot 0, which is used as the decode target.
        int width = ((ImageView) imageViews.get(0)).getWidth();
        int height = ((ImageView) imageViews.get(0)).getHeight();
        loadPageBitmaps(page);
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        Handler handler = pagePreloader.handler;
        // When nothing is loading, only a delayed task may still be queued, so it is removed;
        // while loading, the running job is cancelled instead.
        if (!pagePreloader.loading) {
            PageLoadTask pendingTask = pagePreloader.pendingTask;
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
        } else {
            Job job = pagePreloader.loadJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
        }
        pagePreloader.loading = false;
        pagePreloader.setStartPage(page);
        pagePreloader.pendingTask = new PageLoadTask(pagePreloader, page, width, height);
        handler.postDelayed(pagePreloader.pendingTask, 250L);
    }

    /**
     * Blanks one slot and records which page it now stands for; slot 2 with startPage 10 gives
     * page 12, label "13", and slotPages[2] = 12.
     */
    public void clearSlot(int slot, int startPage) {
        int page = startPage + slot;
        ((ImageView) ((ArrayList) this.items).get(slot)).setImageBitmap(null);
        ((TextView) ((ArrayList) this.source).get(slot)).setText(String.valueOf(page + 1));
        ((PagePreloader) this.owner).slotPages.put(slot, page);
    }

    /**
     * Advances the strip by five pages, taking the current start from the one-based label in slot
     * 0.
     */
    public void nextPage() {
        switch (id) {
            case 1:
                {
                    // A label of "6" gives currentStart 5 and nextStart 10, which is currentStart
                    // + 5.
                    int labelNumber = Integer.parseInt(((TextView) ((ArrayList) this.source).get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    PagePreloader pagePreloader = (PagePreloader) this.owner;
                    int nextStart = labelNumber + 4;
                    // Past the end nextStart falls back to currentStart, which then selects the
                    // last-page callback; with 12 pages, label "11" gives 15 ≥ 12.
                    if (nextStart >= pagePreloader.pageSource.totalPageCount()) {
                        nextStart = currentStart;
                    }
                    if (nextStart != currentStart) {
                        // While loading, a target within ten pages of the preloader's center is
                        // only redrawn from cache and the load keeps running; any other target
                        // restarts loading through showPage.
                        if (pagePreloader.loading) {
                            if (!isInLoadedRange(nextStart)) {
                                showPage(nextStart);
                            } else {
                                loadPageBitmaps(nextStart);
                            }
                        } else {
                            showPage(nextStart);
                        }
                    } else {
                        ((PicActivity) this.extra).onLastPage();
                    }
                    return;
                }
            default:
                {
                    // Mode 2 uses the activity's page count and always reloads the thumbnails
                    // through coroutines.
                    int labelNumber = Integer.parseInt(((TextView) ((ArrayList) this.source).get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    int nextStart = labelNumber + 4;
                    PicActivity activity = (PicActivity) this.owner;
                    if (nextStart >= activity.getPageCount()) {
                        nextStart = currentStart;
                    }
                    if (nextStart != currentStart) {
                        loadThumbnails(nextStart);
                    } else {
                        activity.onLastPage();
                    }
                    return;
                }
        }
    }

    /**
     * Moves the strip back by five pages, clamping at page 0.
     */
    public void previousPage() {
        switch (id) {
            case 1:
                {
                    ArrayList pageLabels = (ArrayList) this.source;
                    int previousStart = 0;
                    int labelNumber = Integer.parseInt(((TextView) pageLabels.get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    PagePreloader pagePreloader = (PagePreloader) this.owner;
                    // The candidate is currentStart − 5: label "3" gives −3, clamped to 0, so the
                    // strip moves to 0; label "1" gives start 0 equal to currentStart, which
                    // selects the first-page callback.
                    int candidate = labelNumber - 6;
                    if (candidate >= 0) {
                        previousStart = candidate;
                    }
                    if (previousStart != currentStart) {
                        if (pagePreloader.loading) {
                            if (!isInLoadedRange(previousStart)) {
                                showPage(previousStart);
                            } else {
                                loadPageBitmaps(previousStart);
                            }
                        } else {
                            showPage(previousStart);
                        }
                    } else {
                        ((PicActivity) this.extra).onFirstPage();
                    }
                    return;
                }
            default:
                {
                    ArrayList pageLabels = (ArrayList) this.source;
                    int previousStart = 0;
                    int labelNumber = Integer.parseInt(((TextView) pageLabels.get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    int candidate = labelNumber - 6;
                    if (candidate >= 0) {
                        previousStart = candidate;
                    }
                    if (previousStart != currentStart) {
                        loadThumbnails(previousStart);
                    } else {
                        ((PicActivity) this.owner).onFirstPage();
                    }
                    return;
                }
        }
    }

    /** Shifts the page back so that it sits inside a five page window where possible. */
    public int getWindowStart(int page) {
        // remaining counts the pages after page; with 10 pages, page 5 gives 3 (pages 3–7), page 1
        // gives 0, page 8 gives 5, page 9 gives 5, and page 0 stays 0.
        int remaining = ((PagePreloader) this.owner).pageSource.totalPageCount() - 1 - page;
        // remaining + page equals total − 1, so books with fewer than five pages return page
        // unchanged.
        if (remaining + page >= 4) {
            if (remaining >= 2) {
                if (page >= 2) {
                    return page - 2;
                }
                if (page >= 1) {
                    return 0;
                }
            } else {
                if (remaining >= 1) {
                    page -= 3;
                    return page;
                }
                page -= 4;
            }
        }
        return page;
    }

    @Override
    public boolean isEmpty() {
        // Before open, items is null, so this reports false; only an opened book with an empty
        // spine list counts as empty.
        ArrayList pages = (ArrayList) this.items;
        return pages != null && pages.isEmpty();
    }

    /**
     * Opens the archive, then resolves container.xml → package document → spine; returns true only
     * when at least one XHTML page is found, and any exception is logged and yields false.
     */
    @Override
    public boolean open(String filePath, String password) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        try {
            ZipFile epubArchive = new ZipFile(filePath);
            this.source = epubArchive;
            List entries = epubArchive.getFileHeaders();
            this.owner = entries;
            // An archive without entries skips straight to returning false.
            if (entries == null || !entries.isEmpty()) {
                FileHeader containerHeader = findFileHeader("META-INF/container.xml", false);
                if (containerHeader != null) {
                    String opfPath = getOpfPath(containerHeader);
                    AppCompatUtils.logError("EpubReader parseFile", opfPath);
                    FileHeader opfHeader = findFileHeader(opfPath, false);
                    if (opfHeader != null) {
                        // Page hrefs in the package document are relative to its directory, so
                        // this prefix is later prepended to them by findFileHeader.
                        String directoryPrefix = AppCompatUtils.getDirectoryPrefix(opfPath);
                        if (directoryPrefix != null) {
                            AppCompatUtils.logError("getPrefixAddress", directoryPrefix);
                            this.extra = directoryPrefix;
                        }
                        String fileName = opfHeader.getFileName();
                        Intrinsics.checkNotNullExpressionValue(fileName, "toString(...)");
                        AppCompatUtils.logError("EpubReader parseFile", fileName);
                        // The spine list replaces items even when empty, so a failed parse still
                        // leaves getPageCount at 0.
                        ArrayList spinePages = readSpineHrefs(opfHeader);
                        this.items = spinePages;
                        if (!spinePages.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("EpubReader parseFile", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Returns the full-path of the first rootfile element in container.xml, or "" when there is
     * none.
     */
    public String getOpfPath(FileHeader fileHeader) throws IOException, XmlPullParserException {
        ZipFile epubArchive = (ZipFile) this.source;
        Intrinsics.checkNotNull(epubArchive);
        ZipInputStream entryStream = epubArchive.getInputStream(fileHeader);
        String fullPath = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(entryStream, null);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                // A rootfile without full-path fails the not-null check and throws.
                if (eventType == XmlPullParser.START_TAG && Intrinsics.areEqual(parser.getName(), "rootfile")) {
                    fullPath = parser.getAttributeValue(null, "full-path");
                    Intrinsics.checkNotNullExpressionValue(fullPath, "getAttributeValue(...)");
                    break;
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AppCompatUtils.closeQuietly(entryStream, th);
            }
        }
        entryStream.close();
        return fullPath;
    }

    /**
     * Reads the package document in two passes over one stream: manifest XHTML items are mapped
     * from id to href, then spine itemrefs are turned into hrefs in spine order.
     */
    public ArrayList readSpineHrefs(FileHeader fileHeader) throws IOException, XmlPullParserException {
        try {
            ArrayList pageHrefs = new ArrayList<>();
            ZipFile epubArchive = (ZipFile) this.source;
            Intrinsics.checkNotNull(epubArchive);
            ZipInputStream entryStream = epubArchive.getInputStream(fileHeader);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(entryStream, null);
                int eventType = parser.getEventType();
                // A later manifest item with the same id replaces the earlier href.
                HashMap manifestHrefs = new HashMap<>();
                boolean inManifest = false;
                boolean inSpine = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (name != null) {
                            int hashCode = name.hashCode();
                            // A compiled string switch on the tag name: each branch compares the
                            // hash first and then confirms the name with equals.
                            if (hashCode != 3242771) {
                                if (hashCode != 109645923) {
                                    if (hashCode != 130625071) {
                                        // Itemrefs whose idref names a non-XHTML or unknown item
                                        // are skipped, and an itemref listed twice yields the page
                                        // twice; a spine placed before the manifest yields no
                                        // pages.
                                        if (hashCode == 2116223136 && name.equals("itemref") && inSpine) {
                                            String href = (String) manifestHrefs.get(parser.getAttributeValue(null, "idref"));
                                            if (href != null) {
                                                pageHrefs.add(href);
                                            }
                                        }
                                    } else if (name.equals("manifest")) {
                                        inManifest = true;
                                    }
                                } else if (name.equals("spine")) {
                                    inSpine = true;
                                }
                            } else if (name.equals("item") && inManifest && Intrinsics.areEqual(parser.getAttributeValue(null, "media-type"), "application/xhtml+xml")) {
                                manifestHrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        String name = parser.getName();
                        if (Intrinsics.areEqual(name, "manifest")) {
                            inManifest = false;
                        } else if (Intrinsics.areEqual(name, "spine")) {
                            // The reading order ends with the spine
                            break;
                        }
                    }
                    // Parsing stops at the end of the document or after the spine closes,
                    // whichever comes first.
                    eventType = parser.next();
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    AppCompatUtils.closeQuietly(entryStream, th);
                }
            }
            entryStream.close();
            return pageHrefs;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mode 1: fills all five slots from the preloader's cache without starting any load; uncached
     * pages are blanked through clearSlot and slots past the last page get no image and an empty
     * label.
     */
    public void loadPageBitmaps(int startPage) {
        ArrayList pageLabels = (ArrayList) this.source;
        ArrayList imageViews = (ArrayList) this.items;
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        for (int slot = 0; slot < 5; slot++) {
            int page = startPage + slot;
            if (page < pagePreloader.pageSource.totalPageCount()) {
                Bitmap bitmap = (Bitmap) pagePreloader.bitmaps.get(page);
                if (bitmap == null) {
                    clearSlot(slot, startPage);
                } else {
                    ((ImageView) imageViews.get(slot)).setImageBitmap(bitmap);
                    TextView textView = (TextView) pageLabels.get(slot);
                    // The label is one-based, so cached page 4 is shown as "5".
                    page++;
                    textView.setText(String.valueOf(page));
                }
            } else {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText("");
            }
        }
    }

    /**
     * True when page lies within ten pages of the preloader's center; center 20 accepts pages 10
     * through 30.
     */
    public boolean isInLoadedRange(int page) {
        int centerPage = ((PagePreloader) this.owner).centerPage;
        if (centerPage - 10 <= page) {
            centerPage += 10;
            if (page <= centerPage) {
                return true;
            }
        }
        return false;
    }

    /**
     * With 10 pages this holds for indices 0 through 8.
     */
    @Override
    public boolean hasNextPage(int page) {
        return page < getPageCount() - 1;
    }

    /**
     * Same lookup as renderPage but by page path and always with sampled decoding, and without the
     * lock renderPage takes.
     */
    public Bitmap loadImageByPath(String path, int width, int height) {
        FileHeader pageHeader = findFileHeader(path, true);
        String imageSource = findImageSource(pageHeader);
        if (imageSource != null) {
            AppCompatUtils.logError("EpubReader loadImageByPageIndex", "pageFileHeader:" + pageHeader);
            AppCompatUtils.logError("EpubReader loadImageByPageIndex", imageSource);
            // The image reference is resolved relative to the string form of the page header, and
            // the result is looked up as an archive name without adding the prefix.
            String imagePath = AppCompatUtils.resolvePath(String.valueOf(pageHeader), imageSource);
            if (imagePath != null) {
                AppCompatUtils.logError("EpubReader loadImageByPageIndex", "calAbsolutePath:" + imagePath);
                FileHeader imageHeader = findFileHeader(imagePath, false);
                ZipFile epubArchive = (ZipFile) this.source;
                if (epubArchive != null && imageHeader != null) {
                    return AppCompatUtils.decodeSampledBitmapFromZip(epubArchive, imageHeader, width, height, true);
                }
            }
        }
        return null;
    }

    /**
     * Mode 1: on first use fills the slot labels, then cancels pending or running work and starts
     * loading around startPage immediately, with no 250 ms delay as in schedulePage.
     */
    public void showPage(int startPage) {
        ArrayList imageViews = (ArrayList) this.items;
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        // An empty slotPages map means no slot has been assigned yet, so every slot is reset
        // before loading starts.
        if (pagePreloader.slotPages.isEmpty()) {
            for (int slot = 0; slot < 5; slot++) {
                if (startPage + slot < pagePreloader.pageSource.totalPageCount()) {
                    clearSlot(slot, startPage);
                } else {
                    ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                    ((TextView) ((ArrayList) this.source).get(slot)).setText("");
                }
            }
        }
        int width = ((ImageView) imageViews.get(0)).getWidth();
        int height = ((ImageView) imageViews.get(0)).getHeight();
        if (!pagePreloader.loading) {
            PageLoadTask pendingTask = pagePreloader.pendingTask;
            if (pendingTask != null) {
                pagePreloader.handler.removeCallbacks(pendingTask);
            }
        } else {
            Job job = pagePreloader.loadJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
        }
        pagePreloader.loading = false;
        pagePreloader.setStartPage(startPage);
        pagePreloader.loadPages(startPage, width, height);
    }

    /**
     * Synchronized so concurrent renders do not open the shared ZipFile and parse pages at the
     * same time; an index outside the spine list throws from get.
     */
    @Override
    public synchronized Bitmap renderPage(int pageIndex, int width, int height, boolean sampled) {
        ArrayList pages = (ArrayList) this.items;
        Intrinsics.checkNotNull(pages);
        // Spine hrefs are relative to the package document, so the prefix is added here, unlike
        // the resolved image path below.
        FileHeader pageHeader = findFileHeader((String) pages.get(pageIndex), true);
        String imageSource = findImageSource(pageHeader);
        if (imageSource != null) {
            AppCompatUtils.logError("EpubReader loadImageByPageIndex", "pageFileHeader:" + pageHeader);
            AppCompatUtils.logError("EpubReader loadImageByPageIndex", imageSource);
            String imagePath = AppCompatUtils.resolvePath(String.valueOf(pageHeader), imageSource);
            if (imagePath != null) {
                AppCompatUtils.logError("EpubReader loadImageByPageIndex", "calAbsolutePath:" + imagePath);
                FileHeader imageHeader = findFileHeader(imagePath, false);
                ZipFile epubArchive = (ZipFile) this.source;
                if (epubArchive != null && imageHeader != null) {
                    return AppCompatUtils.decodeSampledBitmapFromZip(epubArchive, imageHeader, width, height, sampled);
                }
            }
        }
        return null;
    }

    /**
     * Returns the spine length once open has run, and 0 before.
     */
    @Override
    public int getPageCount() {
        ArrayList pages = (ArrayList) this.items;
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    /**
     * Mode 2: cancels the coroutines of the previous call through their parent job, then launches
     * one PicBitmapLoader per visible slot on the main dispatcher under a fresh job.
     */
    public void loadThumbnails(int startPage) {
        ArrayList pageLabels = (ArrayList) this.source;
        ArrayList imageViews = (ArrayList) this.items;
        Job previousJob = (Job) this.extra;
        if (previousJob != null) {
            previousJob.cancel((CancellationException) null);
        }
        // Each call gets a new parent job, so cancelling it later stops only this call's loaders.
        this.extra = JobKt.Job(null);
        for (int slot = 0; slot < 5; slot++) {
            int page = startPage + slot;
            if (page < ((PicActivity) this.owner).getPageCount()) {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText(String.valueOf(page + 1));
                Object item = imageViews.get(slot);
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                ImageView view = (ImageView) item;
                Job job = (Job) this.extra;
                if (job == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("job");
                    throw null;
                }
                CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job);
                // Labels are set before the loader runs, so a slot shows its page number while its
                // image is still empty.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PicBitmapLoader(this, page, view));
            } else {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText("");
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the compiler drops the
        // checked-exception requirement; the declared return type only lets callers write throw
        // sneakyThrow(...), since this method never returns.
        throw (T) thrown;
    }
}
