/*
 * Runs the book load on the IO dispatcher and resumes on the caller's context. A failed load ends
 * the reader, and a successful one sets the start page and portrait size before observing the view
 * model and filling the page queue. Both paths then set the layout flag and apply the orientation
 * lock.
 */
package app.listener

import app.util.AppCompatUtils
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the book on the IO dispatcher. On failure reports the reason and closes
 * the reader; on success restores the reading record and the page bounds.
 */
suspend fun loadReadingRecord(
    activity: PicActivity,
    bookPath: String
) {
        val success = withContext(Dispatchers.IO) { activity.loadBook(bookPath) }
        if (!success) {
            // An empty reader gets the generic invalid-file message, and anything else gets the
            // damaged-book message with the file name.
            if (activity.viewModel.fileReader.isEmpty()) {
                AppCompatUtils.showToast(activity, activity.getString(R.string.toast_invalid_file))
            } else {
                AppCompatUtils.showToast(activity,
                    activity.getString(R.string.toast_damaged_book) +
                            AppCompatUtils.getFileName(activity.filePath)
                )
            }
            activity.finishWithAnimation()
        } else {
            // Reading record is "page|.../..."; restore the page when it is in range
            val readingRecord = activity.intent.getStringExtra("ReadingRecord")
            if ("null" != readingRecord) {
                val parts = readingRecord?.split('|', '/')
                if (parts != null) {
                    val pageCount = activity.viewModel.fileReader.getPageCount()
                    val page = Integer.parseInt(parts[0])
                    // For "5|3/10" the parts are ["5","3","10"]; with 10 pages, page 5 passes and
                    // the zero-based current page becomes 4.
                    if (3 <= parts.size && 1 <= page && page <= pageCount) {
                        activity.viewModel.currentPage = page - 1
                    }
                }
            }
            val frameHeight = activity.screenHeight
            val frameWidth = activity.screenWidth
            // For a 1920x1080 landscape frame, the portrait width becomes 1080 and the height
            // 1920.
            if (frameHeight < frameWidth) {
                activity.viewModel.portraitWidth = frameHeight
                activity.viewModel.portraitHeight = frameWidth
            } else {
                activity.viewModel.portraitWidth = frameWidth
                activity.viewModel.portraitHeight = frameHeight
            }
            activity.observeViewModel()
            activity.pageController.initPageQueue()
        }
        // Reached after both success and failure.
        activity.viewModel.hasLaidOut = true
        activity.applyOrientationLock()
}
