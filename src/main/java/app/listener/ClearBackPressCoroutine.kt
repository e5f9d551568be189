/*
 * Suspends through awaitBackPressTimeout on the IO dispatcher. Then, back in the caller's context,
 * it writes false to activity.backPressPending.
 */
package app.listener

import com.selretia.renvovio.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits on the IO dispatcher, then clears the back-press flag.
 */
suspend fun clearBackPressPending(activity: MainActivity) {
    withContext(Dispatchers.IO) { awaitBackPressTimeout() }
    // Cleared only after the full wait. If the coroutine is cancelled during the wait, the flag
    // stays set.
    activity.backPressPending = false
}
