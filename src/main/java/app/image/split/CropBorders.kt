/*
 * Finds the content box of a page by scanning a pixel copy of sourceBitmap inward from each edge
 * for the first line that is not near-white. It then cuts the matching area out of targetBitmap,
 * scaling the bounds by scale. The four EdgeScanner subclasses differ only in direction, line
 * length and the value they return for an all-border image, and cropBorders combines those
 * results. width and height must not exceed the source bitmap's size, or getPixels throws.
 */
package app.image.split

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Scans the four edges in parallel, then crops the target bitmap to the found bounds, scaled.
suspend fun cropBorders(
    scope: CoroutineScope,
    width: Int,
    height: Int,
    sourceBitmap: Bitmap,
    scale: Float,
    targetBitmap: Bitmap
): Bitmap {
    // One Int per pixel, rows packed with stride width, so the four scanners read the same array.
    val pixels = IntArray(width * height)
    // Pixel (x, y) lands at y × width + x.
    sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

    // The four edge scans run concurrently in scope; each await rethrows if its scan failed.
    val top = scope.async(block = TopTileSplitter(height, width, pixels))
    val right = scope.async(block = RightTileSplitter(width, height, pixels))
    val bottom = scope.async(block = BottomTileSplitter(height, width, pixels))
    val left = scope.async(block = LeftTileSplitter(width, height, pixels))

    // All four scans already started with async, so the order of these awaits does not change the
    // total wait.
    val topResult = top.await()
    val leftResult = left.await()
    val rightResult = right.await()
    val bottomResult = bottom.await()

    // Left and right are inclusive column indexes. On an all-border page of width 100, right is -1
    // and left is 100, so cropWidth is -101.
    val cropWidth = rightResult - leftResult
    // An empty or inverted box returns the target bitmap uncropped.
    if (cropWidth <= 0) {
        return targetBitmap
    }
    // Bottom is a row index counted from the top, like top.
    val cropHeight = bottomResult - topResult
    if (cropHeight <= 0) {
        return targetBitmap
    }

    // Bounds are inclusive, hence +1; +0.5 rounds to nearest. Example: cropWidth 99, scale 1.5
    // gives (100 × 1.5 + 0.5).toInt() = 150.
    return Bitmap.createBitmap(
        targetBitmap,
        (leftResult * scale).toInt(),
        (topResult * scale).toInt(),
        ((cropWidth + 1) * scale + 0.5).toInt(),
        ((cropHeight + 1) * scale + 0.5).toInt()
    )
}

/**
 * A pixel counts as border when each of its red, green and blue values is at least this.
 */
private const val BORDER_LEVEL = 0xF0

/**
 * Only the low 24 bits are tested, so alpha is ignored. 0xFFF0F0F0 is border; 0xFFEFFFFF is not,
 * since its red value 0xEF is below 0xF0.
 */
private fun isBorder(pixel: Int): Boolean =
    (pixel shr 16 and 0xFF) >= BORDER_LEVEL && (pixel shr 8 and 0xFF) >= BORDER_LEVEL && (pixel and 0xFF) >= BORDER_LEVEL

/**
 * Scans [lines] in order, rows when [rows] is true and columns otherwise, and returns the first
 * line holding a non-border pixel; [notFound] when every line is border.
 */
open class EdgeScanner(
    private val width: Int,
    private val pixels: IntArray,
    private val rows: Boolean,
    private val lines: IntProgression,
    private val lineLength: Int,
    private val notFound: Int,
) : suspend (CoroutineScope) -> Int {
    /**
     * Stops at the first non-border pixel, so a blank image costs a full pass over every pixel.
     * The loop has no suspension point, so cancelling the scope does not stop a scan that is
     * already running.
     */
    override suspend fun invoke(scope: CoroutineScope): Int {
        for (line in lines) {
            for (i in 0 until lineLength) {
                // In column mode, pixel i of column line sits at i × width + line; with width 100,
                // column 3, pixel 2 is index 203.
                if (!isBorder(if (rows) pixels[line * width + i] else pixels[i * width + line])) return line
            }
        }
        return notFound
    }
}

/** First row from the top holding a non-border pixel; height when every row is border. */
class TopTileSplitter(height: Int, width: Int, pixels: IntArray) :
    EdgeScanner(width, pixels, true, 0 until height, width, height)

/** Last column from the right holding a non-border pixel; -1 when every column is border. */
class RightTileSplitter(width: Int, height: Int, pixels: IntArray) :
    EdgeScanner(width, pixels, false, width - 1 downTo 0, height, -1)

/** Last row from the bottom holding a non-border pixel; -1 when every row is border. */
class BottomTileSplitter(height: Int, width: Int, pixels: IntArray) :
    EdgeScanner(width, pixels, true, height - 1 downTo 0, width, -1)

/** First column from the left holding a non-border pixel; width when every column is border. */
class LeftTileSplitter(width: Int, height: Int, pixels: IntArray) :
    EdgeScanner(width, pixels, false, 0 until width, height, width)
