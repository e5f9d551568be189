/*
 * One class whose fields serve three unrelated roles, picked by kind; only the archive kinds use
 * its Document methods. open lists the image entries of a 7z/rar file (kind 2) or a zip file
 * (every other kind), sorts them by natural name order and stores them in entries. renderPage then
 * pulls one entry out of the same open archive handle under a lock and decodes it to a sampled
 * bitmap. getPageCount, isEmpty and hasNextPage all read entries, so their answers depend on
 * whether open ran and succeeded.
 */
package app.archive;

import android.graphics.Bitmap;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import app.epub.BufferOutStream;
import app.epub.Document;
import app.util.AppCompatUtils;

import com.selretia.renvovio.R;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

/**
 * Shared holder whose fields are used differently depending on {@code kind}: 0 binds the page
 * hints and scroll-mode buttons of the reader layout, 1 is the data of the scroll-mode page list,
 * 2 reads the images of a 7z/rar archive through 7-Zip and 3 those of a zip archive through zip4j.
 */
public final class ArchivePageLoader implements Document {
    /**
     * Matched against the lowercased extension, so "PAGE.JPG" counts as an image; any other
     * extension is skipped by open.
     */
    public static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif", "heif", "heic");

    /**
     * Chooses which field group is meaningful and, in open and renderPage, the 7-Zip branch (2)
     * versus the zip4j branch.
     */
    public final int kind;
    /**
     * Binding role: the two tap hints and the scroll-mode direction and crop buttons.
     */
    public Object hintLeft;
    public Object hintRight;
    public Object scrollDirection;
    public Object scrollCrop;
    /**
     * Scroll list role (built by the scroll controller): its ViewerViewModel and the open Document.
     */
    public Object viewModel;
    public Object document;
    /**
     * Archive roles: the open IInArchive or ZipFile, and the image entries in page order (item
     * indexes for 7-Zip, FileHeaders for zip). entries stays null until an archive was read.
     */
    public Object archive;
    public ArrayList entries;

    /**
     * The flag is not stored; archive and entries are filled later by open.
     */
    public ArchivePageLoader(int kind, boolean flag) {
        this.kind = kind;
    }

    public ArchivePageLoader(Object hintLeft, Object hintRight, Object scrollDirection, Object scrollCrop) {
        this.kind = 0;
        this.hintLeft = hintLeft;
        this.hintRight = hintRight;
        this.scrollDirection = scrollDirection;
        this.scrollCrop = scrollCrop;
    }

    /**
     * The controller argument is not kept; only the view model and document are stored.
     */
    public ArchivePageLoader(Object controller, Object viewModel, Document document) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.document = document;
    }

    /**
     * The four views are looked up in order, and the first one that is missing stops the search.
     */
    public static ArchivePageLoader bind(View root) {
        int id = R.id.hintLeft;
        View hintLeft = ViewBindings.findChildViewById(root, id);
        if (hintLeft != null) {
            id = R.id.hintRight;
            View hintRight = ViewBindings.findChildViewById(root, id);
            if (hintRight != null) {
                id = R.id.scrollDirection;
                View direction = ViewBindings.findChildViewById(root, id);
                if (direction != null) {
                    id = R.id.scrollCrop;
                    View crop = ViewBindings.findChildViewById(root, id);
                    if (crop != null) {
                        return new ArchivePageLoader(hintLeft, hintRight, direction, crop);
                    }
                }
            }
        }
        // id still holds the last id tried, which is the missing view, so the message names it;
        // for example, a missing hintRight reports R.id.hintRight's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    private static boolean isImage(String name) {
        // Locale.ROOT keeps lowercasing independent of the device language; under a Turkish
        // locale, "GIF" would otherwise become a dotless-i string and miss the list.
        return IMAGE_TYPES.contains(AppCompatUtils.getFileExtension(name).toLowerCase(Locale.ROOT));
    }

    /**
     * Lists the archive's image entries in natural name order. Returns false for an archive that
     * cannot be read (entries stays null) or holds no image (entries is empty).
     */
    @Override
    public boolean open(String filePath, String password) {
        // This runs before the try block, so a null path throws instead of returning false.
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        try {
            // names and pageEntries are parallel lists: names.get(i) is the name of
            // pageEntries.get(i), which the index sort below relies on.
            final ArrayList<String> names = new ArrayList<>();
            ArrayList pageEntries = new ArrayList<>();
            if (this.kind == 2) {
                IInArchive inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(new RandomAccessFile(filePath, "r")));
                // Stored before the scan, so renderPage reuses this handle; it stays assigned even
                // when open later fails.
                this.archive = inArchive;
                int count = inArchive.getNumberOfItems();
                for (int i = 0; i < count; i++) {
                    // String.valueOf turns a null PATH property into "null", which fails isImage
                    // instead of throwing.
                    String path = String.valueOf(inArchive.getProperty(i, PropID.PATH));
                    // Boolean.TRUE.equals treats a missing IS_FOLDER property as not a folder.
                    if (!Boolean.TRUE.equals(inArchive.getProperty(i, PropID.IS_FOLDER)) && isImage(path)) {
                        names.add(path);
                        // The item index is kept boxed; renderPage unboxes it for extract.
                        pageEntries.add(i);
                    }
                }
            } else {
                ZipFile zipFile = new ZipFile(filePath);
                this.archive = zipFile;
                // getFileHeaders reads the zip's directory; an unreadable file throws
                // ZipException, which the catch turns into false.
                for (FileHeader fileHeader : zipFile.getFileHeaders()) {
                    if (!fileHeader.isDirectory() && isImage(fileHeader.getFileName())) {
                        names.add(fileHeader.getFileName());
                        pageEntries.add(fileHeader);
                    }
                }
            }
            // Pages follow the entry names, with digit runs compared by value: "2.jpg" before
            // "10.jpg".
            Integer[] order = new Integer[names.size()];
            // This is an identity permutation. Sorting indexes instead of names keeps each name
            // tied to its entry.
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }
            // Object sorting in Arrays.sort is stable, so names that compare as equal keep their
            // order in the archive.
            Arrays.sort(order, (a, b) -> AppCompatUtils.compareNatural(names.get(a), names.get(b)));
            ArrayList sorted = new ArrayList<>(order.length);
            for (Integer index : order) {
                sorted.add(pageEntries.get(index));
            }
            // entries is assigned only after a complete scan and sort, so an exception leaves it
            // unchanged.
            this.entries = sorted;
            // An archive with no images still gets an empty entries list, which is what lets
            // isEmpty tell it apart from an unreadable one.
            return !sorted.isEmpty();
        } catch (Exception e) {
            // Only the exception's text is logged; the caller sees nothing but false.
            AppCompatUtils.logError("ArchivePageLoader open", String.valueOf(e));
            return false;
        }
    }

    @Override
    public Bitmap renderPage(int pageIndex, int width, int height, boolean cropWhite) {
        // pageIndex must lie in 0 to getPageCount() - 1, and open must have succeeded, since
        // entries is indexed directly.
        Object entry = this.entries.get(pageIndex);
        if (this.kind == 2) {
            IInArchive inArchive = (IInArchive) this.archive;
            Ref.ObjectRef buffer = new Ref.ObjectRef();
            // 7-Zip archives are not safe for concurrent extraction, so page loads take turns.
            synchronized (inArchive) {
                try {
                    // Extracts one item (testMode false); its bytes are read from buffer.element
                    // afterwards.
                    inArchive.extract(new int[]{(Integer) entry}, false, new BufferOutStream(buffer));
                } catch (Exception e) {
                    // Unlike open, extraction failures propagate, wrapped with the page index.
                    throw new IllegalStateException("Cannot extract page " + pageIndex, e);
                }
            }
            byte[] bytes = (byte[]) buffer.element;
            if (bytes == null) {
                // A null element yields a null bitmap rather than an exception.
                return null;
            }
            // Decoding runs outside the lock, so only extraction is serialized for 7-Zip.
            return AppCompatUtils.decodeSampledBitmapFromBytes(bytes, width, height, cropWhite);
        }
        // zip4j's ZipFile is not safe for concurrent use either: getInputStream adds each stream to
        // an unsynchronized list.
        synchronized (this.archive) {
            // Here the decode itself runs inside the lock, since it takes the ZipFile.
            return AppCompatUtils.decodeSampledBitmapFromZip((ZipFile) this.archive, (FileHeader) entry, width, height, cropWhite);
        }
    }

    @Override
    public int getPageCount() {
        // entries is null when the loader was never opened or the file could not be read; both
        // count as zero pages.
        ArrayList pages = this.entries;
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        ArrayList pages = this.entries;
        // True only after an open that read the archive but found no images; an unopened or
        // unreadable archive gives false.
        return pages != null && pages.isEmpty();
    }

    @Override
    public boolean hasNextPage(int pageIndex) {
        // With 5 pages, indexes 0 to 3 have a next page and 4 does not; with 0 pages the bound is
        // -1, so nothing does.
        return pageIndex < getPageCount() - 1;
    }
}
