/*
 * Dispatches on the kind chosen at construction to one of three jobs that share the single target
 * field. As a popup listener, it maps a menu item to a sort mode, stores the mode in preferences
 * and reloads the current directory. As a header store, it keeps values in a HeaderMap under
 * lowercased names, tags each list with a display spelling of the name, and renders everything as
 * a CR/LF block through buildHeaderBlock, prependLine or toString. As a file opener, it descends
 * into folders or launches the viewer for supported files, keeping the view model's position stack
 * and recent file in step.
 */
package http

import android.content.SharedPreferences
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import collections.TaggedList
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import config.AppConfig
import headers.HeaderMap
import java.io.File
import java.util.Arrays
import java.util.Locale
import reader.ui.ComicReaderFragment
import app.util.AppCompatUtils

/**
 * One class serves several roles. kind picks the role and fixes what target must be: 1 the
 * bookshelf's sort popup (target MainActivity), 6 a HeaderMap, 11 the bookshelf grid's file opener
 * (target ComicReaderFragment). A mismatched target throws ClassCastException on first use.
 */
class DispatchHandler(@JvmField val kind: Int, @JvmField var target: Any?) :
    PopupMenu.OnMenuItemClickListener {
    /**
     * Only kind 6 gets a target here, an empty HeaderMap; other kinds start with a null target.
     */
    constructor(type: Int) : this(type, null) {
        if (type == 6) {
            target = HeaderMap()
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Every kind takes this branch, so target is read as a MainActivity whatever kind is; a
        // null target returns false.
        when (kind) {
            else -> {
                val mainActivity = target as MainActivity?
                if (mainActivity != null) {
                    // Menu ids map to sort codes 0 to 5; any other id throws
                    // IllegalStateException.
                    val sortMode = when (item?.itemId) {
                        R.id.nameAsc -> 0
                        R.id.byReadingTime -> 1
                        R.id.bySize -> 2
                        R.id.byTime -> 3
                        R.id.nameDesc -> 4
                        R.id.rootDirectoryOrder -> 5
                        else -> throw IllegalStateException("item?.itemId:" + item?.itemId)
                    }
                    // Choosing the current mode again changes nothing but still consumes the
                    // click.
                    if (sortMode != mainActivity.getViewModel().getAppearanceSettings().sortMode) {
                        val settings = mainActivity.getViewModel().getAppearanceSettings()
                        val preferences: SharedPreferences = mainActivity.prefs
                        // The new mode is set and persisted before the reload, and the saved
                        // scroll history is cleared because positions recorded under the old order
                        // no longer line up.
                        settings.sortMode = sortMode
                        val editor = preferences.edit()
                        editor.putInt(mainActivity.getString(R.string.sort_rule_preference_key), settings.sortMode)
                        editor.apply()
                        val viewModel = mainActivity.getViewModel()
                        viewModel.positionStack.clear()
                        viewModel.lastPosition = 0
                        viewModel.loadDirectory(viewModel.currentDirectory)
                    }
                    return true
                }
            }
        }
        return false
    }

    fun addHeader(name: String, value: String?) {
        // Names are folded with Locale.US, so Content-Type and content-type share one list: adding
        // values a then b stores [a, b] under content-type, tagged Content-Type, and the block
        // prints two Content-Type lines.
        val key = name.lowercase(Locale.US)
        val headers = target as HeaderMap
        var list = headers[key] as MutableList<String?>?
        if (list == null) {
            // newList must return a TaggedList, since the list is cast to one below.
            list = headers.newList()
            headers.put(key, list)
        }
        list.add(value)

        // Keep the header name as it was first added
        val tagged = headers[key] as TaggedList
        // The tag is read and written under the list's own lock, as in set and buildHeaderBlock.
        synchronized(tagged) {
            if (tagged.tag == null) {
                tagged.tag = name
            }
        }
    }

    fun addHeaderLine(headerLine: String?) {
        if (headerLine != null) {
            // Characters up to space are trimmed from both ends, and the line is split at the
            // first colon only: "Host: a:8080" gives name Host and value a:8080. A line without a
            // colon becomes a name with an empty value, and a null line is ignored.
            val parts: List<String?> =
                Arrays.asList(
                    *headerLine.trim { it <= ' ' }
                        .split(":".toRegex(), limit = 2).toTypedArray()
                )
            if (parts.size == 2) {
                addHeader(parts[0]!!.trim { it <= ' ' }, parts[1]!!.trim { it <= ' ' })
            } else {
                addHeader(parts[0]!!.trim { it <= ' ' }, "")
            }
        }
    }


    operator fun get(header: String?): String? {
        // Looks up the lowercased name and returns the first stored value; a null header throws
        // NullPointerException.
        return (target as HeaderMap).getFirst(header!!.lowercase(Locale.US))
    }

    fun openFile(file: File, position: Int) {
        // target must be the ComicReaderFragment of kind 11, and its activity must be a
        // MainActivity.
        val fragment = target as ComicReaderFragment
        // A vanished file shows a toast and reloads the current directory instead of opening
        // anything.
        if (!file.exists()) {
            val message: String = fragment.getString(R.string.could_not_load_the_folder)
            AppCompatUtils.showToast(fragment.requireContext(), message)
            // 文件不存在，重新加载当前目录
            val mainActivity = fragment.activity as MainActivity
            mainActivity.getViewModel().loadDirectory(mainActivity.getViewModel().currentDirectory)
            return
        }
        val activity = fragment.activity as MainActivity
        val viewModel = fragment.getBookshelfViewModel()
        if (file.isDirectory()) {
            val path = file.path
            val readerFragment = activity.findReaderFragment()
            // The reader fragment's current position is pushed to the front of positionStack
            // before entering the folder; if no reader fragment is found, nothing is pushed.
            val currentPos: Int? = readerFragment?.computeCurrentPosition()
            if (currentPos != null) {
                viewModel.positionStack.addFirst(currentPos)
            }
            // The new folder starts scrolled to the top.
            viewModel.lastPosition = 0
            viewModel.loadDirectory(path)
            viewModel.currentDirectory = path
            val actionBar = activity.supportActionBar
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
            val actionBar2 = activity.supportActionBar
            if (actionBar2 != null) {
                // The title reads currentDirectory after it was set to path, so it shows the opened
                // folder's name.
                actionBar2.setSubtitle(
                    AppCompatUtils.getFileName(activity.getViewModel().currentDirectory)
                )
            }
        } else {
            val fileName = file.getName()
            // The extension is lowercased with Locale.ROOT for the viewer and the error toast,
            // while isSupported checks the raw name.
            val fileExtension = AppCompatUtils.getFileExtension(fileName).lowercase(Locale.ROOT)
            if (AppConfig.isSupported(file.getName())) {
                val filePath = file.path
                // A file with no stored record passes the literal string null.
                val readingRecord: String =
                    AppConfig.getStore()
                        .readString(file.path) ?: "null"
                // This throws if the decor view is not attached; cutout support is true whenever
                // the insets report a display cutout.
                val insets = activity.window.decorView.rootWindowInsets!!
                val isDisplayCutoutEnabled: Boolean = insets.displayCutout != null
                AppConfig.launchPicActivity(
                    activity,
                    filePath,
                    fileExtension,
                    readingRecord,
                    isDisplayCutoutEnabled,
                    position
                )
                val path = file.path
                val activityViewModel = activity.getViewModel()
                // The recent icon is refreshed even when the path was already the recent file.
                if (activityViewModel.recentFile != path) {
                    activityViewModel.recentFile = path
                }
                activity.updateRecentIcon()
            } else {
                val message: String = activity.getString(R.string.unsupported_image_type) + fileExtension
                AppCompatUtils.showToast(activity, message)
            }
        }
    }

    // Replaces all values of the header; values containing line breaks are rejected.
    operator fun set(header: String?, value: String?) {
        val headers = target as HeaderMap
        // Checked before anything is stored, so a rejected value leaves the map unchanged; null
        // values are allowed.
        if (value != null && (value.contains("\n") || value.contains("\r"))) {
            throw IllegalArgumentException("value must not contain a new line or line feed")
        }

        val key = header!!.lowercase(Locale.US)

        // A fresh list replaces any earlier values, so its tag becomes this call's spelling of
        // header.
        val list = TaggedList()
        list.add(value)
        headers.put(key, list)

        // Keep the header name as it was first added
        val tagged = headers[key] as TaggedList
        synchronized(tagged) {
            if (tagged.tag == null) {
                tagged.tag = header
            }
        }
    }

    /**
     * Returns the header block with the given [line] placed in front of it, followed by CR/LF.
     */
    fun prependLine(line: String): String {
        // For example, prependLine("GET / HTTP/1.1") with one header Host: a returns that line,
        // CR/LF, then Host: a, CR/LF, then a bare CR/LF.
        return buildHeaderBlock().insert(0, "$line\r\n").toString()
    }

    /**
     * Builds the headers block string
     * @return a [StringBuilder] with one "name: value" line per value, each ended by CR/LF,
     * followed by an empty CR/LF line
     */
    fun buildHeaderBlock(): StringBuilder {
        val sb = StringBuilder(256)
        // Keys come in the HeaderMap's iteration order, and each stored value becomes its own line
        // under the list's tag.
        for (key in (target as HeaderMap).keys) {
            val values = (target as HeaderMap)[key] as TaggedList
            val size = values.size
            var i = 0
            while (i < size) {
                // A value set as null is written as "null".
                val v = values[i] as String?
                i++
                val headerName: Any?
                synchronized(values) {
                    headerName = values.tag
                }
                // The tag is cast to String; add and set always fill it, and a null tag would
                // throw here.
                sb.append(headerName as String)
                sb.append(": ")
                sb.append(v)
                sb.append("\r\n")
            }
        }
        // The trailing empty CR/LF line ends the block; with no headers, the result is just that
        // line.
        return sb.append("\r\n")
    }

    override fun toString(): String {
        // Only kind 6 renders headers; other kinds fall back to Object's default text.
        return when (kind) {
            6 -> {
                buildHeaderBlock().toString()
            }
            else -> {
                super.toString()
            }
        }
    }
}
