package app.cover

import android.widget.ImageView
import android.widget.TextView
import app.util.AppCompatUtils
import config.AppConfig
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewLoader(
    private val preloader: PagePreloader,
    private val pageIndex: Int,
    private val reqWidth: Int,
    private val reqHeight: Int
){

    /**
     * Takes a semaphore permit, loads or reuses the page bitmap, caches it in bitmaps, and shows
     * it only in a slot still mapped to this page. The permit is given back even when the load
     * throws or is cancelled.
     */
    suspend operator fun invoke(){
        val semaphore = preloader.semaphore
        semaphore.acquire()
        try {

        // A bitmap already in bitmaps is reused without loading again; the log records that
        // repeat.
        var bitmap = preloader.bitmaps[pageIndex]
        if (bitmap == null){
            bitmap = withContext(Dispatchers.IO,
                app.bookshelf.PreviewLoader(preloader.pageSource, pageIndex, reqWidth, reqHeight, null) as suspend CoroutineScope.() -> Bitmap?)
        } else {
            AppCompatUtils.logError("PreviewManager",
                "null != previewMap[index] index:" + pageIndex)
        }

        if (bitmap != null) {
            preloader.bitmaps[pageIndex] = bitmap
            // Finds the first slot whose loaded page is this one; with no such slot the bitmap is
            // only cached.
            val position = preloader.slotPages.entries.firstOrNull { it.value == pageIndex }?.key
            if (position != null) {
                preloader.previewStrip?.let { strip ->
                    try {
                        // only show the bitmap if the slot still displays this page
                        if (Integer.parseInt((strip.source as java.util.ArrayList<TextView>)[position].text.toString()) - 1 == pageIndex) {
                            val preview = (strip.items as java.util.ArrayList<ImageView>)[position]
                            if (AppConfig.getInstance().coverFadeIn) {
                                AppCompatUtils.setImageBitmapWithFade(preview, bitmap, 500L)
                            } else {
                                preview.setImageBitmap(bitmap)
                            }
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("PreviewController#setPreview", android.util.Log.getStackTraceString(e))
                    }
                }
                // The slot mapping is removed whether or not the bitmap was shown.
                preloader.slotPages.remove(position)
            }
        }

        } finally {
        semaphore.release()
        }
    }
}
