package app.listener

import com.selretia.renvovio.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the cache on the IO dispatcher when the directory is accessible,
 * then restores the directory view.
 */
suspend fun refresh(activity: MainActivity) {
    if (activity.isDirectoryAccessible()) {
        withContext(Dispatchers.IO) { activity.saveCache() }
    }
    // Runs whether or not a save happened, and only after any save completes.
    activity.restoreDirectory()
}
