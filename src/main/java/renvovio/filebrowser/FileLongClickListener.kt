/*
 * A long-click listener whose handler returns false for every long press. It keeps neither of its
 * arguments.
 */
package renvovio.filebrowser

import android.view.View
import java.io.File

/**
 * Long press on a book cell. It does not consume the press, so the cell then handles it as a tap.
 */
class FileLongClickListener(
    adapter: FileListAdapter,
    file: File
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = false
}
