package app.pic

import android.graphics.Bitmap
import android.widget.ImageView
import T1.D_2
import app.config.AppConfig
import app.reader.PageHolder
import app.util.AppCompatUtils
import app.viewmodel.PageBitmapTask
import com.selretia.renvovio.activity.PicActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Coroutine body that decodes the page at [position] at the size of the first page view
 * and shows it in [view], fading it in when page animation is enabled.
 */
class PicBitmapLoader(
    val pageHolder: PageHolder,
    val position: Int,
    val view: ImageView,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every page decodes at the size of the first image view, so imageViews must be non-empty.
        // Before layout, that size is 0.
        val imageViews = pageHolder.imageViews as ArrayList<*>
        val width = (imageViews[0] as ImageView).width
        val height = (imageViews[0] as ImageView).height
        val viewModel = (pageHolder.owner as PicActivity).viewModel
        // Decoding runs on D_2.b. The view is touched only after withContext returns to the
        // caller's context, and a null bitmap leaves the view unchanged.
        val bitmap: Bitmap? = withContext(D_2.b, PageBitmapTask(viewModel, position, width, height))
        if (bitmap != null) {
            if (AppConfig.getInstance().pageAnimation) {
                AppCompatUtils.fadeInBitmap(view, bitmap, 500L)
            } else {
                view.setImageBitmap(bitmap)
            }
        }
    }
}
