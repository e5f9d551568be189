package app.bookshelf

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import androidx.lifecycle.Q_2
import androidx.lifecycle.z_2
import app.coroutines.CoroutineLauncher
import app.coroutines.DispatcherHolder
import app.cover.PagePreloader
import app.cover.PicActivityModel
import app.image.split.ImageSplitContinuation
import app.pages.VerticalPageManager
import app.reader.PageIndexer
import app.storage.TransferOptions

class ViewerViewModel : Q_2() {
    private var horizontalPageManager: PicActivityModel? = null

    var verticalPageManager: VerticalPageManager? = null

    lateinit var fileReader: PageIndexer

    var  pageCount: Int = 0
        private set
        get

    var currentIndex: Int = 0

    var currentPage: Int = 0

    private val canScrollLive = z_2()
    val canScrollLiveView: z_2 = canScrollLive

    private val controlsVisibleLive = z_2()
    val controlsVisibleView: z_2 = controlsVisibleLive

    private val pageLabelLive = z_2()
    val pageLabelView: z_2 = pageLabelLive

    var firstLoad: Boolean = true

    var hasLaidOut: Boolean = false

    lateinit var browserSettings: TransferOptions

    val thumbnailLive = z_2()

    val thumbnailView: z_2 = thumbnailLive

    var pageRenderer: PagePreloader? = null

    override fun d() {
        // Clears queue pages 0 to 5; with no queue or manager nothing happens.
        horizontalPageManager?.let { viewModel ->
            viewModel.imageQueue?.let { queue ->
                repeat(6) { page -> queue.clear(page) }
            }
        }
    }

    fun getHorizontalPageManager(): PicActivityModel {
        // Created lazily and then reused for the life of this view model.
        if (horizontalPageManager == null) horizontalPageManager = PicActivityModel(this)
        return horizontalPageManager!!
    }

    fun isCurrentPageReadable(): Boolean {
        return fileReader.hasNextPage(this.currentPage)
    }

    fun hasNextPage( index: Int): Boolean {
        // Last index excluded: with 10 pages, true for indexes 0 to 8.
        return index < (fileReader.getPageCount() - 1)
    }

    fun hasPreviousPage(): Boolean {
        return currentPage > 0
    }

    fun isAutoScrolling(): Boolean {
        // An unset value counts as scrolling, so this is true until false is set.
        return canScrollLive.d() == true || canScrollLive.d() == null
    }

    fun totalPageCount(): Int {
        return fileReader.getPageCount()
    }

    fun updatePageLabel( pageIndex: Int) {
        // The compressed branch shows a 1-based number, e.g. index 0 labels "1", and creates
        // verticalPageManager on first use.
        val stat = if (browserSettings.compressed) {
            if (verticalPageManager == null) verticalPageManager =
                VerticalPageManager(2)
            (pageIndex + 1).toString() + ""
        } else {
            getHorizontalPageManager().getPageText(pageIndex)
        }
        pageLabelLive.f(stat)
    }

    fun setNavigationEnabled( canScrollLive: Boolean) {
        this.canScrollLive.g(canScrollLive)
    }

    fun toggleControlsVisible() {
        // An unset value counts as hidden, so the first toggle shows the controls.
        controlsVisibleLive.g(controlsVisibleLive.d() != true)
    }

    var zoomLevel = 1

    suspend fun createThumbnail( img: Bitmap): Bitmap? {
        // Only reached when cancelled is true; otherwise the input bitmap is returned unchanged.
        if (browserSettings.cancelled) {
            val w = img.width
            val h = img.height
            // Scale factor that fits the bitmap to a 200x284 thumbnail
            val factor = Math.min(w / 200f, h / 284f)
            val bitmap = ThumbnailUtils.extractThumbnail(
                img, (w / factor).toInt(), (h / factor).toInt()
            )
            return CoroutineLauncher.withContext(
                DispatcherHolder.background,
                ImageSplitContinuation(bitmap.width, bitmap.height,  bitmap,factor,img,null))
        }

        return img
    }

}
