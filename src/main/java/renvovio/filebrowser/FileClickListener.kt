/*
 * A click listener that passes its file and the holder's current adapter position to the adapter's
 * host through openFile.
 */
package renvovio.filebrowser

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/**
 * Tap on a grid cell. kind 0 is a folder, which the activity opens in the grid; kind 1 is a book,
 * which it opens in the reader. The cell's position goes along so the reader's result can refresh
 * that cell.
 */
class FileClickListener(
    val adapter: FileListAdapter,
    val file: File,
    val holder: RecyclerView.ViewHolder,
    kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // bindingAdapterPosition is read at click time, so it reflects moves made since binding.
        // During layout changes it can be NO_POSITION (-1).
        adapter.host.openFile(file, holder.bindingAdapterPosition)
    }
}
