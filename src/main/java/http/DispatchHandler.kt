package http

import android.content.SharedPreferences
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import async.Call
import async.ErrorSink
import async.Request
import async.ResponseCallback
import callback.ChunkCallback
import callback.ErrorCallback
import callback.UpdateCallback
import collections.TaggedList
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import compat.ToolbarMenuListener
import config.AppConfig
import continuation.BrowseBinding
import headers.HeaderMap
import java.io.File
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import loader.ArchivePageLoader
import menu.MenuBuilder
import menu.MenuCallback
import menuhost.MenuProviderEntry
import reader.ui.ComicReaderFragment
import response.HttpResponse
import storage.FileStorage
import task.CallTask
import task.ChecksumHolder
import task.ChecksumReader
import app.util.AppCompatUtils

/**
 * One class serves several callback roles. kind picks the role and fixes what target must be: 0 an
 * ActionMenuView, 4 an ErrorSink, 6 a HeaderMap, and other kinds whatever each method casts it to.
 * A mismatched target throws ClassCastException on first use.
 */
class DispatchHandler(@JvmField val kind: Int, @JvmField var target: Any?) : MenuCallback,
    UpdateCallback,
    ErrorCallback, ChunkCallback, ResponseCallback, OnApplyWindowInsetsListener {
    constructor(type: Int) : this(type, null) {
        // Only kind 6 gets its HeaderMap created here. The header methods and toString depend on
        // it.
        if (type == 6) {
            target = HeaderMap()
        }
    }

    private fun onMenuDismissed(menu: MenuBuilder?) {
    }

    override fun onError(e: Exception?) {
        when (kind) {
            // Every kind except 4 treats target as an HttpResponse and finishes it, dropping the
            // exception.
            4 -> (target as ErrorSink).report(e)
            else -> (target as HttpResponse).finish()
        }
    }

    override fun onActionItemClicked(menu: MenuBuilder?, item: MenuItem?): Boolean {
        when (kind) {
            0 -> {
                val listener = (target as ActionMenuView).F
                if (listener != null) {
                    val toolbar: Toolbar = (listener as ToolbarHolder).toolbar
                    // Menu providers get the click first, in list order. The first one that
                    // handles it ends dispatch before the toolbar listener is asked.
                    for (entry in toolbar.L_3.g as CopyOnWriteArrayList<*>) {
                        if ((entry as MenuProviderEntry).provider.dispatchSelected()) {
                            return true
                        }
                    }
                    val menuListener = toolbar.N
                    // Feature id 0 is Window.FEATURE_OPTIONS_PANEL, so the click is reported as an
                    // options-menu selection.
                    return if (menuListener != null) {
                        (menuListener as ToolbarMenuListener).actionBar.windowCallback.onMenuItemSelected(0, item)
                    } else {
                        false
                    }
                }
            }

            else -> {
                val mainActivity = (target as BrowseBinding).menuListener as MainActivity?
                if (mainActivity != null) {
                    // The six item ids map in order to display modes 0 to 5; any other id throws.
                    val colors = when (item?.itemId) {
                        2131296472 -> 0
                        2131296473 -> 1
                        2131296476 -> 2
                        2131296477 -> 3
                        2131296550 -> 4
                        2131296551 -> 5
                        else -> throw IllegalStateException("item?.itemId:" + item?.itemId)
                    }
                    // Clicking the mode that is already active still returns true, but it skips
                    // persisting the setting and reloading the directory.
                    if (colors != mainActivity.getViewModel().getDisplaySettings().displayMode) {
                        val settings = mainActivity.getViewModel().getDisplaySettings()
                        val preferences: SharedPreferences = mainActivity.prefs
                        settings.displayMode = colors
                        val editor = preferences.edit()
                        editor.putInt(mainActivity.getString(2131820696), settings.displayMode)
                        editor.apply()
                        val viewModel = mainActivity.getViewModel()
                        viewModel.sortedItems.clear()
                        viewModel.sortOrder = 0
                        viewModel.loadDirectory(viewModel.searchKeyword)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder?) {
        when (kind) {
            0 -> (target as ActionMenuView).A?.onMenuModeChange(menu)
            else -> {}
        }
    }

    override fun onDownloadUpdate() {
        val task = target as CallTask
        val request = task.request
        if (request.hasRemaining()) {
            task.sink.write(request)
        }
        // Checked again after the write, so the callback fires only once nothing remains,
        // including when this write emptied the request.
        if (!request.hasRemaining()) {
            task.callback?.onDownloadUpdate()
        }
    }


    override fun onChunk(`object`: Any?) {
        val buffer = `object` as ByteArray
        val checksumReader: ChecksumReader = (target as ChecksumHolder).reader
        // Bytes are hashed only while verifying, but readNext runs either way, so reading
        // continues.
        if (checksumReader.verifying) {
            checksumReader.state.digest.update(buffer, 0, buffer.size)
        }
        checksumReader.readNext()
    }

    override fun onResponse(call: Call?, response: Request) {
        response.transferTo(((target as ArchivePageLoader).storage as FileStorage).buffer)
    }

    fun addHeader(name: String, value: String?) {
        // Locale.US lowercasing makes lookups case-insensitive and keeps them free of locale case
        // rules such as the Turkish dotted i.
        val key = name.lowercase(Locale.US)
        val headers = target as HeaderMap
        var list = headers[key] as MutableList<String?>?
        if (list == null) {
            list = headers.newList()
            headers.put(key, list)
        }
        // Values are appended, so a repeated name produces several lines in buildHeaderBlock.
        list.add(value)

        // Keep the header name as it was first added
        val tagged = headers[key] as TaggedList
        // buildHeaderBlock reads the name under this same lock.
        synchronized(tagged) {
            if (tagged.name == null) {
                tagged.name = name
            }
        }
    }

    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        val impl = insets.a
        val layout = target as CoordinatorLayout
        // Insets equal to layout.s are ignored, so a repeated dispatch causes no relayout.
        if (layout.s != insets) {
            layout.s = insets
            val hasUnhandledInsets = insets.d()
            val drawStatusBar = hasUnhandledInsets > 0
            layout.t = drawStatusBar
            // Drawing stays enabled if the status bar flag is set or a background exists;
            // otherwise onDraw is skipped.
            layout.setWillNotDraw(
                !(drawStatusBar || layout.background != null)
            )
            if (!impl.m()) {
                val childCount = layout.childCount
                var i = 0
                while (i < childCount) {
                    val child = layout.getChildAt(i)
                    if (child.fitsSystemWindows
                        && (child.layoutParams as CoordinatorLayout.LayoutParams).a != null
                        && impl.m()
                    ) {
                        break
                    }
                    i++
                }
            }
            layout.requestLayout()
        }
        return insets
    }

    fun addHeaderLine(headerLine: String?) {
        if (headerLine != null) {
            // Splits at the first colon only, so "Host: a:8080" keeps "a:8080" as the value.
            // Trimming removes spaces and control characters. A line without a colon becomes a
            // name with an empty value, and a null line is ignored.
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
        // Returns only the first of several values; a null name throws.
        return (target as HeaderMap).getFirst(header!!.lowercase(Locale.US))
    }

    fun openFile(file: File, errorCode: Int) {
        val fragment = target as ComicReaderFragment
        // For a missing file, shows a toast and reloads the current directory instead of opening
        // anything.
        if (!file.exists()) {
            val message: String = fragment.getString(R.string.could_not_load_the_folder)
            AppCompatUtils.showToast(fragment.requireContext(), message)
            // 文件不存在，重新加载当前目录
            val mainActivity = fragment.activity as MainActivity
            mainActivity.getViewModel().loadDirectory(mainActivity.getViewModel().searchKeyword)
            return
        }
        val activity = fragment.activity as MainActivity
        val viewModel = fragment.getBookshelfViewModel()
        if (file.isDirectory()) {
            val path = file.path
            val readerFragment = activity.findReaderFragment()
            val currentPos: Int? = readerFragment?.computeCurrentPosition()
            if (currentPos != null) {
                viewModel.sortedItems.addFirst(currentPos)
            }
            viewModel.sortOrder = 0
            viewModel.loadDirectory(path)
            viewModel.searchKeyword = path
            val actionBar = activity.getTitleBar()
            if (null != actionBar) {
                actionBar.setBackEnabled(true)
                actionBar.setHomeEnabled(true)
            }
            val actionBar2 = activity.getTitleBar()
            if (actionBar2 != null) {
                // The title reads searchKeyword after it was set to path, so it shows the opened
                // folder's name.
                actionBar2.setTitleText(
                    AppCompatUtils.getFileName(activity.getViewModel().searchKeyword)
                )
            }
        } else {
            val fileName = file.getName()
            // Locale.ROOT keeps the lowercased extension the same across device locales.
            val fileExtension = AppCompatUtils.getFileExtension(fileName).lowercase(Locale.ROOT)
            if (AppConfig.isSupportedImage(file.getName())) {
                val str = file.path
                val stringFromInputStream: String =
                    AppConfig.getRepository()
                        .readString(file.path).toString()
                // rootWindowInsets is null while the decor view is detached, so this throws in
                // that case.
                val insets = activity.window.decorView.rootWindowInsets!!
                val isDisplayCutoutEnabled: Boolean = insets.displayCutout != null
                AppConfig.launchPicActivity(
                    activity,
                    str,
                    fileExtension,
                    stringFromInputStream,
                    isDisplayCutoutEnabled,
                    errorCode
                )
                val path = file.path
                val activityViewModel = activity.getViewModel()
                if (activityViewModel.directoryPath != path) {
                    activityViewModel.directoryPath = path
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
        // A CR or LF would end the line early in the CRLF-delimited block, and the rest would read
        // as another header.
        if (value != null && (value.contains("\n") || value.contains("\r"))) {
            throw IllegalArgumentException("value must not contain a new line or line feed")
        }

        val key = header!!.lowercase(Locale.US)

        // A new list replaces any earlier values for this key.
        val list = TaggedList()
        list.add(value)
        headers.put(key, list)

        // Keep the header name as it was first added
        val tagged = headers[key] as TaggedList
        synchronized(tagged) {
            if (tagged.name == null) {
                tagged.name = header
            }
        }
    }

    /**
     * Returns the header block with the given [line] placed in front of it, followed by CR/LF.
     */
    fun prependLine(line: String): String {
        // For example, a status line "HTTP/1.1 200 OK" becomes the first line, ahead of all
        // headers.
        return buildHeaderBlock().insert(0, "$line\r\n").toString()
    }

    /**
     * Builds the headers block string
     * @return a [StringBuilder] with one "name: value" line per value, each ended by CR/LF,
     * followed by an empty CR/LF line
     */
    fun buildHeaderBlock(): StringBuilder {
        val sb = StringBuilder(256)
        // Each value becomes its own line under the stored name. Values ["a","b"] under "Accept"
        // give "Accept: a\r\nAccept: b\r\n".
        for (key in (target as HeaderMap).keys) {
            val values = (target as HeaderMap)[key] as TaggedList
            val size = values.size
            var i = 0
            while (i < size) {
                val v = values[i] as String
                i++
                val headerName: Any?
                synchronized(values) {
                    headerName = values.name
                }
                sb.append(headerName as String)
                sb.append(": ")
                sb.append(v)
                sb.append("\r\n")
            }
        }
        // The blank line marks the end of the header section.
        return sb.append("\r\n")
    }

    override fun toString(): String {
        // Only kind 6 renders headers; other roles use the default Object text.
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
