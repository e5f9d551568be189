package app.listener

import com.selretia.renvovio.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the root folder's reading records on the IO dispatcher when the directory is accessible,
 * then restores the directory view.
 */
suspend fun refresh(activity: MainActivity) {
    if (activity.isDirectoryAccessible()) {
        withContext(Dispatchers.IO) { activity.reloadCache() }
    }
    // Runs whether or not the records were loaded, and only after loading completes.
    activity.restoreDirectory()
}
