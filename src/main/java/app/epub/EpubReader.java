package app.epub;

import K1.h;

import L.C_2;

import T1.D_2;
import T1.b0_2;

import W.o_2;
import W.s_2;

import X1.n_2;

import a0.N_2;
import a0.Q_2;
import a0.V_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretia.renvovio.activity.PicActivity;

import app.cover.PageLoadTask;
import app.cover.PagePreloader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import k.f_2;

import l.m_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import p.e_2;
import p.k_2;

import app.pic.PicBitmapLoader;

import util.Utils;

/**
 * Shared holder whose fields are used differently depending on {@code id}:
 * EPUB reading, thumbnail strips, emoji metadata, fragment store and action mode wrapping.
 */
public final class EpubReader implements Document {
    /**
     * The meaning of these four fields depends on id, so every method casts them to the types that
     * its own constructor stored there.
     */
    public final int id;
    public Object extra;
    public Object source;
    public Object owner;
    public Object items;

    public EpubReader(ArrayList imageViews, ArrayList pageLabels, PagePreloader preloader, PicActivity activity) {
        id = 1;
        this.items = imageViews;
        this.source = pageLabels;
        owner = preloader;
        this.extra = activity;
        // Registers this holder as the preloader's listener, so the preloader can call back into
        // the strip it fills.
        preloader.listener = this;
    }

    public EpubReader(int id) {
        this.id = id;
        switch (id) {
            case 4:
                items = new ArrayList<>();
                source = new HashMap<>();
                owner = new HashMap<>();
                return;
            case 6:
                source = new p.b_2();
                owner = new SparseArray<>();
                items = new e_2();
                extra = new p.b_2();
                return;
            case 7:
                source = new K.b_2(10);
                owner = new k_2();
                items = new ArrayList<>();
                extra = new HashSet<>();
                return;
            default:
                // An empty prefix makes findFileHeader search paths as given until open stores the
                // OPF directory prefix.
                extra = "";
                return;
        }
    }

    public EpubReader(ArrayList imageViews, ArrayList pageLabels, PicActivity activity) {
        id = 2;
        this.items = imageViews;
        this.source = pageLabels;
        owner = activity;
    }

    public EpubReader(Typeface typeface, X.b_2 metadataList) {
        id = 3;
        this.extra = typeface;
        this.source = metadataList;
        this.items = new s_2(1024);
        // Length of the flatbuffer vector holding the metadata entries
        int listOffset = metadataList.a(6);
        int listLength;
        if (listOffset != 0) {
            int vectorPosition = listOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorPosition) + vectorPosition;
            listLength = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Two chars per entry, because Character.toChars writes a surrogate pair for code points
        // above the BMP.
        owner = new char[listLength * 2];
        int countOffset = metadataList.a(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            o_2 metadata = new o_2(this, index);
            C_2 idTable = metadata.b();
            int idOffset = idTable.a(4);
            // A missing id field writes code point 0 into this entry's two-char slot.
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idTable.d).getInt(idOffset + idTable.a) : 0, (char[]) owner, index * 2);
            C_2 lengthTable = metadata.b();
            int codepointsOffset = lengthTable.a(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int vectorPosition = codepointsOffset + lengthTable.a;
                int vectorStart = ((ByteBuffer) lengthTable.d).getInt(vectorPosition) + vectorPosition;
                codepointsLength = ((ByteBuffer) lengthTable.d).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            // Every entry must carry at least one code point, since the insert below uses length -
            // 1 as its end index.
            Utils.checkArgument("invalid metadata codepoint length", codepointsLength > 0);
            s_2 root = (s_2) this.items;
            C_2 endTable = metadata.b();
            int endOffset = endTable.a(16);
            int endLength;
            if (endOffset != 0) {
                int vectorPosition = endOffset + endTable.a;
                int vectorStart = ((ByteBuffer) endTable.d).getInt(vectorPosition) + vectorPosition;
                endLength = ((ByteBuffer) endTable.d).getInt(vectorStart);
            } else {
                endLength = 0;
            }
            // Inserts the entry covering code point indexes 0 to endLength - 1. For a 3-code-point
            // entry, that is 0 to 2.
            root.a(metadata, 0, endLength - 1);
        }
    }

    public EpubReader(Context context, ActionMode.Callback callback) {
        id = 5;
        owner = context;
        this.source = callback;
        items = new ArrayList<>();
        extra = new k_2();
    }

    private final void skipPage(int page) {}

    private final void idle() {}

    /**
     * Returns the first <img> src or <image> xlink:href in the page, or null if the header is null
     * or neither tag appears.
     */
    public String findImageSource(i2.e_2 fileHeader) {
        try {
            if (fileHeader == null) {
                return null;
            }
            b2.a_2 epubArchive = (b2.a_2) this.source;
            h.b(epubArchive);
            h2.k_2 openEntry = epubArchive.b(fileHeader);
            String imageSource = null;
            try {
                XmlPullParser newPullParser = Xml.newPullParser();
                // With namespace processing off, the prefixed name "xlink:href" is matched
                // literally.
                newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                newPullParser.setInput(openEntry, null);
                // Event 1 is END_DOCUMENT and event 2 is START_TAG.
                for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                    if (eventType == 2) {
                        String name = newPullParser.getName();
                        if (h.a(name, "img")) {
                            imageSource = newPullParser.getAttributeValue(null, "src");
                            break;
                        }
                        if (h.a(name, "image")) {
                            imageSource = newPullParser.getAttributeValue(null, "xlink:href");
                            break;
                        }
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // The entry is closed on both the error path and the normal path below.
                    Utils.closeFinally(openEntry, th);
                }
            }
            openEntry.close();
            return imageSource;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public i2.e_2 findFileHeader(String path, boolean withPrefix) {
        Utils.log("searchFileHeader", "search:" + path);
        // Spine hrefs are relative to the OPF directory, so the stored prefix is prepended when
        // asked.
        if (withPrefix && !"".equals((String) this.extra)) {
            path = ((String) this.extra) + path;
            Utils.log("searchFileHeader", "waitSearch:" + path);
        }
        List entries = (List) this.owner;
        h.b(entries);
        // Linear scan for an exact path match. Returns null when nothing matches.
        for (i2.e_2 fileHeader : (List<i2.e_2>) entries) {
            if (h.a(fileHeader.j, path)) {
                return fileHeader;
            }
        }
        return null;
    }

    /**
     * Shows cached bitmaps at once and delays the real load by 250 ms. Each call removes the
     * previous pending task, so during fast scrolling only the last request within that window
     * runs.
     */
    public void schedulePage(int page) {
        ArrayList imageViews = (ArrayList) this.items;
        // The size comes from the first view, so it is 0 until the strip has been laid out.
        int width = ((ImageView) imageViews.get(0)).getWidth();
        int height = ((ImageView) imageViews.get(0)).getHeight();
        loadPageBitmaps(page);
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        Handler handler = pagePreloader.handler;
        // Only one of these can be live: a posted but not yet run task, or a running load job. The
        // active one is cancelled before a new one starts.
        if (!pagePreloader.loading) {
            PageLoadTask pendingTask = pagePreloader.pendingTask;
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
        } else {
            b0_2 job = pagePreloader.loadJob;
            if (job != null) {
                job.m(null);
            }
        }
        pagePreloader.loading = false;
        pagePreloader.setStartPage(page);
        pagePreloader.pendingTask = new PageLoadTask(pagePreloader, page, width, height);
        handler.postDelayed(pagePreloader.pendingTask, 250L);
    }

    public void clearSlot(int slot, int startPage) {
        int page = startPage + slot;
        ((ImageView) ((ArrayList) this.items).get(slot)).setImageBitmap(null);
        ((TextView) ((ArrayList) this.source).get(slot)).setText(String.valueOf(page + 1));
        ((PagePreloader) this.owner).slotPages.put(slot, page);
    }

    /**
     * A null bundle removes the key. Either way the previous bundle for the key is returned.
     */
    public Bundle setSavedState(Bundle bundle, String key) {
        HashMap savedStates = (HashMap) this.owner;
        if (bundle != null) {
            return (Bundle) savedStates.put(key, bundle);
        }
        return (Bundle) savedStates.remove(key);
    }

    public void nextPage() {
        switch (id) {
            case 1:
                {
                    // The first label holds the 1-based number of the first shown page, so the
                    // next start is 5 pages on. For example, label 1 gives current 0 and next 5.
                    int labelNumber = Integer.parseInt(((TextView) ((ArrayList) this.source).get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    PagePreloader pagePreloader = (PagePreloader) this.owner;
                    int nextStart = labelNumber + 4;
                    // If the next start would be past the last page, the strip stays put and
                    // onLastPage fires instead.
                    if (nextStart >= pagePreloader.pageSource.count()) {
                        nextStart = currentStart;
                    }
                    if (nextStart != currentStart) {
                        if (pagePreloader.loading) {
                            // Inside the preloaded range the cache is enough. Outside it, showPage
                            // restarts loading around the new start.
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

    public void previousPage() {
        switch (id) {
            case 1:
                {
                    ArrayList pageLabels = (ArrayList) this.source;
                    int previousStart = 0;
                    int labelNumber = Integer.parseInt(((TextView) pageLabels.get(0)).getText().toString());
                    int currentStart = labelNumber - 1;
                    PagePreloader pagePreloader = (PagePreloader) this.owner;
                    // candidate is one window back: label - 6 equals currentStart - 5. Label 3
                    // gives -3, which is clamped to 0. Label 1 gives 0, equal to currentStart, so
                    // onFirstPage fires.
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

    public void addFragment(a0.v_2 fragment) {
        // Duplicates throw. The check runs before taking the lock, so it is not atomic with the
        // add.
        if (((ArrayList) this.items).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) this.items) {
            ((ArrayList) this.items).add(fragment);
        }
        fragment.p = true;
    }

    /** Shifts the page back so that it sits inside a five page window where possible. */
    public int getWindowStart(int page) {
        // remaining is the number of pages after page, so remaining + page >= 4 means at least 5
        // pages in total. With 10 pages: 5 maps to 3, 1 maps to 0, 8 maps to 5 and 9 maps to 5.
        // With fewer than 5 pages, the page is returned unchanged.
        int remaining = ((PagePreloader) this.owner).pageSource.count() - 1 - page;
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

    /** Depth-first topological ordering of the dependency graph kept in {@code owner}. */
    public void sortDependencies(Object node, ArrayList sorted, HashSet visiting) {
        // Nodes already in sorted are skipped, so shared dependencies are emitted once.
        if (sorted.contains(node)) {
            return;
        }
        // A node met again while still in visiting lies on a cycle.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        // Nodes with no entry in the map are leaves.
        ArrayList dependencies = (ArrayList) ((k_2) this.owner).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int index = 0; index < size; index++) {
                sortDependencies(dependencies.get(index), sorted, visiting);
            }
        }
        visiting.remove(node);
        // Post-order: every node is added after all of its dependencies.
        sorted.add(node);
    }

    @Override
    public boolean isEmpty2() {
        ArrayList pages = (ArrayList) this.items;
        // Returns false while no page list is set. It is true only for a list that exists and is
        // empty.
        return pages != null && pages.isEmpty();
    }

    public a0.v_2 findActiveFragment(String who) {
        V_2 stateManager = (V_2) ((HashMap) this.source).get(who);
        if (stateManager != null) {
            return stateManager.c;
        }
        return null;
    }

    public a0.v_2 findFragmentByWho(String who) {
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                a0.v_2 fragment = stateManager.c;
                // If this fragment is not the one, the search continues in its child manager. A
                // null from there moves on to the next entry.
                if (!who.equals(fragment.j)) {
                    fragment = fragment.z.c.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public f_2 getActionModeWrapper(k.a_2 actionMode) {
        ArrayList wrappers = (ArrayList) this.items;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            f_2 wrapper = (f_2) wrappers.get(index);
            // Wrappers are matched to an action mode by identity and reused. The list only grows.
            if (wrapper != null && wrapper.b == actionMode) {
                return wrapper;
            }
        }
        f_2 wrapper = new f_2((Context) this.owner, actionMode);
        wrappers.add(wrapper);
        return wrapper;
    }

    public ArrayList getActiveStateManagers() {
        ArrayList list = new ArrayList<>();
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                list.add(stateManager);
            }
        }
        return list;
    }

    public ArrayList getActiveFragments() {
        ArrayList list = new ArrayList<>();
        // Entries set to null by makeInactive stay as null elements here. getActiveStateManagers
        // skips them.
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                list.add(stateManager.c);
                continue;
            }
            list.add(null);
        }
        return list;
    }

    public List getAddedFragments() {
        // The empty case returns the shared immutable empty list, so callers must not modify the
        // result.
        if (((ArrayList) this.items).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) this.items) {
            // A copy taken under the lock, so callers can iterate while fragments are added.
            return new ArrayList<>((ArrayList) this.items);
        }
    }

    @Override
    public boolean open(String filePath, String password) {
        h.e(filePath, "filePath");
        try {
            b2.a_2 epubArchive = new b2.a_2(filePath);
            this.source = epubArchive;
            // source and owner are set before any checks, so they stay set even when open returns
            // false.
            List entries = epubArchive.a();
            this.owner = entries;
            // Resolution order: container.xml, then its rootfile full-path, then that OPF file,
            // then the spine. A failure at any step returns false.
            if (entries == null || !entries.isEmpty()) {
                i2.e_2 containerHeader = findFileHeader("META-INF/container.xml", false);
                if (containerHeader != null) {
                    String opfPath = getOpfPath(containerHeader);
                    Utils.log("EpubReader parseFile", opfPath);
                    i2.e_2 opfHeader = findFileHeader(opfPath, false);
                    if (opfHeader != null) {
                        // When present, the OPF directory becomes the prefix for later page
                        // lookups.
                        String directoryPrefix = Utils.getDirectoryPrefix(opfPath);
                        if (directoryPrefix != null) {
                            Utils.log("getPrefixAddress", directoryPrefix);
                            this.extra = directoryPrefix;
                        }
                        String fileName = opfHeader.j;
                        h.d(fileName, "toString(...)");
                        Utils.log("EpubReader parseFile", fileName);
                        ArrayList spinePages = readSpineIds(opfHeader);
                        this.items = spinePages;
                        // Succeeds only if the spine yields at least one XHTML page.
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

    public String getOpfPath(i2.e_2 fileHeader) throws IOException, XmlPullParserException {
        b2.a_2 epubArchive = (b2.a_2) this.source;
        h.b(epubArchive);
        h2.k_2 openEntry = epubArchive.b(fileHeader);
        // Stays "" if no rootfile element is found.
        String fullPath = "";
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            newPullParser.setInput(openEntry, null);
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (eventType == 2 && h.a(newPullParser.getName(), "rootfile")) {
                    fullPath = newPullParser.getAttributeValue(null, "full-path");
                    h.d(fullPath, "getAttributeValue(...)");
                    break;
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                Utils.closeFinally(openEntry, th);
            }
        }
        openEntry.close();
        return fullPath;
    }

    public ArrayList readSpineIds(i2.e_2 fileHeader) throws IOException, XmlPullParserException {
        try {
            ArrayList arrayList = new ArrayList<>();
            b2.a_2 epubArchive = (b2.a_2) this.source;
            h.b(epubArchive);
            h2.k_2 openEntry = epubArchive.b(fileHeader);
            try {
                XmlPullParser newPullParser = Xml.newPullParser();
                newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                newPullParser.setInput(openEntry, null);
                int eventType = newPullParser.getEventType();
                HashMap hashMap = new HashMap<>();
                boolean inManifest = false;
                boolean inSpine = false;
                while (eventType != 1) {
                    if (eventType == 2) {
                        String name = newPullParser.getName();
                        if (name != null) {
                            // Each hash check is paired with an equals test on the name, so only
                            // exact tag names match.
                            int hashCode = name.hashCode();
                            if (hashCode != 3242771) {
                                if (hashCode != 109645923) {
                                    if (hashCode != 130625071) {
                                        // Each itemref is mapped to its manifest href. Unknown
                                        // idrefs and non-XHTML items are dropped, and spine order
                                        // is kept.
                                        if (hashCode == 2116223136 && name.equals("itemref") && inSpine) {
                                            String href = (String) hashMap.get(newPullParser.getAttributeValue(null, "idref"));
                                            if (href != null) {
                                                arrayList.add(href);
                                            }
                                        }
                                    } else if (name.equals("manifest")) {
                                        inManifest = true;
                                    }
                                } else if (name.equals("spine")) {
                                    inSpine = true;
                                }
                            } else if (name.equals("item") && inManifest && h.a(newPullParser.getAttributeValue(null, "media-type"), "application/xhtml+xml")) {
                                hashMap.put(newPullParser.getAttributeValue(null, "id"), newPullParser.getAttributeValue(null, "href"));
                            }
                        }
                    } else if (eventType == 3) {
                        String name = newPullParser.getName();
                        // Event 3 is END_TAG.
                        if (h.a(name, "manifest")) {
                            inManifest = false;
                        } else if (h.a(name, "spine")) {
                            // The reading order ends with the spine
                            break;
                        }
                    }
                    eventType = newPullParser.next();
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    Utils.closeFinally(openEntry, th);
                }
            }
            openEntry.close();
            return arrayList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void loadPageBitmaps(int startPage) {
        ArrayList pageLabels = (ArrayList) this.source;
        ArrayList imageViews = (ArrayList) this.items;
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        // Five slots in the strip. Each slot shows the cached bitmap for its page, is marked as
        // pending if nothing is cached, or is blanked if it lies past the last page.
        for (int slot = 0; slot < 5; slot++) {
            int page = startPage + slot;
            if (page < pagePreloader.pageSource.count()) {
                Bitmap bitmap = (Bitmap) pagePreloader.bitmaps.get(page);
                if (bitmap == null) {
                    clearSlot(slot, startPage);
                } else {
                    ((ImageView) imageViews.get(slot)).setImageBitmap(bitmap);
                    TextView textView = (TextView) pageLabels.get(slot);
                    // The label is 1-based.
                    page++;
                    textView.setText(String.valueOf(page));
                }
            } else {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText("");
            }
        }
    }

    public boolean isInLoadedRange(int page) {
        int centerPage = ((PagePreloader) this.owner).centerPage;
        // Inclusive window of 10 pages on each side of the center. For center 20, pages 10 to 30
        // count as loaded.
        if (centerPage - 10 <= page) {
            centerPage += 10;
            if (page <= centerPage) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasNextPage(int page) {
        return page < getPageCount() - 1;
    }

    /**
     * Same lookup as renderPage, but always with sampled decoding.
     */
    public Bitmap loadImageByPath(String path, int width, int height) {
        i2.e_2 findFileHeader = findFileHeader(path, true);
        String findImageSource = findImageSource(findFileHeader);
        if (findImageSource != null) {
            Utils.log("EpubReader loadImageByPageIndex", "pageFileHeader:" + findFileHeader);
            Utils.log("EpubReader loadImageByPageIndex", findImageSource);
            // The image src is resolved against the page entry's own path.
            String resolvePath = Utils.resolvePath(String.valueOf(findFileHeader), findImageSource);
            if (resolvePath != null) {
                Utils.log("EpubReader loadImageByPageIndex", "calAbsolutePath:" + resolvePath);
                i2.e_2 imageHeader = findFileHeader(resolvePath, false);
                b2.a_2 epubArchive = (b2.a_2) this.source;
                if (epubArchive != null && imageHeader != null) {
                    return Utils.decodeSampledBitmapFromZip(epubArchive, imageHeader, width, height, true);
                }
            }
        }
        return null;
    }

    public void showPage(int startPage) {
        ArrayList imageViews = (ArrayList) this.items;
        PagePreloader pagePreloader = (PagePreloader) this.owner;
        // Slots are reset only when no slot is waiting for a page.
        if (pagePreloader.slotPages.isEmpty()) {
            for (int slot = 0; slot < 5; slot++) {
                if (startPage + slot < pagePreloader.pageSource.count()) {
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
            b0_2 job = pagePreloader.loadJob;
            if (job != null) {
                job.m(null);
            }
        }
        pagePreloader.loading = false;
        pagePreloader.setStartPage(startPage);
        // Unlike schedulePage, loading starts at once with no delay.
        pagePreloader.loadPages(startPage, width, height);
    }

    @Override
    public Bitmap renderPage(int pageIndex, int width, int height, boolean sampled) {
        ArrayList pages = (ArrayList) this.items;
        h.b(pages);
        // pageIndex must be within 0 and getPageCount() - 1.
        i2.e_2 findFileHeader = findFileHeader((String) pages.get(pageIndex), true);
        String findImageSource = findImageSource(findFileHeader);
        if (findImageSource != null) {
            Utils.log("EpubReader loadImageByPageIndex", "pageFileHeader:" + findFileHeader);
            Utils.log("EpubReader loadImageByPageIndex", findImageSource);
            String resolvePath = Utils.resolvePath(String.valueOf(findFileHeader), findImageSource);
            if (resolvePath != null) {
                Utils.log("EpubReader loadImageByPageIndex", "calAbsolutePath:" + resolvePath);
                i2.e_2 imageHeader = findFileHeader(resolvePath, false);
                b2.a_2 epubArchive = (b2.a_2) this.source;
                if (epubArchive != null && imageHeader != null) {
                    return Utils.decodeSampledBitmapFromZip(epubArchive, imageHeader, width, height, sampled);
                }
            }
        }
        return null;
    }

    @Override
    public int getPageCount() {
        ArrayList pages = (ArrayList) this.items;
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    public void loadThumbnails(int startPage) {
        ArrayList pageLabels = (ArrayList) this.source;
        ArrayList imageViews = (ArrayList) this.items;
        // The previous job is cancelled, and a new one is created before launching this batch of
        // slot loads.
        b0_2 previousJob = (T1.V_2) this.extra;
        if (previousJob != null) {
            previousJob.m(null);
        }
        this.extra = new T1.V_2();
        for (int slot = 0; slot < 5; slot++) {
            int page = startPage + slot;
            if (page < ((PicActivity) this.owner).getPageCount()) {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText(String.valueOf(page + 1));
                Object item = imageViews.get(slot);
                h.d(item, "get(...)");
                ImageView view = (ImageView) item;
                T1.V_2 job = (T1.V_2) this.extra;
                // extra was assigned just above.
                if (job == null) {
                    h.g("job");
                    throw null;
                }
                X1.d_2 scope = T1.v_2.a(job);
                Z1.d_2 dispatcher = D_2.a;
                // One loader per visible slot, each given its own page and view.
                T1.v_2.i(scope, n_2.a, new PicBitmapLoader(this, page, view, null), 2);
            } else {
                ((ImageView) imageViews.get(slot)).setImageBitmap(null);
                ((TextView) pageLabels.get(slot)).setText("");
            }
        }
    }

    public void makeActive(V_2 stateManager) {
        a0.v_2 fragment = stateManager.c;
        String who = fragment.j;
        HashMap activeManagers = (HashMap) this.source;
        // The first registration for a who wins. Later ones are ignored.
        if (activeManagers.get(who) != null) {
            return;
        }
        activeManagers.put(fragment.j, stateManager);
        if (N_2.J(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public void makeInactive(V_2 stateManager) {
        HashMap activeManagers = (HashMap) this.source;
        a0.v_2 fragment = stateManager.c;
        if (fragment.G) {
            ((Q_2) this.extra).h(fragment);
        }
        // The manager is replaced only if the map still holds this one. The key is set to null
        // rather than removed, so the slot stays in the map.
        if (activeManagers.get(fragment.j) == stateManager && (V_2) activeManagers.put(fragment.j, null) != null && N_2.J(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    public boolean onActionItemClicked(k.a_2 actionMode, MenuItem item) {
        return ((ActionMode.Callback) this.source).onActionItemClicked(getActionModeWrapper(actionMode), new l.t_2((Context) this.owner, (F.a_2) item));
    }

    public boolean onCreateActionMode(k.a_2 actionMode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.source;
        f_2 wrapper = getActionModeWrapper(actionMode);
        k_2 menus = (k_2) this.extra;
        // Wrapped menus are cached per menu, so repeated calls reuse one wrapper.
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new l.C_2((Context) this.owner, (m_2) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
