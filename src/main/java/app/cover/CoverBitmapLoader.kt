/*
 * Loads cover bitmaps for book paths and puts them into ImageViews. loadBitmap tries a disk cache
 * first: loadLocalCover looks for a JPEG named by the MD5 of the path in a cover folder and
 * decodes it sampled to the requested size. On a cache miss, decodeCover hands the work to
 * CoverLoader through a raw suspension point. showCover then either center-crops the bitmap or,
 * for very wide covers, scales and shifts it with a matrix.
 */
package app.cover

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import android.widget.ImageView
import config.AppConfig
import app.util.AppCompatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 封面加载
 */
class CoverBitmapLoader(@JvmField val reqWidth: Int, @JvmField val reqHeight: Int, @JvmField val maxWidth: Int, @JvmField val maxHeight: Int) {
    @JvmField var fadeInEnabled = true
    /**
     * When true, showCover places covers at least 2.2 times as wide as tall with a matrix instead
     * of center-cropping them.
     */
    @JvmField var fitWideCovers = true

    /**
     * Throws IllegalStateException before any IO if either requested size is zero. A cached cover
     * decoded at reqWidth x reqHeight wins. The source file is decoded at the max bounds only when
     * no cached cover exists.
     */
    suspend fun loadBitmap(path: String): Bitmap? {
        if (reqWidth == 0 || reqHeight == 0) {
            throw IllegalStateException("Error:reqWidth:" + reqWidth + " reqHeight:" + reqHeight)
        }

        // Both the cache read and the fallback decode run on the IO dispatcher, and decodeCover
        // switches to it again itself.
        return withContext(Dispatchers.IO) {
            var bitmap = loadLocalCover(path, reqWidth, reqHeight)
            if (bitmap == null) {
                bitmap = decodeCover(path, maxWidth, maxHeight)
            }
            bitmap
        }
    }

    /**
     * width and height are the target size and are used only in the wide-cover matrix path; the
     * scale type is set before the bitmap in both paths.
     */
    fun showCover(bitmap: Bitmap, imageView: ImageView, width: Int, height: Int) {
        var bSetImage = false
        if (fitWideCovers) {
            val imageWidth = bitmap.width
            val imageHeight = bitmap.height
            // A zero dimension falls through to center-crop, so the ratio is never divided by
            // zero. For example, 1000x400 gives 2.5 and takes the matrix path, while 800x400 gives
            // 2.0 and is center-cropped.
            if (imageWidth != 0 && imageHeight != 0 && 2.2 <= imageWidth.toFloat() / imageHeight) {
                val scaleW = width.toFloat() / bitmap.width
                val scaleH = height.toFloat() / bitmap.height
                // The larger factor makes the scaled bitmap cover the target in both directions.
                // For a 300x400 target and a 1000x400 bitmap, scaleW is 0.3 and scaleH is 1.0, so
                // scale is 1.0 and newWidth is 1000.
                val scale = max(scaleW, scaleH)

                val newWidth = (bitmap.width * scale).roundToInt()

                // newWidth / 2 is integer division done before the subtraction, so in the example
                // maxScale is 300 - 500 = -200.
                val maxScale = width.toFloat() - newWidth / 2
                val offsetY = 0f
                // offsetX keeps nine tenths of maxScale: -200 - (-20) = -180, which shifts the
                // scaled image 180 px to the left with no vertical shift.
                val offsetX = maxScale - maxScale / 10

                val matrix = Matrix()
                matrix.setScale(scale, scale)
                // postTranslate runs after the scale, so the offsets are in view pixels rather
                // than bitmap pixels.
                matrix.postTranslate(offsetX, offsetY)

                imageView.scaleType = ImageView.ScaleType.MATRIX
                imageView.imageMatrix = matrix
            } else {
                bSetImage = true
            }
        } else {
            bSetImage = true
        }

        // Reached when fitWideCovers is off, when the ratio is under 2.2, or when either bitmap
        // side is zero.
        if (bSetImage) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageView.setImageBitmap(bitmap)
    }

    // The book's cover is made by CoverLoader at this loader's own bounds and cached on disk, so
    // one cached file serves the grid and the folder mini covers; maxW and maxH are not used.
    suspend fun decodeCover(path: String, maxW: Int, maxH: Int): Bitmap? {
        return withContext(Dispatchers.IO) {
            // The block either returns the bitmap at once or returns COROUTINE_SUSPENDED, in which
            // case CoverLoader must later resume the continuation it was given.
            suspendCoroutineUninterceptedOrReturn<Bitmap?> { CoverLoader(this@CoverBitmapLoader, path, null).invoke(this, it) }
        }
    }

    companion object {
        @JvmStatic
        fun loadLocalCover(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
            val config = AppConfig.getInstance()
            var bitmap: Bitmap? = null
            // Both branches do the same lookup and differ only in the cover folder, which is
            // either a fixed subfolder of external storage or cover under customStoragePath.
            if (!config.useCustomStorage) {
                val sdcard = Environment.getExternalStorageDirectory()
                val coverDir = File(sdcard.getAbsolutePath() + "/MViewerLite/cover")
                var md5Name: String
                if (coverDir.exists()) {
                    try {
                        // The file name is the MD5 of the full path plus .jpg. A missing folder or
                        // file leaves bitmap null.
                        md5Name = AppCompatUtils.md5(path) + ".jpg"
                        val coverFile = File(coverDir, md5Name)
                        if (coverFile.exists()) {
                            val fis = FileInputStream(coverFile)
                            val fd = fis.getFD()
                            // use closes the stream even when the decode throws.
                            bitmap = fis.use { AppCompatUtils.decodeSampledBitmapFromFd(fd, reqWidth, reqHeight) }
                        }
                    } catch (e: IOException) {
                        // Only IOException is caught and logged, which gives a null result; any
                        // other exception reaches the caller.
                        e.printStackTrace()
                    }
                }
            } else {
                val coverDir = File(config.customStoragePath + "/cover")
                if (coverDir.exists()) {
                    try {
                        val md5Name = AppCompatUtils.md5(path) + ".jpg"
                        val coverFile = File(coverDir, md5Name)
                        if (coverFile.exists()) {
                            val fis = FileInputStream(coverFile)
                            val fd = fis.getFD()
                            // use closes the stream even when the decode throws.
                            bitmap = fis.use { AppCompatUtils.decodeSampledBitmapFromFd(fd, reqWidth, reqHeight) }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return bitmap
        }
    }
}
