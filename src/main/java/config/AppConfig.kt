/*
 * A process-wide settings object reached through getInstance. Its companion lazily creates the
 * shared StoragePaths and record store on MyApplication. update() copies loaded values from
 * StoragePaths into the instance, and save() writes the library folder back to preferences. save()
 * needs attach() to have stored an application context first. The companion also holds the
 * book-extension check and starts the reader with a request code.
 */
package config

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import app.cover.KeyValueStore
import app.cover.SavedRecordStore
import app.storage.StoragePaths
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity

/**
 * The app-wide settings singleton. The instance fields hold the current values; MainActivity
 * loads them from the default preferences at start (through MyApplication.storagePaths and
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

    /** The folder picked as library root; the same value as libDir. */
    var pickedFolder: String
        get() = libDir
        set(value) {
            // Writes the value to libDir and to StoragePaths together. Assigning libDir directly
            // does not update StoragePaths.
            libDir = value
            paths().libDir = value
        }

    /** Checks where the root lives; true when it is on a removable volume. */
    fun detectRemovable(): Boolean {
        // Pushes the current libDir into StoragePaths first, so the check sees the folder held
        // here and not an older value.
        paths().libDir = libDir
        return paths().detectRemovable()
    }

    /** Resolves the removable volume's root for the current library folder. */
    fun attach(context: Context) {
        // Only the application context is kept, so no activity is held by the companion.
        appContext = context.applicationContext
        paths().resolveSecondaryPath(context)
    }

    companion object {
        private val INSTANCE = AppConfig()
        /**
         * Null until attach() runs, and save() depends on it.
         */
        private var appContext: Context? = null

        @JvmStatic fun getInstance(): AppConfig = INSTANCE

        private fun paths(): StoragePaths {
            // Creates the shared StoragePaths the first time any caller needs it, and reuses it
            // after that.
            if (MyApplication.storagePaths == null) {
                MyApplication.storagePaths = StoragePaths()
            }
            return MyApplication.storagePaths
        }

        /** Copies the settings MainActivity loaded into MyApplication.storagePaths. */
        @JvmStatic fun update() {
            // Only these fields are copied. The reader, cover and custom-storage fields keep their
            // current values.
            val s = paths()
            INSTANCE.einkMode = s.einkMode
            // A null folder or page-turning value falls back to an empty string or "2", which
            // match the field defaults.
            INSTANCE.libDir = s.libDir ?: ""
            INSTANCE.splitAutoCrop = s.splitAutoCrop
            INSTANCE.coverFadeIn = s.coverFadeIn
            INSTANCE.hideNavigationBar = s.hideNavigationBar
            INSTANCE.disableAllTouch = s.disableAllTouch
            INSTANCE.pageTurningMethod = s.pageTurningMethod ?: "2"
            INSTANCE.useBluetooth = s.useBluetooth
            INSTANCE.ctlByBT = s.ctlByBT
            INSTANCE.toClick = s.toClick
        }

        /** Persists the library folder in the default preferences. */
        @JvmStatic fun save() {
            // Returns silently when attach() has not yet supplied a context.
            val context = appContext ?: return
            // apply() writes in the background and reports no failure.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_preview_confirmation), INSTANCE.libDir)
                .apply()
        }

        /** The reading-record store of the current root folder. */
        @JvmStatic fun getStore(): KeyValueStore {
            // Created on first use and then shared through MyApplication.
            if (MyApplication.recordStore == null) {
                MyApplication.recordStore = SavedRecordStore()
            }
            return MyApplication.recordStore
        }

        /**
         * All entries are lower case, so callers of isBookExtension must lower-case the extension
         * first.
         */
        private val BOOK_EXTENSIONS = setOf("zip", "cbz", "rar", "cbr", "7z", "epub", "pdf", "mobi")

        /**
         * Takes the text after the last dot of the last path segment and lower-cases it; no dot
         * gives an empty string. For example, /a.b/Book.CBZ gives cbz, and /a.b/README gives an
         * empty string rather than b/readme.
         */
        private fun extensionOf(path: String): String =
            path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

        /** Whether the file is a book the reader opens (archive, EPUB, PDF, MOBI). */
        @JvmStatic fun isSupported(path: String): Boolean = extensionOf(path) in BOOK_EXTENSIONS

        /** The same check for a lower-case extension. */
        @JvmStatic fun isBookExtension(ext: String): Boolean = ext in BOOK_EXTENSIONS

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
    }
}
