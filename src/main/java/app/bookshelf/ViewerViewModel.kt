/*
 * Keeps the reader screen's state in a ViewModel: the open Document, the current page, screen
 * size, options and LiveData for loading, control visibility, the page label and page events.
 * fileReader must be assigned before any page query runs, and options must be set before
 * updatePageLabel or createThumbnail.
 */
package app.bookshelf

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.cover.PagePreloader
import app.cover.PicActivityModel
import app.image.split.cropBorders
import app.pages.VerticalPageManager
import app.epub.Document
import app.storage.TransferOptions

class ViewerViewModel : ViewModel() {
    private var horizontalPageManager: PicActivityModel? = null

    var verticalPageManager: VerticalPageManager? = null

    lateinit var fileReader: Document

    /** The screen's long side, its height in portrait. */
    @JvmField var portraitHeight: Int = 0

    /** The screen's short side, its width in portrait. */
    @JvmField var portraitWidth: Int = 0

    @JvmField var currentPage: Int = 0

    private val loadingLive = MutableLiveData<Boolean>()
    @JvmField val loadingView: MutableLiveData<Boolean> = loadingLive

    private val controlsVisibleLive = MutableLiveData<Boolean>()
    @JvmField val controlsVisibleView: MutableLiveData<Boolean> = controlsVisibleLive

    private val pageLabelLive = MutableLiveData<String>()
    @JvmField val pageLabelView: MutableLiveData<String> = pageLabelLive

    @JvmField var firstLoad: Boolean = true

    @JvmField var hasLaidOut: Boolean = false

    lateinit var options: TransferOptions

    /** "FIRST", "LAST" or an error message for the reader to act on; "" once handled. */
    @JvmField val pageEvent = MutableLiveData<String>()

    @JvmField var previewManager: PagePreloader? = null

    override fun onCleared() {
        // Calls clear on queue indices 0 through 5. Nothing happens if no horizontal manager was
        // created or its queue is null.
        horizontalPageManager?.let { viewModel ->
            viewModel.imageQueue?.let { queue ->
                repeat(6) { page -> queue.clear(page) }
            }
        }
    }

    /**
     * Created on first call with this model, then the same instance is reused.
     */
    fun getHorizontalPageManager(): PicActivityModel {
        if (horizontalPageManager == null) horizontalPageManager = PicActivityModel(this)
        return horizontalPageManager!!
    }

    fun isCurrentPageReadable(): Boolean {
        return fileReader.hasNextPage(this.currentPage)
    }

    /**
     * With 10 pages, index 8 gives true and index 9 gives false. With no pages the bound is -1, so
     * the result is always false.
     */
    fun hasNextPage( index: Int): Boolean {
        return index < (fileReader.getPageCount() - 1)
    }

    fun hasPreviousPage(): Boolean {
        return currentPage > 0
    }

    fun isLoading(): Boolean {
        // An unset value counts as loading, so this is true until false is set.
        return loadingLive.value == true || loadingLive.value == null
    }

    fun totalPageCount(): Int {
        return fileReader.getPageCount()
    }

    /**
     * In scroll mode the label is the 1-based number, so index 0 shows "1". postValue lets this
     * run off the main thread, unlike setLoading.
     */
    fun updatePageLabel( pageIndex: Int) {
        val stat = if (options.scrollMode) {
            if (verticalPageManager == null) verticalPageManager =
                VerticalPageManager(2)
            (pageIndex + 1).toString() + ""
        } else {
            getHorizontalPageManager().getPageText(pageIndex)
        }
        pageLabelLive.postValue(stat)
    }

    fun setLoading( loading: Boolean) {
        this.loadingLive.value = loading
    }

    /**
     * An unset value counts as hidden, so the first toggle shows the controls.
     */
    fun toggleControlsVisible() {
        controlsVisibleLive.value = controlsVisibleLive.value != true
    }

    @JvmField var orientation = 1

    suspend fun createThumbnail( img: Bitmap): Bitmap? {
        // Crops only when cropBorders is set; otherwise the input bitmap is returned unchanged.
        if (options.cropBorders) {
            val w = img.width
            val h = img.height
            // Scale factor that fits the bitmap to a 200x284 thumbnail
            val factor = Math.min(w / 200f, h / 284f)
            // For a 1000x2840 bitmap the factor is min(5, 10) = 5, so the thumbnail is 200x568.
            // Using the smaller ratio keeps both sides at least 200 and 284.
            val bitmap = ThumbnailUtils.extractThumbnail(
                img, (w / factor).toInt(), (h / factor).toInt()
            )
            // The crop runs on Dispatchers.Default. It receives the thumbnail's size, the factor
            // and the original bitmap.
            return withContext(
                Dispatchers.Default) {
                cropBorders(this, bitmap.width, bitmap.height,  bitmap,factor,img) }
        }

        return img
    }

}
