package app.font;

import app.animation.PalmDocHeader;
import app.cover.TripleSlots;
import app.epub.Document;
import app.mobi.MobiDocument;
import app.mobi.MobiHeader;
import app.mobi.RecordInfo;
import app.util.AppCompatUtils;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.selretia.renvovio.service.WiFiImportService;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

/**
 * Multi-purpose bridge; the role of an instance is selected by {@code kind}
 * and {@code target} holds the object it works on: 1 the Wi-Fi import page handler (GET "/"),
 * 2 the single-toast holder, 6 the MOBI document, 17 the ViewModel provider. The other kinds
 * are library roles the app does not use.
 */
public class ComponentBridge
        implements HttpServerRequestCallback, Document {
    public static ComponentBridge instance;
    public int kind;
    public Object target;

    public ComponentBridge(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The flag is ignored, and the target stays null.
     */
    public ComponentBridge(int kind, boolean flag) {
        this.kind = kind;
    }

    public ComponentBridge(ViewGroup host) {
        this.kind = 19;
        this.target = host.getOverlay();
    }

    public ComponentBridge(ViewModelStore store, ViewModelProvider.Factory factory) {
        // The default extras are used, and the kind is set again after delegation.
        this(store, factory, CreationExtras.Empty.INSTANCE);
        this.kind = 17;
        Intrinsics.checkNotNullParameter(store, "store");
    }

    public ComponentBridge(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras defaultCreationExtras) {
        this.kind = 17;
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(factory, "factory");
        Intrinsics.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.target = new ViewModelProvider(store, factory, defaultCreationExtras);
    }

    /**
     * The ViewModel role: the same provider as ViewModelProvider(activity), scoped to the activity.
     */
    public ComponentBridge(ComponentActivity activity) {
        this(activity.getViewModelStore(), activity.getDefaultViewModelProviderFactory(), activity.getDefaultViewModelCreationExtras());
        this.kind = 17;
    }

    public ComponentBridge(Context context) {
        this.kind = 12;
        this.target = context.getApplicationContext();
    }

    public ComponentBridge(ContentInfo contentInfo) {
        this.kind = 4;
        // Calling getClass on the argument makes a null ContentInfo fail here, at construction.
        contentInfo.getClass();
        this.target = contentInfo;
    }

    public ComponentBridge(ClipData clip, int source) {
        this.kind = 3;
        this.target = new ContentInfo.Builder(clip, source);
    }

    public static void showToast(ComponentBridge bridge, Context context, String message) {
        bridge.getClass();
        Intrinsics.checkNotNullParameter(context, "context");
        // The target holds the last toast shown. Cancelling it first keeps at most one toast on
        // screen.
        Toast toast = (Toast) bridge.target;
        if (toast != null) {
            toast.cancel();
        }
        Toast newToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        bridge.target = newToast;
        if (newToast != null) {
            newToast.show();
        }
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        ViewModelProvider provider = (ViewModelProvider) this.target;
        // The key is "androidx.lifecycle.ViewModelProvider.DefaultKey:" plus the canonical class
        // name, so the same class always gives the same instance.
        return provider.get(modelClass);
    }

    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public boolean isEmpty() {
        // A document without an image list counts as empty, while a null target throws.
        MobiDocument document = (MobiDocument) this.target;
        if (document != null) {
            if (document.imageRecList != null) {
                return document.getImageRecList().isEmpty();
            }
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mobiDocument");
        throw null;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        WiFiImportService service = (WiFiImportService) this.target;
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            String userAgent = request.getHeaders().get("User-Agent");
            Intrinsics.checkNotNullExpressionValue(userAgent, "get(...)");
            AppCompatUtils.logError("WifiImportService", "userAgent:".concat(userAgent));
            // The device counts as mobile if the user agent matches any entry of service.mobileUserAgents.
            // Matching stops at the first hit.
            Iterator it = service.mobileUserAgents.iterator();
            boolean isMobile = false;
            while (true) {
                if (it.hasNext()) {
                    if (StringsKt.contains(userAgent, (String) it.next(), true)) {
                        isMobile = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            String deviceType = isMobile ? "MOBILE" : "DESKTOP";
            AppCompatUtils.logError("WifiImportService", "deviceType:" + deviceType);
            String acceptLanguage = request.getHeaders().get("Accept-Language");
            AppCompatUtils.logError("WifiImportService", "language:" + acceptLanguage);
            // A request without Accept-Language fails here, with a 500 below.
            Intrinsics.checkNotNull(acceptLanguage);
            // Only the first comma-separated language decides the page: a "zh" match selects page
            // 1, anything else page 0.
            List languages = StringsKt.split(acceptLanguage, new char[]{','}, false, 0);
            boolean isChinese = StringsKt.contains((CharSequence) languages.get(0), "zh", false);
            AppCompatUtils.logError("WifiImportService", "indexLanguage:" + (isChinese ? 1 : 0));
            String page = WiFiImportService.getUploadPage(service, isChinese ? 1 : 0);
            // A Content-Type already set on the response is kept. Otherwise HTML in UTF-8 is used.
            String contentType = response.getHeaders().get("Content-Type");
            if (contentType == null) {
                contentType = "text/html; charset=utf-8";
            }
            response.send(contentType, page);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            response.code(500);
            response.end();
        }
    }

    public int transform(byte[] buffer, int offset, int length) throws ZipException {
        ZipCryptoEngine decryptor = (ZipCryptoEngine) this.target;
        // Only negative arguments are rejected. The range offset..offset+length is not checked
        // against the buffer size.
        if (offset < 0 || length < 0) {
            throw new ZipException("one of the input parameters were null in standard decrypt data");
        }
        for (int j = offset; j < offset + length; j++) {
            // This decrypts in place. Each byte is XORed with the next key-stream value, and the
            // result byte, not the input byte, is fed back into the stream. Later key values
            // therefore depend on earlier output.
            int keyVal = (buffer[j] & 255) ^ decryptor.decryptByte();
            byte finalVal = (byte) keyVal;
            decryptor.updateKeys(finalVal);
            buffer[j] = finalVal;
        }
        return length;
    }

    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    public void logDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean open(String filePath, String password) {
        try {
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            MobiDocument document = new MobiDocument(raf);
            // The target is replaced before validation, so a failed open still leaves this partly
            // parsed document in place.
            this.target = document;
            try {
                document.fileLength = raf.length();
                if (document.fileLength == 0) {
                    return false;
                }
                // The PDB header is 78 bytes. A file shorter than that fails here, before any
                // parsing.
                byte[] pdbBytes = new byte[78];
                if (raf.read(pdbBytes) != 78) {
                    return false;
                }
                document.parsePdbHeader(pdbBytes);
                TripleSlots pdbHeader = document.getPdbHeader();
                // The two slots together must spell "BOOKMOBI", and at least one record must be
                // listed. Otherwise the record list below would be empty.
                String magic = (String) pdbHeader.slot0 + (String) pdbHeader.slot1;
                if (!Intrinsics.areEqual(magic, "BOOKMOBI") || document.getPdbHeader().currentSlot <= 0) {
                    return false;
                }
                // Each record-list entry is 8 bytes, so 10 records need exactly 80 bytes. A short
                // read fails the open.
                byte[] recordListBytes = new byte[document.getPdbHeader().currentSlot * 8];
                if (raf.read(recordListBytes) != document.getPdbHeader().currentSlot * 8) {
                    return false;
                }
                document.parseRecordList(recordListBytes);
                RecordInfo recordHeader = document.getPdbHeader().getRecordHeader(0);
                if (recordHeader == null) {
                    return false;
                }
                // Record 0 runs from its own offset to the next record's offset, or to end of file
                // when it is the only record.
                long recordStart = recordHeader.offset;
                long recordEnd;
                if (document.getPdbHeader().currentSlot > 1) {
                    RecordInfo nextRecord = document.getPdbHeader().getRecordHeader(1);
                    Intrinsics.checkNotNull(nextRecord);
                    recordEnd = nextRecord.offset;
                } else {
                    recordEnd = document.fileLength;
                }
                if (recordStart < 0 || recordEnd > document.fileLength) {
                    return false;
                }
                long recordLength = recordEnd - recordStart;
                if (recordLength < 16) {
                    return false;
                }
                raf.seek(recordStart);
                byte[] palmDocBytes = new byte[16];
                if (raf.read(palmDocBytes) != 16) {
                    return false;
                }
                document.parsePalmDocHeader(palmDocBytes);
                PalmDocHeader palmDocHeader = document.palmDocHeader;
                if (palmDocHeader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("palmDocHeader");
                    throw null;
                }
                int compression = palmDocHeader.compressionType;
                AppCompatUtils.logError("isValidCompression", "compressionType:" + compression);
                // Compression 17480 passes this check, but it is rejected further down, after the
                // MOBI and EXTH headers have been parsed.
                boolean validCompression = compression == 1 || compression == 2 || compression == 17480;
                if (!validCompression) {
                    return false;
                }
                PalmDocHeader palmDocHeader1 = document.palmDocHeader;
                if (palmDocHeader1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("palmDocHeader");
                    throw null;
                }
                AppCompatUtils.logError("isEncryptionNone", "e == ENCRYPTION_NONE:" + (palmDocHeader1.encryptionType == 0));
                if (palmDocHeader1.encryptionType != 0) {
                    return false;
                }
                if (document.palmDocHeader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("palmDocHeader");
                    throw null;
                }
                document.getPdbHeader();
                int recordLengthInt = (int) recordLength;
                // Record 0 must hold at least 132 bytes. The comparison uses the long length, so a
                // size that overflows the int cast is still tested correctly here.
                if (16 == recordLengthInt || 132 > recordLength) {
                    return false;
                }
                byte[] mobiHeaderBytes = new byte[232];
                if (raf.read(mobiHeaderBytes) != 232) {
                    return false;
                }
                document.parseMobiHeader(mobiHeaderBytes);
                MobiHeader mobiHeader = document.mobiHeader;
                if (mobiHeader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                    throw null;
                }
                if (mobiHeader.drmFlag > 0) {
                    return false;
                }
                if (mobiHeader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                    throw null;
                }
                // The MOBI header starts after the 16-byte PalmDOC header, so both must fit in
                // record 0. For example, a headerLength of 232 needs a record of at least 248
                // bytes.
                int headerEnd = (int) (mobiHeader.headerLength + 16);
                if (headerEnd > recordLength) {
                    AppCompatUtils.logError("MobiDocument#create", "MobiHeader too big");
                    return false;
                }
                if (mobiHeader.headerLength >= 228) {
                    if (mobiHeader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                        throw null;
                    }
                    // Bit 0 alone sets hasTrailingData, and each set bit above it adds one to
                    // trailingEntryCount. For example, flags 0b1011 give true and a count of 2.
                    // The count is only incremented, so it relies on the fresh document created
                    // above.
                    int flag = mobiHeader.extraDataFlags;
                    document.hasTrailingData = (flag & 1) != 0;
                    // every set bit above the lowest one marks one more trailing entry
                    while (flag > 1) {
                        if ((flag & 2) != 0) {
                            document.trailingEntryCount++;
                        }
                        flag >>= 1;
                    }
                }
                MobiHeader mobiHeader2 = document.mobiHeader;
                if (mobiHeader2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobiHeader");
                    throw null;
                }
                // 0x40: an EXTH header follows the MOBI header
                if ((mobiHeader2.exthFlags & 64) != 0) {
                    // EXTH fills the rest of record 0 after the 16-byte PalmDOC header and the
                    // MOBI header. For example, a record of 1000 bytes with a header of 232 leaves
                    // 752 bytes, read from recordStart + 248. Under 12 bytes, or a short read,
                    // skips EXTH without failing the open.
                    int exthMax = recordLengthInt - 16;
                    int headerLength = mobiHeader2.headerLength;
                    int exthLength = exthMax - headerLength;
                    if (exthLength >= 12) {
                        raf.seek(recordStart + 16 + headerLength);
                        byte[] exthBytes = new byte[exthLength];
                        if (exthLength == raf.read(exthBytes)) {
                            document.parseExthHeader(exthBytes, exthLength);
                        }
                    }
                }
                PalmDocHeader palmDocHeader2 = document.palmDocHeader;
                if (palmDocHeader2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("palmDocHeader");
                    throw null;
                }
                // This is the compression the log names Huff. It is accepted by the earlier check
                // but is always refused here.
                if (palmDocHeader2.compressionType == 17480) {
                    AppCompatUtils.logError("MobiDocument#create", "palmDocHeader.isCompressionHuff()");
                    return false;
                }
                // Success needs readable text and at least one image record, because pages are the
                // image records.
                if (document.readText()) {
                    document.findImageRecords();
                    if (!document.getImageRecList().isEmpty()) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                Log.e("MobiDocument#create", Log.getStackTraceString(e));
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    public void onResult(int diagnosticCode, Object profileSource) {
        String diagnosticString;
        switch (diagnosticCode) {
            case 1:
                diagnosticString = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                diagnosticString = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                diagnosticString = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                diagnosticString = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                diagnosticString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                diagnosticString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                diagnosticString = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                diagnosticString = "RESULT_PARSE_EXCEPTION";
                break;
            default:
                // Codes 9 and any other unknown code log an empty string, but they are still set
                // as the result code.
                switch (diagnosticCode) {
                    case 10:
                        diagnosticString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        diagnosticString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        diagnosticString = "";
                        break;
                }
        }
        // Codes 6 to 8 are logged as errors, with profileSource cast to Throwable. For those codes
        // profileSource must be a Throwable or null.
        if (diagnosticCode != 6 && diagnosticCode != 7 && diagnosticCode != 8) {
            Log.d("ProfileInstaller", diagnosticString);
        } else {
            Log.e("ProfileInstaller", diagnosticString, (Throwable) profileSource);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(diagnosticCode);
    }

    @Override
    public boolean hasNextPage(int index) {
        // For example, with 5 pages, index 3 has a next page and index 4 does not. With no pages
        // it is false for every index from -1 up.
        return index < getPageCount() - 1;
    }

    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) this.target).setLinkUri(linkUri);
    }

    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public android.graphics.Bitmap renderPage(int index, int targetWidth, int targetHeight, boolean cropWhite) {
        android.graphics.Bitmap result;
        try {
            MobiDocument document = (MobiDocument) this.target;
            if (document == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobiDocument");
                throw null;
            }
            // The lock serializes seek and read, which share the file pointer. Concurrent page
            // renders would otherwise read from each other's positions.
            synchronized (document.file) {
                Object entry = document.getImageRecList().get(index);
                Intrinsics.checkNotNullExpressionValue(entry, "get(...)");
                RecordInfo recordInfo = (RecordInfo) entry;
                // The bound is written as a subtraction so offset + length cannot overflow. For
                // example, offset 900 and length 200 in a 1000-byte file are rejected because 200
                // > 100.
                if (recordInfo.offset < 0 || recordInfo.length < 0
                        || recordInfo.length > document.fileLength - recordInfo.offset) {
                    throw new IOException("Image record out of file bounds");
                }
                byte[] imageData = new byte[(int) recordInfo.length];
                document.file.seek(recordInfo.offset);
                document.file.read(imageData);
                result = AppCompatUtils.decodeSampledBitmapFromBytes(imageData, targetWidth, targetHeight, cropWhite);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) this.target).setExtras(extras);
    }

    @Override
    public int getPageCount() {
        MobiDocument document = (MobiDocument) this.target;
        if (document != null) {
            // A missing image list counts as zero pages.
            if (document.imageRecList != null) {
                return document.getImageRecList().size();
            }
            return 0;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mobiDocument");
        throw null;
    }

    @Override
    public String toString() {
        // Only kind 4 has its own text form.
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.target).setFlags(flags);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
