package app.pic

import android.graphics.Bitmap
import android.widget.ImageView
import app.bookshelf.PreviewLoader
import app.epub.EpubReader
import app.util.AppCompatUtils
import config.AppConfig
import com.selretia.renvovio.activity.PicActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body that decodes the page at [position] at the size of the first page view
 * and shows it in [view], fading it in when page animation is enabled.
 */
class PicBitmapLoader(
    val pageHolder: EpubReader,
    val position: Int,
    val view: ImageView,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every page decodes at the size of the first image view, so imageViews must be non-empty.
        // Before layout, that size is 0.
        val imageViews = pageHolder.items as ArrayList<*>
        val width = (imageViews[0] as ImageView).width
        val height = (imageViews[0] as ImageView).height
        val viewModel = (pageHolder.owner as PicActivity).viewModel
        // Decoding runs on Dispatchers.IO. The view is touched only after withContext returns to the
        // caller's context, and a null bitmap leaves the view unchanged.
        val bitmap: Bitmap? = withContext(Dispatchers.IO,
            PreviewLoader(viewModel, position, width, height, null) as suspend CoroutineScope.() -> Bitmap?)
        if (bitmap != null) {
            if (AppConfig.getInstance().coverFadeIn) {
                AppCompatUtils.setImageBitmapWithFade(view, bitmap, 500L)
            } else {
                view.setImageBitmap(bitmap)
            }
        }
    }
}
