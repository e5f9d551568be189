/*
 * Shows each page of the open document as a full-width image row. onCreateViewHolder wraps one
 * ImageView in a FrameLayout. onBindViewHolder sets a placeholder height and a waiting IndexedFlag
 * tag, then launches a BitmapLoader on the adapter's scope. The tag carries state from one bind to
 * the next.
 */
package renvovio.filebrowser

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.archive.ArchivePageLoader
import app.bookshelf.ViewerViewModel
import app.epub.Document
import app.reader.image.BitmapLoader
import app.reader.image.IndexedFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Scroll-mode page list: one row per page of the open document, each decoded by BitmapLoader.
 */
class PageAdapter(private val data: ArchivePageLoader) : RecyclerView.Adapter<ImageSlot>() {

    /** Runs the page loads on the main thread; cancelled when the list drops this adapter. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The page count comes from casting data.document to Document, so a document of any other type
     * throws ClassCastException here.
     */
    override fun getItemCount(): Int = (data.document as Document).getPageCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSlot {
        val imageView = ImageView(parent.context)
        imageView.adjustViewBounds = true
        imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(imageView)
        return ImageSlot(container, imageView)
    }

    override fun onBindViewHolder(holder: ImageSlot, position: Int) {
        val viewModel = data.viewModel as ViewerViewModel
        // A fresh view has no tag, so tag is null and the row always loads.
        val tag = holder.imageView.tag as? IndexedFlag
        // A row already showing this page under the current crop setting is kept as it is.
        if (tag != null && tag.index == position && tag.enabled == viewModel.options.cropBorders) return
        // Clearing the bitmap stops a recycled row from showing its previous page while the new
        // one loads.
        holder.imageView.setImageBitmap(null)
        // Until its page loads, a row takes the screen's long side (portraitHeight), so the list can
        // scroll to the right place before the bitmaps are known.
        val layoutParams = holder.container.layoutParams
        layoutParams.height = viewModel.portraitHeight
        holder.container.layoutParams = layoutParams
        // The waiting tag holds the inverted position, so page 5 waits with index -6.
        holder.imageView.tag = IndexedFlag(-1 - position, viewModel.options.cropBorders)
        // A waiting index is always negative, so it never passes the early-return check, and
        // rebinding a row whose load has not finished launches another load.
        scope.launch { BitmapLoader(holder, data, position).load() }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        scope.cancel()
    }
}
