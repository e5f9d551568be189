package app.image.split

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Scans the four edges in parallel, then crops the target bitmap to the found bounds, scaled.
suspend fun splitImage(
    scope: CoroutineScope,
    width: Int,
    height: Int,
    sourceBitmap: Bitmap,
    scale: Float,
    targetBitmap: Bitmap
): Bitmap {
    // One Int per pixel, rows packed with stride width, so the four scanners read the same array.
    val pixels = IntArray(width * height)
    sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

    // The four edge scans run concurrently in scope; each await rethrows if its scan failed.
    val top = scope.async(block = TopTileSplitter(height, width, pixels))
    val right = scope.async(block = RightTileSplitter(width, height, pixels))
    val bottom = scope.async(block = BottomTileSplitter(height, width, pixels))
    val left = scope.async(block = LeftTileSplitter(width, height, pixels))

    val topResult = top.await()
    val leftResult = right.await()
    val rightResult = bottom.await()
    val bottomResult = left.await()

    val cropWidth = bottomResult - leftResult
    // An empty or inverted box returns the target bitmap uncropped.
    if (cropWidth <= 0) {
        return targetBitmap
    }
    val cropHeight = rightResult - topResult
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
