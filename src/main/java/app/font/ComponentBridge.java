package app.font;

import editing.ArchivePageLoader;

import app.accessibility.ByteUtils;
import app.accessibility.Installer;
import app.accessibility.MenuHolder;
import app.animation.ContentInfoBuilder;
import app.animation.ContentInfoBuilderImpl;
import app.animation.ContentInfoImpl;
import app.animation.PalmDocHeader;
import app.cover.TripleSlots;
import app.epub.Document;
import app.mobi.MobiDocument;
import app.mobi.MobiHeader;
import app.mobi.RecordInfo;
import app.util.AppCompatUtils;

import fragment.CreationExtras;
import fragment.DialogFragmentBase;
import fragment.FragmentHost;
import fragment.FragmentManager;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.T_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.selretia.renvovio.service.WiFiImportService;
import com.google.android.material.behavior.SwipeDismissBehavior;

import continuation.BrowseBinding;

import crypto.CipherTransform;

import viewmodel.EmptyCreationExtras;

import cipher.XorKeyStream;

import exception.DecryptException;

import activity.ActivityBase;

import profile.ProfileCallback;

import http.MenuPanelHolder;
import http.PanelCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuItemImpl;
import menu.MenuPresenter;
import menu.MenuRunnable;
import menu.MenuScheduler;

import resolver.Resolver;

import runtime.ClassNamesKt;
import runtime.Intrinsics;
import runtime.KClassRef;
import runtime.ReflectionKt;

import startup.InitRunnable;
import startup.Initializer;
import startup.NamedThreadFactory;

import strings.FileUtils;

import textview.TextViewHelper;

/**
 * Multi-purpose bridge; the role of an instance is selected by {@code kind}
 * and {@code target} holds the object it works on.
 */
public class ComponentBridge
        implements v1.HttpHandler, ContentInfoImpl, ContentInfoBuilderImpl, Document, Installer, Resolver, Initializer,
            Observer, CipherTransform, ProfileCallback, PanelCallback, MenuCallback {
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

    public ComponentBridge(ViewModelStore store, T_2 factory) {
        // The default extras are used, and the kind is set again after delegation.
        this(store, factory, EmptyCreationExtras.b);
        this.kind = 17;
        Intrinsics.e(store, "store");
    }

    public ComponentBridge(ViewModelStore store, T_2 factory, CreationExtras defaultCreationExtras) {
        this.kind = 17;
        Intrinsics.e(store, "store");
        Intrinsics.e(factory, "factory");
        Intrinsics.e(defaultCreationExtras, "defaultCreationExtras");
        this.target = new BrowseBinding(store, factory, defaultCreationExtras);
    }

    public ComponentBridge(ActivityBase lifecycle) {
        this(lifecycle.e(), lifecycle.c(), lifecycle.d());
        this.kind = 17;
    }

    public ComponentBridge(TextView view) {
        this.kind = 14;
        this.target = new TextViewHelper(view);
    }

    public ComponentBridge(EditText editText) {
        this.kind = 13;
        this.target = new ArchivePageLoader(editText);
    }

    public ComponentBridge(int kind) {
        this.kind = kind;
        // Only kind 25 gets a list as its target. Every other kind gets a target built from this
        // bridge.
        switch (kind) {
            case 25:
                this.target = new ArrayList();
                break;
            default:
                this.target = new M.k_2(this);
                break;
        }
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
        this.target = L.c_2.e(clip, source);
    }

    public static void showToast(ComponentBridge bridge, Context context, String message) {
        bridge.getClass();
        Intrinsics.e(context, "context");
        // The target holds the last toast shown. Cancelling it first keeps at most one toast on
        // screen.
        Toast toast = (Toast) bridge.target;
        if (toast != null) {
            toast.cancel();
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast toast2 = Toast.makeText(context, message, 0);
        bridge.target = toast2;
        if (toast2 != null) {
            toast2.show();
        }
    }

    public boolean onCommand(int roomId, int access, Bundle componentBridgeRef) {
        return false;
    }

    public MenuHolder getLeadingItem(int i) {
        return null;
    }

    public MenuHolder getTrailingItem(int i) {
        return null;
    }

    public ViewModel getViewModel(Class modelClass) {
        KClassRef kClassRef = ReflectionKt.a(modelClass);
        BrowseBinding state = (BrowseBinding) this.target;
        Map map = KClassRef.b;
        Class jClass = kClassRef.a;
        String key = null;
        // Local and anonymous classes get no key and end in the IllegalArgumentException below.
        if (jClass.isAnonymousClass() || jClass.isLocalClass()) {
            key = null;
        } else if (jClass.isArray()) {
            // Primitive arrays get their own key with "Array" appended. All other array types
            // share the single key "kotlin.Array".
            Class componentType = jClass.getComponentType();
            if (componentType.isPrimitive()) {
                String primitiveKey = ClassNamesKt.b(componentType.getName());
                if (primitiveKey != null) {
                    key = primitiveKey.concat("Array");
                }
            }
            if (key == null) {
                key = "kotlin.Array";
            }
        } else {
            // The mapped name is preferred, and the canonical name is the fallback.
            String canonicalName = ClassNamesKt.b(jClass.getName());
            if (canonicalName == null) {
                canonicalName = jClass.getCanonicalName();
            }
            key = canonicalName;
        }
        if (key == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key string is built from the class name alone, so the same class always produces the
        // same key.
        return state.g(kClassRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(key));
    }

    public void flushUpdates() {
        ((FragmentHost) this.target).i.P();
    }

    @Override
    public void initialize(ByteUtils context) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // There are no core threads and at most one thread, which times out after 15 idle seconds.
        // Work runs on one background thread that ends once idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1,
                15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The executor itself is handed to the runnable along with the context.
        threadPoolExecutor.execute(new InitRunnable(this, context, threadPoolExecutor, 0));
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // The item's state is reset before the close is forwarded, and the forward happens only
        // when a callback is set.
        if (menu instanceof MenuItemImpl) {
            ((MenuItemImpl) menu).z.k().c(false);
        }
        MenuCallback menuCallback = ((MenuPanelHolder) this.target).j;
        if (menuCallback != null) {
            menuCallback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public ContentInfoBuilder build() {
        return new ContentInfoBuilder(new ComponentBridge(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public boolean isEmpty2() {
        // A document without an image list counts as empty, while a null target throws.
        MobiDocument document = (MobiDocument) this.target;
        if (document != null) {
            if (document.imageRecList != null) {
                return document.getImageRecList().isEmpty();
            }
            return true;
        }
        Intrinsics.g("mobiDocument");
        throw null;
    }

    @Override
    public boolean dismissSwipe(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        // Views the behavior does not accept are left untouched.
        if (!behavior.r(view)) {
            return false;
        }
        // A value of 1 means RTL. The view moves right by its width only when the swipe direction
        // matches the layout direction, otherwise it moves left. It is then hidden.
        boolean isRtl = view.getLayoutDirection() == 1;
        int direction = behavior.d_3;
        boolean swipeRight = (direction == 0 && isRtl) || (direction == 1 && !isRtl);
        int width = view.getWidth();
        if (swipeRight) {
            width = -width;
        }
        view.offsetLeftAndRight(width);
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public void handleRequest(v1.HttpRequest request, v1.HttpResponse response) {
        WiFiImportService service = (WiFiImportService) this.target;
        Intrinsics.e(request, "request");
        Intrinsics.e(response, "response");
        try {
            String userAgent = request.l.j("User-Agent");
            Intrinsics.d(userAgent, "get(...)");
            AppCompatUtils.logError("WifiImportService", "userAgent:".concat(userAgent));
            // The device counts as mobile if the user agent matches any entry of service.k.
            // Matching stops at the first hit.
            Iterator it = service.k.iterator();
            boolean isMobile = false;
            while (true) {
                if (it.hasNext()) {
                    if (FileUtils.m0(userAgent, (String) it.next(), true)) {
                        isMobile = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            String deviceType = isMobile ? "MOBILE" : "DESKTOP";
            AppCompatUtils.logError("WifiImportService", "deviceType:" + deviceType);
            String whole = request.l.j("Accept-Language");
            AppCompatUtils.logError("WifiImportService", "language:" + whole);
            // A request without Accept-Language fails here.
            Intrinsics.b(whole);
            // Only the first comma-separated language decides the page: a "zh" match selects page
            // 1, anything else page 0.
            List leadingLang = FileUtils.t0(whole, new char[]{','});
            boolean isChinese = FileUtils.m0((CharSequence) leadingLang.get(0), "zh", false);
            AppCompatUtils.logError("WifiImportService", "indexLanguage:" + (isChinese ? 1 : 0));
            String page = WiFiImportService.c(service, isChinese ? 1 : 0);
            // A Content-Type already set on the response is kept. Otherwise HTML in UTF-8 is used.
            String contentType = response.f.j("Content-Type");
            if (contentType == null) {
                contentType = "text/html; charset=utf-8";
            }
            response.g(contentType, page);
        } catch (IOException e) {
            e.printStackTrace();
            response.n = 500;
            response.b();
        }
    }

    @Override
    public boolean dispatchMenuOpened(MenuBuilder menu) {
        MenuPanelHolder menuPanelHolder = (MenuPanelHolder) this.target;
        // The root menu h is never forwarded.
        if (menu == menuPanelHolder.h) {
            return false;
        }
        ((MenuItemImpl) menu).A.getClass();
        menuPanelHolder.getClass();
        MenuCallback menuCallback = menuPanelHolder.j;
        if (menuCallback != null) {
            return menuCallback.dispatchMenuOpened(menu);
        }
        return false;
    }

    @Override
    public int transform(byte[] buffer, int offset, int length) throws DecryptException {
        XorKeyStream decryptor = (XorKeyStream) this.target;
        // Only negative arguments are rejected. The range offset..offset+length is not checked
        // against the buffer size.
        if (offset < 0 || length < 0) {
            throw new DecryptException("one of the input parameters were null in standard decrypt data");
        }
        for (int j = offset; j < offset + length; j++) {
            // This decrypts in place. Each byte is XORed with the next key-stream value, and the
            // result byte, not the input byte, is fed back into the stream. Later key values
            // therefore depend on earlier output.
            int keyVal = (buffer[j] & 255) ^ decryptor.a();
            byte finalVal = (byte) keyVal;
            decryptor.b(finalVal);
            buffer[j] = finalVal;
        }
        return length;
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void logDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean open(String filePath, String password) {
        try {
            Intrinsics.e(filePath, "filePath");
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
                if (!Intrinsics.a(magic, "BOOKMOBI") || document.getPdbHeader().currentSlot <= 0) {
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
                    Intrinsics.b(nextRecord);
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
                    Intrinsics.g("palmDocHeader");
                    throw null;
                }
                int compression = palmDocHeader.a;
                AppCompatUtils.logError("isValidCompression", "compressionType:" + compression);
                // Compression 17480 passes this check, but it is rejected further down, after the
                // MOBI and EXTH headers have been parsed.
                boolean validCompression = compression == 1 || compression == 2 || compression == 17480;
                if (!validCompression) {
                    return false;
                }
                PalmDocHeader palmDocHeader1 = document.palmDocHeader;
                if (palmDocHeader1 == null) {
                    Intrinsics.g("palmDocHeader");
                    throw null;
                }
                AppCompatUtils.logError("isEncryptionNone", "e == ENCRYPTION_NONE:" + (palmDocHeader1.b == 0));
                if (palmDocHeader1.b != 0) {
                    return false;
                }
                if (document.palmDocHeader == null) {
                    Intrinsics.g("palmDocHeader");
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
                    Intrinsics.g("mobiHeader");
                    throw null;
                }
                if (mobiHeader.drmFlag > 0) {
                    return false;
                }
                if (mobiHeader == null) {
                    Intrinsics.g("mobiHeader");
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
                        Intrinsics.g("mobiHeader");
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
                    Intrinsics.g("mobiHeader");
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
                    Intrinsics.g("palmDocHeader");
                    throw null;
                }
                // This is the compression the log names Huff. It is accepted by the earlier check
                // but is always refused here.
                if (palmDocHeader2.a == 17480) {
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

    @Override
    public void scheduleMenuAction(MenuBuilder menu, MenuPresenter item) {
        MenuScheduler menuScheduler = (MenuScheduler) this.target;
        Handler handler = menuScheduler.k;
        // All pending menu actions are cleared first, even when the menu is not found below, so at
        // most one delayed action exists at a time.
        handler.removeCallbacksAndMessages(null);
        ArrayList mHiddenItems = menuScheduler.m_3;
        int index = -1;
        MenuEntry menuEntry = null;
        int i = 0;
        while (true) {
            if (i >= mHiddenItems.size()) {
                break;
            }
            if (menu == ((MenuEntry) mHiddenItems.get(i)).b) {
                index = i;
                break;
            }
            i++;
        }
        if (index == -1) {
            return;
        }
        // The entry after the matched one is passed on, or null when the match is the last entry.
        int index2 = index + 1;
        if (index2 < mHiddenItems.size()) {
            menuEntry = (MenuEntry) mHiddenItems.get(index2);
        }
        // The menu is the message token, which is what lets cancelPending remove exactly this
        // callback. The delay is 200 ms.
        handler.postAtTime(new MenuRunnable(this, menuEntry, item, menu), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public void cancelPending(MenuBuilder menu, MenuItem menuItem) {
        ((MenuScheduler) this.target).k.removeCallbacksAndMessages(menu);
    }

    @Override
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

    @Override
    public void setLinkUri(Uri linkUri) {
        L.c_2.j((ContentInfo.Builder) this.target, linkUri);
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public android.graphics.Bitmap renderPage(int index, int targetWidth, int targetHeight, boolean preserveAspect) {
        android.graphics.Bitmap result;
        try {
            MobiDocument document = (MobiDocument) this.target;
            if (document == null) {
                Intrinsics.g("mobiDocument");
                throw null;
            }
            // The lock serializes seek and read, which share the file pointer. Concurrent page
            // renders would otherwise read from each other's positions.
            synchronized (document.file) {
                Object obj = document.getImageRecList().get(index);
                Intrinsics.d(obj, "get(...)");
                RecordInfo recordInfo = (RecordInfo) obj;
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
                result = AppCompatUtils.decodeSampledBitmapFromBytes(imageData, targetWidth, targetHeight, preserveAspect);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setExtras(Bundle extras) {
        L.c_2.k((ContentInfo.Builder) this.target, extras);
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
        Intrinsics.g("mobiDocument");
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

    @Override
    public void onChanged(Object obj) {
        LifecycleOwner androidComponentTag = (LifecycleOwner) obj;
        DialogFragmentBase parentFragment = (DialogFragmentBase) this.target;
        // The content view is set only when the owner is non-null and g0_3 is set. Without a
        // dialog nothing happens.
        if (androidComponentTag != null && parentFragment.g0_3) {
            View decor = parentFragment.L();
            // The decor view must not already sit in a container, or an IllegalStateException is
            // thrown.
            if (decor.getParent() == null) {
                if (parentFragment.k0 != null) {
                    if (FragmentManager.J(3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + parentFragment.k0);
                    }
                    parentFragment.k0.setContentView(decor);
                    return;
                }
                return;
            }
            throw new IllegalStateException("DialogFragment can not be attached to a container view");
        }
    }

    @Override
    public void setFlags(int flags) {
        L.c_2.i((ContentInfo.Builder) this.target, flags);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
