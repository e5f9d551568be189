package app.listener

import kotlinx.coroutines.delay

/** Suspends for a short fixed time. */
suspend fun awaitBackPressTimeout() {
    // Waits 2000 ms without blocking a thread. Cancelling the coroutine ends it early.
    delay(2000)
}
