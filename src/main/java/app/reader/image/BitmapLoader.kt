package app.reader.image

import android.graphics.Bitmap
import android.view.ViewGroup
import app.bookshelf.ViewerViewModel
import app.archive.ArchivePageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renvovio.filebrowser.ImageSlot

internal class BitmapLoader(
    private val slot: ImageSlot,
    private val pageLoader: ArchivePageLoader,
    private val page: Int,
) {

    suspend fun load() {
        // decode the page on the background dispatcher
        val bitmap = withContext(
            Dispatchers.Default) {
            RenderCoroutine(pageLoader, page, null).invokeSuspend(Unit)
        } as Bitmap? ?: return
        val curTag = slot.imageView.tag as? IndexedFlag
        // the slot must still be waiting for this page (tag holds the inverted position)
        if (curTag == null || page != -1 - curTag.index) return
        val viewModel = pageLoader.viewModel as ViewerViewModel
        // The new tag no longer matches the waiting form, so a second load for this slot is
        // ignored. For page 5 the waiting tag's index is -6.
        slot.imageView.tag = IndexedFlag(page, viewModel.options.cropBorders)
        val thumbImage = viewModel.createThumbnail(bitmap)
        slot.imageView.setImageBitmap(thumbImage)
        // let the container wrap the new image
        val layout = slot.container
        val layoutParams = layout.layoutParams
        layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Reassigning layoutParams makes the view lay out again. Changing height alone does not.
        layout.layoutParams = layoutParams
        viewModel.currentPage.let {
            // Only the current page updates the label and clears the loading flag.
            if (it == page) {
                viewModel.updatePageLabel(it)
                viewModel.setLoading(false)
            }
        }
    }

}
