/*
 * Builds a cover thumbnail for a book file inside a coroutine. It first asks
 * CoverBitmapLoader.loadLocalCover for an existing cover and returns that as is. Otherwise it
 * picks a decoder from the lowercased file extension: 7z, cbr and rar archives, cbz and zip
 * archives, PDF, EPUB and MOBI each give a bitmap bounded by the loader's maxWidth and maxHeight,
 * and MOBI bytes come through readRecord. A decoded cover is written as a JPEG, named after the
 * md5 of the path, into a cover folder, then scaled to reqHeight and returned. Unmatched
 * extensions, and decoders that catch their own failure, give null.
 */
package app.cover;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import app.util.AppCompatUtils;
import app.mobi.MobiDocument;
import app.mobi.RecordInfo;
import net.lingala.zip4j.ZipFile;
import app.archive.ArchivePageLoader;
import config.AppConfig;
import net.lingala.zip4j.model.FileHeader;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.ResultKt;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A two-argument coroutine body tied to one loader, whose size fields it reads, and one book path.
 * Each run goes through create, so a fresh instance carries the continuation.
 */
public final class CoverLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoverBitmapLoader loader;
    public final String path;

    /**
     * Arity 2 matches the Function2 contract of a scope plus a continuation.
     */
    public CoverLoader(CoverBitmapLoader coverBitmapLoader, String path, Continuation continuation) {
        super(2, continuation);
        this.loader = coverBitmapLoader;
        this.path = path;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument, the scope, is not kept. Only loader and path are copied into the new
        // instance, along with the given continuation.
        return new CoverLoader(this.loader, this.path, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body on a fresh instance with Unit as the resumed value. The body has no
        // suspension points, so it runs to its end in this call.
        return ((CoverLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        try {
            // A failed result handed in by the caller is rethrown here, before any work starts.
            ResultKt.throwOnFailure(result);

            // maxWidth and maxHeight bound every decoder below and the saved JPEG. reqWidth is
            // used only by the local lookup, and reqHeight also sets the final scaling.
            int maxHeight = this.loader.maxHeight;
            int maxWidth = this.loader.maxWidth;
            int reqWidth = this.loader.reqWidth;
            int reqHeight = this.loader.reqHeight;
            String bookPath = this.path;
            // A cover found here is returned at once, without the decoding, saving or reqHeight
            // scaling further down.
            Bitmap localCover = CoverBitmapLoader.loadLocalCover(bookPath, reqWidth, reqHeight);
            if (localCover != null) {
                return localCover;
            }

            Bitmap cover = null;
            // Lowercasing with Locale.ROOT sends "PDF" and "pdf" to the same branch whatever the
            // device language is.
            String extension = AppCompatUtils.getFileExtension(this.path).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
            // Each case matches the hash first and then the exact string, so a different extension
            // that happens to share a hash takes no branch. Grouped cases share one equals test;
            // for example "rar" passes the test of the 7z group.
            switch (extension.hashCode()) {
                case 1827:
                case 98291:
                case 112675:
                    if (extension.equals("7z") || extension.equals("cbr") || extension.equals("rar")) {
                        ArchivePageLoader archivePageLoader = new ArchivePageLoader(2, false);
                        if (archivePageLoader.open(this.path, extension)) {
                            // Page 0 of the archive is rendered as the cover within the max
                            // bounds. If open fails, cover stays null.
                            cover = archivePageLoader.renderPage(0, maxWidth, maxHeight, true);
                        }
                    }
                    break;
                case 98299:
                case 120609:
                    if (extension.equals("cbz") || extension.equals("zip")) {
                        ZipFile zipFile = null;
                        try {
                            zipFile = new ZipFile(this.path);
                            // Entry extensions are lowercased before this lookup, so "PAGE.JPG"
                            // counts as an image.
                            List<String> imageExtensions = CollectionsKt.mutableListOf(new String[]{"jpg", "jpeg", "png", "webp", "bmp", "gif", "heif", "heic"});
                            List<FileHeader> entries = zipFile.getFileHeaders();
                            int entryIndex = 0;

                            // runs past the last entry (caught below) when the archive holds no image
                            while (true) {
                                String name = entries.get(entryIndex).getFileName();
                                Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
                                // Blank names are skipped. The first entry with an image extension
                                // becomes the starting candidate, so every earlier entry is blank
                                // or not an image.
                                if (!StringsKt.isBlank(name)) {
                                    String entryName = entries.get(entryIndex).getFileName();
                                    Intrinsics.checkNotNullExpressionValue(entryName, "toString(...)");
                                    String entryExtension = AppCompatUtils.getFileExtension(entryName).toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(entryExtension, "toLowerCase(...)");
                                    if (imageExtensions.contains(entryExtension)) {
                                        FileHeader coverHeader;
                                        if (entryIndex <= entries.size() - 1) {
                                            coverHeader = entries.get(entryIndex);
                                        } else {
                                            coverHeader = null;
                                        }

                                        if (coverHeader != null) {
                                            // look for a later image entry that sorts before the current one
                                            while (entryIndex < entries.size() - 1) {
                                                entryIndex++;

                                                String laterName = entries.get(entryIndex).getFileName();
                                                Intrinsics.checkNotNullExpressionValue(laterName, "toString(...)");
                                                if (!StringsKt.isBlank(laterName) && AppCompatUtils.compareNatural(coverHeader.getFileName(), laterName) > 0) {
                                                    String laterExtension = AppCompatUtils.getFileExtension(laterName).toLowerCase(Locale.ROOT);
                                                    Intrinsics.checkNotNullExpressionValue(laterExtension, "toLowerCase(...)");
                                                    if (imageExtensions.contains(laterExtension)) {
                                                        coverHeader = entries.get(entryIndex);
                                                    }
                                                }
                                            }
                                        }

                                        // The chosen entry is decoded within maxWidth and
                                        // maxHeight. The break then leaves the outer scan after
                                        // this first image.
                                        cover = coverHeader != null ? AppCompatUtils.decodeSampledBitmapFromZip(zipFile, coverHeader, maxWidth, maxHeight, true) : null;
                                        break;
                                    }
                                }
                                entryIndex++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            cover = null;
                        } finally {
                            // The archive is closed on every path out, including the out-of-range
                            // exit from the scan.
                            if (zipFile != null) {
                                zipFile.close();
                            }
                        }
                    }
                    break;
                case 110834:
                    if (extension.equals("pdf")) {
                        PdfRenderer pdfRenderer = null;
                        ParcelFileDescriptor pdfFd = null;
                        try {
                            // The descriptor is assigned inside the constructor call, so finally
                            // can still close it when PdfRenderer throws.
                            pdfRenderer = new PdfRenderer(pdfFd = ParcelFileDescriptor.open(new File(this.path), ParcelFileDescriptor.MODE_READ_ONLY));
                            PdfRenderer.Page page = pdfRenderer.openPage(0);
                            Intrinsics.checkNotNullExpressionValue(page, "openPage(...)");
                            // Fits the first page inside the max box. A 600x800 page with max
                            // 300x300 gives min(0.5, 0.375) = 0.375 and a 225x300 bitmap.
                            float scale = Math.min((float) maxWidth / page.getWidth(), (float) maxHeight / page.getHeight());
                            cover = Bitmap.createBitmap(Math.round(page.getWidth() * scale), Math.round(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            // Render mode 1 is PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY. A null
                            // clip renders the whole page through the scale matrix.
                            page.render(cover, null, matrix, 1);
                            page.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The renderer closes its descriptor; one it refused is closed here.
                            if (pdfRenderer != null) {
                                pdfRenderer.close();
                            } else if (pdfFd != null) {
                                pdfFd.close();
                            }
                        }
                    }
                    break;
                case 3120248:
                    if (extension.equals("epub")) {
                        try {
                            // Any exception from EPUB extraction is logged and leaves no cover.
                            cover = AppCompatUtils.extractCoverImage(this.path, maxWidth, maxHeight);
                        } catch (Exception e2) {
                            Log.e("EpubReader getCover", Log.getStackTraceString(e2));
                            cover = null;
                        }
                    }
                    break;
                case 3357033:
                    if (extension.equals("mobi")) {
                        // The file is opened outside the try blocks, so a failure to open it
                        // propagates out of invokeSuspend rather than giving null.
                        RandomAccessFile mobiFile = new RandomAccessFile(this.path, "r");
                        byte[] coverBytes = null;
                        try {
                            // An empty file skips parsing and is only closed, leaving coverBytes
                            // null.
                            if (mobiFile.length() != 0L) {
                                try {
                                    MobiDocument mobiDocument = new MobiDocument(mobiFile);
                                    mobiDocument.parse();
                                    int coverIndex = mobiDocument.coverImageRecIndex;
                                    // -1 means the parsed headers named no cover record. In that
                                    // case the book text is searched for an image reference
                                    // instead.
                                    if (-1 != coverIndex) {
                                        // The cover index addresses the PDB record table directly.
                                        RecordInfo recordInfo = (RecordInfo) mobiDocument.getPdbHeader().getRecordHeaders().get(coverIndex);
                                        Intrinsics.checkNotNullExpressionValue(recordInfo, "get(...)");
                                        coverBytes = readRecord(mobiFile, recordInfo);
                                    } else {
                                        AppCompatUtils.logError("getCoverByteArray", "Condition 2 begin");
                                        if (mobiDocument.palmDocHeader == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("palmDocHeader");
                                            throw null;
                                        }
                                        // 17480 marks HUFF/CDIC compressed text
                                        if (mobiDocument.palmDocHeader.compressionType == 17480) {
                                            // HUFF/CDIC text is not searched, so such books end
                                            // with no cover.
                                            AppCompatUtils.logError("MobiDocument#create", "palmDocHeader.isCompressionHuff()");
                                        } else {
                                            if (mobiDocument.mobiHeader == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                                                throw null;
                                            }
                                            // The extra data flags are read only when headerLength
                                            // is at least 228.
                                            if (mobiDocument.mobiHeader.headerLength >= 228) {
                                                if (mobiDocument.mobiHeader == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                                                    throw null;
                                                }

                                                int extraDataFlags = mobiDocument.mobiHeader.extraDataFlags;
                                                // Bit 0 sets hasTrailingData, and each set bit above
                                                // it adds one to trailingEntryCount. Flags 7 (binary
                                                // 111) give true and two more entries; flags 5
                                                // (binary 101) give true and one more.
                                                mobiDocument.hasTrailingData = (extraDataFlags & 1) != 0;
                                                while (extraDataFlags > 1) {
                                                    if ((extraDataFlags & 2) != 0) {
                                                        mobiDocument.trailingEntryCount = mobiDocument.trailingEntryCount + 1;
                                                    }

                                                    extraDataFlags >>= 1;
                                                }
                                            }

                                            // The trailing fields are set before readText runs.
                                            // Only when readText returns true is mobiDocument.text
                                            // scanned.
                                            if (mobiDocument.readText()) {
                                                if (mobiDocument.mobiHeader == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                                                    throw null;
                                                }

                                                int imageFirstRec = mobiDocument.mobiHeader.imageFirstRec;
                                                ArrayList<RecordInfo> records = mobiDocument.getPdbHeader().getRecordHeaders();
                                                int length = mobiDocument.text.length();
                                                int textIndex = 0;
                                                RecordInfo coverRecord = null;
                                                while (textIndex < length) {
                                                    // findRecIndex is called again from the current
                                                    // position on each pass. When it returns -1, the
                                                    // loop falls through to the character checks below,
                                                    // which advance by one character.
                                                    int recIndexPos = MobiDocument.findRecIndex(mobiDocument.text, textIndex);
                                                    if (recIndexPos != -1) {
                                                        textIndex = recIndexPos + 1;
                                                        String digits = "";

                                                        // Keeps only the digit characters between the match
                                                        // and the next double quote or the end of the text;
                                                        // any non-digits in between are dropped.
                                                        for (int digitIndex = textIndex; digitIndex < length && '\"' != mobiDocument.text.charAt(digitIndex); digitIndex++) {
                                                            if (Character.isDigit(mobiDocument.text.charAt(digitIndex))) {
                                                                digits = digits + mobiDocument.text.charAt(digitIndex);
                                                            }
                                                        }

                                                        // Digits "0012" parse to 12. No digits at all makes
                                                        // parseInt throw, which the Exception handler turns
                                                        // into no cover. A value of 0 keeps the search going
                                                        // from textIndex.
                                                        int recIndex = Integer.parseInt(digits);
                                                        if (recIndex >= 1) {
                                                            // Reference numbers count from 1 within the image
                                                            // records. With imageFirstRec 40 and recIndex 12,
                                                            // record 51 is used.
                                                            coverRecord = records.get(imageFirstRec + recIndex - 1);
                                                            AppCompatUtils.logError("getCoverByteArray", "recIndex:" + recIndex);
                                                            break;
                                                        }
                                                        continue;
                                                    }

                                                    // Any character other than '/' is stepped over.
                                                    if ('/' != mobiDocument.text.charAt(textIndex)) {
                                                        textIndex++;
                                                        continue;
                                                    }

                                                    // the search ends at "/html" or when a '/' is too close to the end
                                                    if (textIndex + 4 < length
                                                            && ('h' != mobiDocument.text.charAt(textIndex + 1)
                                                            || 't' != mobiDocument.text.charAt(textIndex + 2)
                                                            || 'm' != mobiDocument.text.charAt(textIndex + 3)
                                                            || 'l' != mobiDocument.text.charAt(textIndex + 4))) {
                                                        textIndex++;
                                                        continue;
                                                    }
                                                    break;
                                                }
                                                // If the scan reached "/html" or the end of the text
                                                // first, nothing is read.
                                                if (coverRecord != null) {
                                                    coverBytes = readRecord(mobiFile, coverRecord);
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    // On failure the file is closed with the throwable attached,
                                    // then rethrown. The Exception handler below logs it and drops
                                    // the bytes; Errors pass through it uncaught.
                                    AppCompatUtils.closeQuietly(mobiFile, th);
                                    throw th;
                                }
                            }
                            mobiFile.close();
                        } catch (Exception e4) {
                            Log.e("MobiDocument#getCover", Log.getStackTraceString(e4));
                            coverBytes = null;
                        }

                        if (coverBytes != null) {
                            // The record bytes are decoded within maxWidth and maxHeight.
                            cover = AppCompatUtils.decodeSampledBitmapFromBytes(coverBytes, maxWidth, maxHeight, true);
                        }
                    }
                    break;
            }

            // Stays null when no branch produced a cover, and that null is what the coroutine then
            // returns.
            Object scaledCover = null;
            if (cover != null) {
                // AppConfig decides whether the cover folder lies at a fixed place under external
                // storage or under customStoragePath.
                if (!AppConfig.getInstance().useCustomStorage) {
                    File externalStorage = Environment.getExternalStorageDirectory();
                    Intrinsics.checkNotNullExpressionValue(externalStorage, "getExternalStorageDirectory(...)");
                    File coverDir = new File(externalStorage.getAbsolutePath() + "/MViewerLite/cover");
                    // .nomedia is created only together with a new folder, so a folder that
                    // already exists without it gets none.
                    if (!coverDir.exists()) {
                        coverDir.mkdirs();
                        new File(coverDir, ".nomedia").createNewFile();
                    }

                    // Naming by the md5 of the path gives each book one file, which each new
                    // decode overwrites.
                    File coverFile = new File(coverDir, AppCompatUtils.md5(this.path) + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(coverFile);
                    try {
                        try {
                            // The unscaled cover, still bounded by maxWidth and maxHeight, is
                            // saved as JPEG at quality 50.
                            cover.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Throwable th) {
                            // The stream is closed with the failure attached and rethrown so the
                            // outer catch logs it. A failed save does not stop the cover from
                            // being returned.
                            AppCompatUtils.closeQuietly(fileOutputStream, th);
                            throw th;
                        }
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same save steps as above, under the configured custom storage path.
                    File customCoverDir = new File(AppConfig.getInstance().customStoragePath.concat("/cover"));
                    if (!customCoverDir.exists()) {
                        customCoverDir.mkdirs();
                        new File(customCoverDir, ".nomedia").createNewFile();
                    }

                    File customCoverFile = new File(customCoverDir, AppCompatUtils.md5(this.path) + ".jpg");
                    FileOutputStream customCoverStream = new FileOutputStream(customCoverFile);
                    try {
                        try {
                            cover.compress(Bitmap.CompressFormat.JPEG, 50, customCoverStream);
                            customCoverStream.flush();
                        } catch (Throwable th) {
                            AppCompatUtils.closeQuietly(customCoverStream, th);
                            throw th;
                        }
                        customCoverStream.close();
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                }
            }

            if (cover != null) {
                // Scales to reqHeight and keeps the aspect ratio, so a 225x300 page with reqHeight
                // 150 gives scale = 0.5 and 112x150. Sizes are truncated, and a reqHeight larger than
                // the page enlarges it.
                float scale = (float) reqHeight / cover.getHeight();
                scaledCover = Bitmap.createScaledBitmap(cover, (int) (cover.getWidth() * scale), (int) (cover.getHeight() * scale), true);
            }
            return scaledCover;
        } catch (Throwable throwable) {
            // Any throwable leaving the branches is rethrown unchanged, checked exceptions
            // included.
            throw sneakyThrow(throwable);
        }
    }

    // reads a record's bytes, or returns null when the record does not lie within the file
    private static byte[] readRecord(RandomAccessFile file, RecordInfo record) throws IOException {
        long fileLength = file.length();
        // Rejects records that do not lie within the file. With a file length of 1000, offset 900
        // and record length 200, the check fails since 200 > 100. The length is compared against a
        // subtraction, so offset plus length cannot overflow.
        if (record.offset < 0 || record.length < 0 || record.offset > fileLength
                || record.length > fileLength - record.offset || record.length > Integer.MAX_VALUE) {
            return null;
        }
        file.seek(record.offset);
        // The Integer.MAX_VALUE check above makes this cast lossless.
        byte[] data = new byte[(int) record.length];
        file.read(data);
        return data;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
