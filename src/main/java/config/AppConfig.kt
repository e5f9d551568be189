package config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBindings
import app.cover.KeyValueStore
import app.cover.SavedRecordStore
import app.storage.StoragePaths
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity

/**
 * The app-wide settings singleton. The instance fields hold the current values; MainActivity
 * loads them from the default preferences at start (through MyApplication.appStrings and
 * update()), and the settings screens write them when a preference changes.
 */
class AppConfig {

    /** Library (root) folder. */
    @JvmField var libDir: String = ""
    /** E-ink mode: no animations, no black backgrounds. */
    @JvmField var einkMode: Boolean = false
    @JvmField var splitAutoCrop: Boolean = true
    @JvmField var coverFadeIn: Boolean = true
    @JvmField var hideNavigationBar: Boolean = true
    @JvmField var disableAllTouch: Boolean = true
    /** "0", "1" or "2", the list preference value. */
    @JvmField var pageTurningMethod: String = "2"
    /** Page with the volume keys (or a Bluetooth page turner that sends them). */
    @JvmField var useBluetooth: Boolean = false
    @JvmField var ctlByBT: Boolean = false
    @JvmField var toClick: Boolean = false
    /** Reader: decode pages as RGB_565 (half the memory) instead of ARGB_8888. */
    @JvmField var useRgb565: Boolean = false
    /** Reader: keep the zoom panels hidden when zoom mode is entered. */
    @JvmField var hideControlsInZoom: Boolean = false
    // Bookshelf covers; no settings screen changes these.
    /** A cover at least 2.2 times wider than tall (a two-page spread) shows its right part. */
    @JvmField var fitWideCovers: Boolean = true
    /** Covers are cached under customStoragePath/cover instead of MViewerLite/cover on the external storage. */
    @JvmField var useCustomStorage: Boolean = false
    @JvmField var customStoragePath: String = ""

    // Names under which the reader reads the settings above. Each follows
    // the field the settings screen writes, so it is right both after update() and after a
    // change. From Java call the getter, e.g. getNoTransition(), getTouchMode().
    /** E-ink mode: pages change and the reader closes without transitions. */
    val noTransition: Boolean get() = einkMode
    /** Page with the volume, page and D-pad keys in the reader. */
    val keyPaging: Boolean get() = useBluetooth
    /** Page-turning method: "0" swipe only, "1" tap only, otherwise both. */
    val touchMode: String get() = pageTurningMethod
    /** Key page turns slide the page instead of switching at once. */
    val edgeTapEnabled: Boolean get() = ctlByBT
    /** The reader leaves the system bars alone when its menu opens. */
    val showSystemBars: Boolean get() = !hideNavigationBar
    /** Thumbnails fade in (preview strip). */
    val pageFade: Boolean get() = coverFadeIn
    /** Thumbnails fade in (page strip). */
    val pageAnimation: Boolean get() = coverFadeIn
    /** Rendered pages have their white margins cut off (Document.renderPage's cropWhite). */
    val renderFlag: Boolean get() = splitAutoCrop
    /** The same, for page bitmaps. */
    val renderMode: Boolean get() = splitAutoCrop

    /** The folder picked as library root; the same value as libDir. */
    var pickedFolder: String
        get() = libDir
        set(value) {
            libDir = value
            paths().primaryPath = value
        }

    /** The library root folder the bookshelf lists. */
    val currentAccount: String
        get() = libDir

    /** Checks where the root lives; true when it is on a removable volume. */
    fun isValid(): Boolean {
        paths().primaryPath = libDir
        return paths().detectRemovable()
    }

    /** Resolves the removable volume's root for the current library folder. */
    fun attach(context: Context) {
        appContext = context.applicationContext
        paths().resolveSecondaryPath(context)
    }

    companion object {
        private val INSTANCE = AppConfig()
        private var appContext: Context? = null

        @JvmStatic fun getInstance(): AppConfig = INSTANCE

        @JvmStatic fun get(): AppConfig = INSTANCE

        @JvmStatic fun getPreferences(): AppConfig = INSTANCE

        private fun paths(): StoragePaths {
            if (MyApplication.appStrings == null) {
                MyApplication.appStrings = StoragePaths()
            }
            return MyApplication.appStrings
        }

        /** Copies the settings MainActivity loaded into MyApplication.appStrings. */
        @JvmStatic fun update() {
            val s = paths()
            INSTANCE.einkMode = s.checkSum
            INSTANCE.libDir = s.primaryPath ?: ""
            INSTANCE.splitAutoCrop = s.cache
            INSTANCE.coverFadeIn = s.denoise
            INSTANCE.hideNavigationBar = s.autoControl
            INSTANCE.disableAllTouch = s.colorCorrection
            INSTANCE.pageTurningMethod = s.brightness ?: "2"
            INSTANCE.useBluetooth = s.scrollToAllPages
            INSTANCE.ctlByBT = s.showInfoBar
            INSTANCE.toClick = s.showContentRange
        }

        /** Persists the library folder in the default preferences. */
        @JvmStatic fun save() {
            val context = appContext ?: return
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_preview_confirmation), INSTANCE.libDir)
                .apply()
        }

        /** The reading-record store of the current root folder. */
        @JvmStatic fun getStore(): KeyValueStore {
            if (MyApplication.appTheme == null) {
                MyApplication.appTheme = SavedRecordStore()
            }
            return MyApplication.appTheme
        }

        @JvmStatic fun getRepository(): KeyValueStore = getStore()

        private val BOOK_EXTENSIONS = setOf("zip", "cbz", "rar", "cbr", "7z", "epub", "pdf", "mobi")

        private fun extensionOf(path: String): String =
            path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

        /** Whether the file is a book the reader opens (archive, EPUB, PDF, MOBI). */
        @JvmStatic fun isSupported(path: String): Boolean = extensionOf(path) in BOOK_EXTENSIONS

        /** Whether the bookshelf lists and opens the file in the reader. */
        @JvmStatic fun isSupportedImage(name: String): Boolean = isSupported(name)

        /** Whether the bookshelf makes a cover for the file; every book format has one. */
        @JvmStatic fun isImagePath(path: String): Boolean = isSupported(path)

        /** The same check for a lower-case extension. */
        @JvmStatic fun isImageFile(ext: String): Boolean = ext in BOOK_EXTENSIONS

        /** Starts the reader for a book with its reading record; the result comes back as 52. */
        @JvmStatic fun launchPicActivity(activity: Activity, path: String, fileType: String,
                                         readingRecord: String?, hasCutout: Boolean, pos: Int) {
            val intent = Intent(activity, PicActivity::class.java)
            intent.putExtra("FilePath", path)
            intent.putExtra("FileType", fileType)
            intent.putExtra("Pos", pos)
            intent.putExtra("ReadingRecord", readingRecord)
            activity.startActivityForResult(intent, 52)
        }

        /** Reopens a book (the recent one) in the reader. */
        @JvmStatic fun openReader(activity: Activity, path: String, fileType: String,
                                  readingRecord: String?, hasCutout: Boolean, pos: Int) =
            launchPicActivity(activity, path, fileType, readingRecord, hasCutout, pos)

        @JvmStatic fun <T : View> findView(view: View, id: Int): T? =
            ViewBindings.findChildViewById(view, id)

        /** The reader's name for findView (PicActivity binds its layout with it). */
        @JvmStatic fun <T : View> findChildViewById(view: View, id: Int): T? =
            ViewBindings.findChildViewById(view, id)

        /** The folder picker's and the Wi-Fi screen's name for findView. */
        @JvmStatic fun <T : View> findChildView(view: View, id: Int): T? =
            ViewBindings.findChildViewById(view, id)
    }
}
