/*
 * Loads page bitmaps into the slots of an ImageQueue and decides what each of three image views
 * (indexes 0, 1 and 2) shows: a whole page, the first or second half of a wide page, or two pages
 * drawn side by side. For every view, preloadManager holds a record of the queue slot, a
 * PRELOAD_MODE value and a ready flag; addPreloadTask stores a record that is not ready, and the
 * post and combine methods store ready ones and publish a bitmap through the matching LiveData.
 * The show, update and reset entry points clear all three records and branch on pageMode,
 * orientation and rightToLeft. They post pages that are already loaded, record tasks for the rest
 * and start loads through loadImageAsync. goToNextPage and backToPreviousPage then move
 * currentPage and the queue head according to the mode recorded for the current view. imageQueue
 * and preloadManager are lateinit and must be assigned before any method other than postBitmap
 * runs.
 */
package app.cover

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.MutableLiveData
import app.bookshelf.ViewerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import queue.ImageQueue
import config.AppConfig
import app.util.AppCompatUtils

/**
 * pageState is the shared state this class reads for options, orientation and currentPage, and
 * writes through setLoading, updatePageLabel and pageLabelView.
 */
class PicActivityModel(@JvmField val pageState: ViewerViewModel) {

    /**
     * There is one LiveData per view index, matching the cases of postBitmap. Each public getter
     * hands out the same MutableLiveData object, not a copy.
     */
    private val singleBitmapData = MutableLiveData<Bitmap?>()
    val singleBitmapLiveData: MutableLiveData<Bitmap?> get() = singleBitmapData

    private val leftBitmapData = MutableLiveData<Bitmap?>()
    val leftBitmapLiveData: MutableLiveData<Bitmap?> get() = leftBitmapData

    private val dualBitmapData = MutableLiveData<Bitmap?>()
    val dualBitmapLiveData: MutableLiveData<Bitmap?> get() = dualBitmapData

    /**
     * As a lateinit property, reading it before assignment throws
     * UninitializedPropertyAccessException. Every loading path below reads it first.
     */
    lateinit var imageQueue: ImageQueue

    /**
     * Both fields hold image view indexes, not page numbers. pendingPageIndex is set when a task
     * is recorded for the middle view, naming the neighbour view whose content depends on that
     * load. resetAndTurnPage puts both back to -1.
     */
    @JvmField var pendingPageIndex = -1         // image view still waiting for its bitmap
    @JvmField var pendingSecondIndex = -1

    /**
     * The records are read through getSlot as triples: first is the ready flag, second the queue
     * index and third the PRELOAD_MODE value. currentSlot is the view index treated as the one on
     * screen.
     */
    lateinit var preloadManager: TripleSlots

    /**
     * Uses the LiveData value setter, so it must run on the main thread. An index outside 0 to 2
     * is silently ignored, and a null bitmap clears the view.
     */
    fun postBitmap(index: Int, bitmap: Bitmap?) {
        when (index) {
            0 -> singleBitmapData.value = bitmap
            1 -> leftBitmapData.value = bitmap
            2 -> dualBitmapData.value = bitmap
        }
    }

    // Loads the page of the given queue slot; wide pages are split into halves when waitFlag is set.
    suspend fun loadImage(imageQueueIndex: Int, waitFlag: Boolean): Boolean {
        // The slot's page number is read before suspending. The bitmap is produced on
        // Dispatchers.IO by PageBitmapContinuation, and the rest runs on the caller's dispatcher.
        val queue = imageQueue
        val pageIndex = queue.slots[imageQueueIndex].pageIndex
        val pageBitmap: Bitmap? = withContext(Dispatchers.IO,
            PageBitmapContinuation(this, pageIndex, null) as suspend CoroutineScope.() -> Bitmap?
        )

        // A failed decode leaves bitmap and halves untouched, clears the wide and loading flags so
        // the slot is not treated as pending, and reports false.
        if (null == pageBitmap) {
            queue.slots[imageQueueIndex].isWide = false
            queue.slots[imageQueueIndex].isLoading = false
            return false
        }

        // a page at least 1.2 times as wide as high counts as a spread
        val specialPageFlag =
            pageBitmap.width != 0 && pageBitmap.height != 0 && (1.2 <= (pageBitmap.width.toFloat() / pageBitmap.height))
        // Worked example: 1800x1200 gives 1.5, so the page is wide; 1100x1000 gives 1.1, so it is
        // not. The zero checks keep the ratio from becoming NaN or infinite.
        queue.slots[imageQueueIndex].isWide = specialPageFlag
        // Only wide pages loaded with waitFlag are split. Every other page keeps a single
        // thumbnail in bitmap, and any halves stored earlier are left as they were.
        if (!specialPageFlag || !waitFlag) {
            queue.slots[imageQueueIndex].bitmap = pageState.createThumbnail(pageBitmap)
        } else {
            // createThumbnail must return a non-null bitmap on this path, because the !! throws
            // NullPointerException otherwise.
            val thumbnailBmp = pageState.createThumbnail(pageBitmap)!!
            val halves = withContext(Dispatchers.Default) {
                // An odd width puts the extra column in the second half. A 1801-pixel thumbnail
                // gives a first half 900 wide starting at x 0, and a second half 901 wide starting
                // at x 900.
                val halfWidth = thumbnailBmp.width / 2
                Pair(
                    Bitmap.createBitmap(thumbnailBmp, 0, 0, halfWidth, thumbnailBmp.height),
                    Bitmap.createBitmap(
                        thumbnailBmp,
                        halfWidth,
                        0,
                        thumbnailBmp.width - halfWidth,
                        thumbnailBmp.height
                    )
                )
            }
            queue.slots[imageQueueIndex].firstHalf = halves.first
            queue.slots[imageQueueIndex].secondHalf = halves.second
        }
        // isLoading is cleared only after the bitmap or halves are written. The return value is
        // true exactly when the page counted as wide.
        queue.slots[imageQueueIndex].isLoading = false
        return specialPageFlag
    }

    /**
     * Uses the stored thumbnail, with width >= height, so a square page counts and a 1100x1000
     * page counts even though it is not wide by the 1.2 rule in loadImage. A slot with no bitmap
     * yet returns false.
     */
    fun isLandscapeItem(queue: ImageQueue, index: Int): Boolean {
        val bitmap = queue.slots[index].bitmap
        return bitmap != null && bitmap.width >= bitmap.height
    }

    /**
     * postValue is used here, so unlike postBitmap this can be called off the main thread. The
     * text comes from getPageText for currentPage, so it includes the spread or L/R forms.
     */
    fun postProgressString() {
        val progString = getPageText(pageState.currentPage)
        pageState.pageLabelView.postValue(progString)
    }

    /**
     * Shows one whole page. If the slot is no longer queued, its bitmap is posted and the view is
     * recorded as ready RETRY_PAGE. Otherwise a RETRY_PAGE task is recorded and nothing is posted
     * yet.
     */
    fun queueCurrentPage(
        depositPageIndex: Int,
        iqIndex: Int
    ) {
        val queue: ImageQueue = imageQueue

        if (!queue.isQueued(iqIndex)) {
            postMainBitmap(
                depositPageIndex,
                iqIndex
            )
        } else {
            addPreloadTask(
                depositPageIndex,
                iqIndex,
                PRELOAD_MODE_RETRY_PAGE
            )
        }
    }

    /**
     * Fills depositIndex with the spread that starts at secondSlotIndex, and checks in this order:
     * the second slot still queued gives a DUAL_FWD task; a landscape second page is shown alone;
     * the slot after it still queued also gives a DUAL_FWD task on the second slot; a landscape
     * third page leaves the second page alone; otherwise the two pages are combined. Example:
     * portrait pages at slots 2 and 3, both loaded, are combined into one spread.
     */
    fun preloadNextNeighbour(
        depositIndex: Int,
        secondSlotIndex: Int
    ) {
        val queue = imageQueue

        if (queue.isQueued(secondSlotIndex)) {
            addPreloadTask(
                depositIndex,
                secondSlotIndex,
                PRELOAD_MODE_DUAL_FWD
            )
            return
        }

        if (isLandscapeItem(queue, secondSlotIndex)) {
            postMainBitmap(depositIndex, secondSlotIndex)
            return
        }

        val thirdSlotIndex = queue.next(secondSlotIndex)

        if (queue.isQueued(thirdSlotIndex)) {
            addPreloadTask(
                depositIndex,
                secondSlotIndex,
                PRELOAD_MODE_DUAL_FWD
            )
            return
        }

        if (isLandscapeItem(queue, thirdSlotIndex)) {
            postMainBitmap(depositIndex, secondSlotIndex)
            return
        }

        combineDualBitmap(depositIndex, secondSlotIndex, thirdSlotIndex)
    }

    /**
     * Chooses the next view's content in half-page display. The callers pass the current queue
     * index as midImageViewIndex. With rightToLeft set, a current second half is followed by the
     * first half of the same slot. Otherwise the next slot is used: its second half if it was
     * split, its whole page if not, or a SINGLE_BWD task while it is queued. Without rightToLeft
     * the halves and modes are swapped.
     */
    fun preloadNextSingle(
        imageViewIndex: Int,
        midImageViewIndex: Int,
        midIQIndex: Int
    ) {
        AppCompatUtils.logError(TAG, "preloadNextSingle")

        val queue: ImageQueue = imageQueue
        if (isDualMode()) {
            if (preloadManager.isCurrentSingleBackward()) {
                postAltBitmap(
                    imageViewIndex,
                    midImageViewIndex
                )
            } else if (!queue.isQueued(midIQIndex)) {
                if (queue.slots[midIQIndex].secondHalf != null) {
                    postThirdBitmap(
                        imageViewIndex,
                        midIQIndex
                    )
                } else {
                    postMainBitmap(
                        imageViewIndex,
                        midIQIndex
                    )
                }
            } else {
                addPreloadTask(
                    imageViewIndex,
                    midIQIndex,
                    PRELOAD_MODE_SINGLE_BWD
                )
            }
        } else {
            if (preloadManager.isCurrentSingleForward()) {
                postThirdBitmap(imageViewIndex, midImageViewIndex)
            } else if (!queue.isQueued(midIQIndex)) {
                if (queue.slots[midIQIndex].firstHalf != null) {
                    postAltBitmap(
                        imageViewIndex,
                        midIQIndex
                    )
                } else {
                    postMainBitmap(
                        imageViewIndex,
                        midIQIndex
                    )
                }
            } else {
                addPreloadTask(
                    imageViewIndex,
                    midIQIndex,
                    PRELOAD_MODE_SINGLE_FWD
                )
            }
        }
    }

    fun preloadNextByMode(midImageViewIndex: Int) {
        val queue = imageQueue

        // The current queue index comes from the record of the view in currentSlot, and the !!
        // throws if that view has no record. Example: pageMode 3 in orientation 1 routes to
        // preloadNextSingle.
        val currentIQIndex: Int = preloadManager.getSlot(preloadManager.currentSlot)?.second!!
        val nextIQIndex = queue.next(currentIQIndex)
        val pageIndex = queue.slots[currentIQIndex].pageIndex
        // Only pageMode values 0 to 3 are handled; any other value does nothing. Orientation 2
        // (landscape) selects the spread path in modes 2 and 3 and the whole-page path in mode 1.
        when (pageState.options.pageMode) {
            0 -> queueCurrentPage(midImageViewIndex, nextIQIndex)

            1 -> {
                if (2 == pageState.orientation) {
                    queueCurrentPage(midImageViewIndex, nextIQIndex)
                } else {
                    preloadNextSingle(
                        midImageViewIndex,
                        currentIQIndex, nextIQIndex
                    )
                }
            }

            2 -> {
                if (2 == pageState.orientation) {
                    preloadNextDual(queue, pageIndex, midImageViewIndex, nextIQIndex)
                } else {
                    queueCurrentPage(midImageViewIndex, nextIQIndex)
                }
            }

            3 -> {
                if (2 == pageState.orientation) {
                    preloadNextDual(queue, pageIndex, midImageViewIndex, nextIQIndex)
                } else {
                    preloadNextSingle(
                        midImageViewIndex,
                        currentIQIndex, nextIQIndex
                    )
                }
            }
        }
    }

    /**
     * Works from the mode recorded for the current view. After a single page (RETRY_PAGE), the
     * next spread starts at queueIndex if page pageIndex+1 exists. After a spread (DUAL_FWD) it
     * starts one slot further on. Example: a spread of pages 4 and 5 checks page 6 and begins at
     * the slot after queueIndex. The half-page modes and DUAL_REV throw IllegalStateException
     * here.
     */
    fun preloadNextDual(
        queue: ImageQueue,
        pageIndex: Int,
        midImageViewIndex: Int,
        queueIndex: Int
    ) {
        when (preloadManager.getCurrentMode()) {
            PRELOAD_MODE_RETRY_PAGE -> {
                if (pageState.hasNextPage(pageIndex + 1)) {
                    preloadNextNeighbour(
                        midImageViewIndex,
                        queueIndex
                    )
                } else {
                    queueCurrentPage(
                        midImageViewIndex,
                        queueIndex
                    )
                }
            }

            PRELOAD_MODE_SINGLE_FWD -> throw IllegalStateException()

            PRELOAD_MODE_SINGLE_BWD -> throw IllegalStateException()

            PRELOAD_MODE_DUAL_FWD -> {
                val nextIndex = queue.next(queueIndex)

                if (pageState.hasNextPage(pageIndex + 2)) {
                    preloadNextNeighbour(
                        midImageViewIndex,
                        nextIndex
                    )
                } else {
                    queueCurrentPage(
                        midImageViewIndex,
                        nextIndex
                    )
                }
            }

            PRELOAD_MODE_DUAL_REV -> throw IllegalStateException()
        }
    }

    /**
     * Fills depositIndex with the spread that ends at iqIndex, drawn as prevIndex then iqIndex.
     * Pending slots record a DUAL_REV task on iqIndex. A ready spread is recorded by
     * combineDualBitmap under prevIndex, its first slot.
     */
    fun preloadPrevNeighbour(
        depositIndex: Int,
        iqIndex: Int
    ) {
        val queue = imageQueue

        if (queue.isQueued(iqIndex)) {
            addPreloadTask(
                depositIndex,
                iqIndex,
                PRELOAD_MODE_DUAL_REV
            )
        } else {
            // landscape single page,return directly.
            if (isLandscapeItem(queue, iqIndex)) {
                postMainBitmap(
                    depositIndex,
                    iqIndex
                )
                return
            }

            val prevIndex = queue.prev(iqIndex)

            if (queue.isQueued(prevIndex)) {
                addPreloadTask(
                    depositIndex,
                    iqIndex,
                    PRELOAD_MODE_DUAL_REV
                )
            } else {
                // landscape single page,return directly.
                if (isLandscapeItem(queue, prevIndex)) {
                    postMainBitmap(
                        depositIndex,
                        iqIndex
                    )
                    return
                }
                combineDualBitmap(depositIndex, prevIndex, iqIndex)
            }
        }
    }

    /**
     * checkPreloadReady calls this when a view showing a spread becomes current after a backward
     * turn. Only currentPage drops by one, while currentPage may still move even if head cannot.
     * updateCurrentImage then prepends and loads an earlier page without splitting.
     */
    fun supplementaryBackInnerDataRefresh() {
        AppCompatUtils.logError("supplementaryBackInnerDataRefresh", "---------")

        val queue = imageQueue
        pageState.currentPage--

        if (queue.slotsBeforeHead() > 0) {
            // Steps head back one slot, wrapping from 0 to 5. Head is only moved while
            // slotsBeforeHead() is above 0.
            if (queue.head > 0) {
                queue.head = queue.head - 1
            } else {
                queue.head = 5
            }
        }
        updateCurrentImage(false)
    }

    /**
     * Both allowed modes behave the same. If a page exists before the previous one, a two-page
     * spread ending at queueIndex is built; otherwise only the previous page is shown. Example:
     * with current page 1, the previous page is 0, isValidPage(0) is false and page 0 is shown
     * alone.
     */
    fun preloadPrevDual(
        pageIndex: Int,
        midImageViewIndex: Int,
        queueIndex: Int
    ) {
        when (preloadManager.getCurrentMode()) {
            PRELOAD_MODE_RETRY_PAGE -> {
                if (isValidPage(pageIndex - 1)) {
                    preloadPrevNeighbour(midImageViewIndex, queueIndex)
                } else {
                    queueCurrentPage(midImageViewIndex, queueIndex)
                }
            }

            PRELOAD_MODE_SINGLE_FWD -> throw IllegalStateException()

            PRELOAD_MODE_SINGLE_BWD -> throw IllegalStateException()

            PRELOAD_MODE_DUAL_FWD -> {
                if (isValidPage(pageIndex - 1)) {
                    preloadPrevNeighbour(midImageViewIndex, queueIndex)
                } else {
                    queueCurrentPage(midImageViewIndex, queueIndex)
                }
            }

            PRELOAD_MODE_DUAL_REV -> throw IllegalStateException()
        }
    }

    /**
     * Mirrors preloadNextByMode using the slot before the current one. preloadPrevSingle also
     * receives the current queue index in its midImageViewIndex parameter, and the !! throws when
     * the current view has no record.
     */
    fun preloadPrevByMode(midImageViewIndex: Int) {
        val queue = imageQueue

        val currentIQIndex: Int = preloadManager.getSlot(preloadManager.currentSlot)?.second!!
        val prevIQIndex = queue.prev(
            currentIQIndex
        )
        val pageIndex = queue.slots[currentIQIndex].pageIndex
        when (pageState.options.pageMode) {
            0 -> queueCurrentPage(
                midImageViewIndex,
                prevIQIndex
            )

            1 -> {
                if (2 == pageState.orientation) {
                    queueCurrentPage(midImageViewIndex, prevIQIndex)
                } else {
                    preloadPrevSingle(
                        midImageViewIndex,
                        currentIQIndex, prevIQIndex
                    )
                }
            }

            2 -> {
                if (2 == pageState.orientation) {
                    preloadPrevDual(
                        pageIndex,
                        midImageViewIndex,
                        prevIQIndex
                    )
                } else {
                    queueCurrentPage(midImageViewIndex, prevIQIndex)
                }
            }

            3 -> {
                if (2 == pageState.orientation) {
                    preloadPrevDual(
                        pageIndex,
                        midImageViewIndex,
                        prevIQIndex
                    )
                } else {
                    preloadPrevSingle(
                        midImageViewIndex,
                        currentIQIndex, prevIQIndex
                    )
                }
            }
        }
    }

    /**
     * Mirror of preloadNextSingle for the previous view. With rightToLeft set, a current first
     * half is preceded by the second half of the same slot. Otherwise the previous slot supplies
     * its first half if split, its whole page if not, or a SINGLE_FWD task while queued.
     */
    fun preloadPrevSingle(
        imageViewIndex: Int,
        midImageViewIndex: Int,
        midIQIndex: Int
    ) {
        AppCompatUtils.logError(TAG, "preloadPreSingle")

        val queue: ImageQueue = imageQueue
        if (isDualMode()) {
            if (preloadManager.isCurrentSingleForward()) {
                postThirdBitmap(imageViewIndex, midImageViewIndex)
            } else if (!queue.isQueued(midIQIndex)) {
                if (queue.slots[midIQIndex].firstHalf != null) {
                    postAltBitmap(imageViewIndex, midIQIndex)
                } else {
                    postMainBitmap(imageViewIndex, midIQIndex)
                }
            } else {
                addPreloadTask(imageViewIndex, midIQIndex, PRELOAD_MODE_SINGLE_FWD)
            }
        } else {
            if (preloadManager.isCurrentSingleBackward()) {
                postAltBitmap(
                    imageViewIndex,
                    midImageViewIndex
                )
            } else if (!queue.isQueued(midIQIndex)) {
                if (queue.slots[midIQIndex].secondHalf != null) {
                    postThirdBitmap(imageViewIndex, midIQIndex)
                } else {
                    postMainBitmap(
                        imageViewIndex,
                        midIQIndex
                    )
                }
            } else {
                addPreloadTask(imageViewIndex, midIQIndex, PRELOAD_MODE_SINGLE_BWD)
            }
        }
    }

    /**
     * currentPage always drops by one, but head only steps back while slots remain before it.
     * refreshTail is passed on as the waitFlag of the prepended load.
     */
    fun goBackPage(queue: ImageQueue, refreshTail: Boolean) {
        pageState.currentPage--
        if (queue.slotsBeforeHead() > 0) {
            if (queue.head > 0) {
                queue.head = queue.head - 1
            } else {
                queue.head = 5
            }
        }
        updateCurrentImage(refreshTail)
    }

    /**
     * Returns true only when the page actually moved back. A half mode that does not match the
     * reading direction returns false, and so does an unknown mode. Example: SINGLE_FWD with
     * rightToLeft set stays on the same page. A recorded spread (DUAL_FWD) steps back a single
     * page, and checkPreloadReady may step back once more.
     */
    fun backToPreviousPage(): Boolean {
        val queue = imageQueue
        val mode = preloadManager.getCurrentMode()

        when (mode) {
            PRELOAD_MODE_RETRY_PAGE -> {
                goBackPage(
                    queue,
                    (1 == pageState.options.pageMode ||
                            3 == pageState.options.pageMode) &&
                            1 == pageState.orientation
                )
                return true
            }

            PRELOAD_MODE_SINGLE_FWD -> {
                if (!isDualMode()) {
                    goBackPage(queue, true)
                    return true
                }
            }

            PRELOAD_MODE_SINGLE_BWD -> {
                if (isDualMode()) {
                    goBackPage(queue, true)
                    return true
                }
            }

            PRELOAD_MODE_DUAL_FWD -> {
                goBackPage(queue, false)
                return true
            }

            PRELOAD_MODE_DUAL_REV -> throw IllegalStateException("backToPreviousPage() can not reach to DUAL_PAGE:PreloadManager.PRELOAD_MODE_DUAL_REV ")
        }
        return false
    }

    /**
     * Moves forward according to the mode of the current view. A spread advances currentPage and
     * the queue twice, refilling the tail after each step without splitting. A half mode only
     * advances when it is the second half for the reading direction; otherwise nothing changes.
     * Example: DUAL_FWD at page 4 moves to page 6.
     */
    fun goToNextPage() {
        val queue = imageQueue
        val mode = preloadManager.getCurrentMode()

        when (mode) {
            PRELOAD_MODE_RETRY_PAGE -> {
                // The tail is refreshed with waitFlag only in page modes 1 or 3 in portrait
                // (orientation 1), the case where wide pages are shown as halves.
                val refreshTail = (1 == pageState.options.pageMode ||
                        3 == pageState.options.pageMode) &&
                        1 == pageState.orientation
                pageState.currentPage++
                queue.advance()
                refreshQueueTail(refreshTail)
            }

            PRELOAD_MODE_SINGLE_FWD -> {
                if (isDualMode()) {
                    pageState.currentPage++
                    queue.advance()
                    refreshQueueTail(true)
                }
            }

            PRELOAD_MODE_SINGLE_BWD -> {
                if (!isDualMode()) {
                    pageState.currentPage++
                    queue.advance()
                    refreshQueueTail(true)
                }
            }

            PRELOAD_MODE_DUAL_FWD -> {
                pageState.currentPage += 2
                queue.advance()
                refreshQueueTail(false)
                queue.advance()
                refreshQueueTail(false)
            }

            PRELOAD_MODE_DUAL_REV -> throw IllegalStateException("goToNextPage() can not reach to DUAL_PAGE:PreloadManager.PRELOAD_MODE_DUAL_REV ")
        }
    }

    /**
     * Starts a load for each slot from queue.first to queue.tail that is still queued. Each
     * started load replaces the job stored in that slot.
     */
    fun updateAllImages(refresh: Boolean) {
        val queue: ImageQueue = imageQueue

        var idx: Int = queue.first

        // The loop stops when idx reaches tail without handling it, so the tail slot is checked
        // separately below. If first equals tail, only that final check runs.
        while (idx != queue.tail) {
            if (queue.isQueued(idx)) {
                loadImageAsync(idx, refresh)
            }
            idx = queue.next(idx)
        }
        // 最後の一個
        if (queue.isQueued(idx)) {
            loadImageAsync(idx, refresh)
        }
    }

    /**
     * Despite the parameter name, refreshTail is the waitFlag for the newly prepended first slot,
     * not for the tail.
     */
    fun updateCurrentImage(refreshTail: Boolean) {
        val queue: ImageQueue = imageQueue
        val slot = queue.slots[queue.first]

        // Nothing is loaded for page index 0 or below, or when no earlier page could be prepended.
        if (slot.pageIndex <= 0 || !queue.prependPreviousPage()) {
            return
        }

        loadImageAsync(queue.first, refreshTail)
    }

    /**
     * Builds the landscape spread display. In rightToLeft order the next pages go to the second
     * view and the earlier pages to the third, and the opposite way otherwise.
     */
    fun showPagesOrAddTasksDual(viewIndexes: Triple<Int, Int, Int>) {
        AppCompatUtils.logError(TAG, "dualSolution")

        imageQueue.setLocked(false)

        val queue: ImageQueue = imageQueue

        val midViewIdx = viewIndexes.first
        val secondViewIdx = viewIndexes.second
        val thirdViewIdx = viewIndexes.third
        preloadManager.currentSlot = midViewIdx
        preloadManager.slot0 = null
        preloadManager.slot1 = null
        preloadManager.slot2 = null

        AppCompatUtils.logError(
            TAG,
            "showPagesOrAddTasksDual" + " midImageViewIndex: " + midViewIdx
        )
        val leftIndex: Int
        val rightIndex: Int
        if (isDualMode()) {
            leftIndex = secondViewIdx
            rightIndex = thirdViewIdx
        } else {
            leftIndex = thirdViewIdx
            rightIndex = secondViewIdx
        }
        val queueIndex = queue.head
        val queueSucColIdx = queue.next(queueIndex)


        // On a readable page the head is shown alone if it is landscape, or paired with the
        // following page. Either slot still queued gives a DUAL_FWD task, with the next view
        // marked as pending. On a page that is not readable, only the head is shown and the next
        // view is cleared.
        if (pageState.isCurrentPageReadable()) {
            if (queue.isQueued(queueIndex)) {
                AppCompatUtils
                    .logError(
                        TAG,
                        "showPagesOrAddTasksDual-addTask"
                                + " midImageViewIndex:" + midViewIdx + " midIQIndex:" + queueIndex
                    )
                addPreloadTask(midViewIdx, queueIndex, PRELOAD_MODE_DUAL_FWD)
                pendingPageIndex = leftIndex
            } else if (isLandscapeItem(queue, queueIndex)) {
                postMainBitmap(midViewIdx, queueIndex)
                preloadNextByMode(leftIndex)
                refreshState()
            } else if (!queue.isQueued(queueSucColIdx)) {
                if (isLandscapeItem(queue, queueSucColIdx)) {
                    postMainBitmap(midViewIdx, queueIndex)
                    preloadNextByMode(leftIndex)
                } else {
                    combineDualBitmap(midViewIdx, queueIndex, queueSucColIdx)
                    // After a combined spread, the next view is only filled if the page two ahead
                    // of currentPage exists. Otherwise the view is cleared so it does not keep an
                    // older bitmap.
                    if (pageState.hasNextPage(pageState.currentPage + 1)) {
                        preloadNextByMode(leftIndex)
                    } else {
                        postBitmap(leftIndex, null)
                    }
                }
                refreshState()
            } else {
                addPreloadTask(midViewIdx, queueIndex, PRELOAD_MODE_DUAL_FWD)
                pendingPageIndex = leftIndex
            }
        } else {
            if (!queue.isQueued(queueIndex)) {
                postMainBitmap(midViewIdx, queueIndex)
                refreshState()
            } else {
                addPreloadTask(midViewIdx, queueIndex, PRELOAD_MODE_RETRY_PAGE)
            }
            postBitmap(leftIndex, null)
        }

        // The previous view is filled or cleared in every case, and updateAllImages(false) then
        // loads any queued slots without splitting them.
        if (pageState.hasPreviousPage()) {
            preloadPrevByMode(rightIndex)
        } else {
            postBitmap(rightIndex, null)
        }

        updateAllImages(false)
    }


    /**
     * Builds the half-page display and locks the queue, unlike the dual and whole-page entry
     * points, which unlock it.
     */
    fun showPagesOrAddTasksSingle(viewIndexes: Triple<Int, Int, Int>) {
        imageQueue.setLocked(true)

        AppCompatUtils.logError(
            TAG, "showPagesOrAddTasksSingle"
        )

        val queue: ImageQueue = imageQueue
        val midViewIdx: Int = viewIndexes.first

        preloadManager.currentSlot = midViewIdx
        preloadManager.slot0 = null
        preloadManager.slot1 = null
        preloadManager.slot2 = null

        val headIndex: Int = queue.head
        var pageHandled = false
        val nextViewIdx: Int
        val prevViewIdx: Int

        if (isDualMode()) {
            nextViewIdx = viewIndexes.second
            prevViewIdx = viewIndexes.third
            // A loaded wide head fills both the current and the next view with its two halves:
            // second half then first half in rightToLeft order. pageHandled then skips
            // preloadNextByMode. A queued head records a half task, and the next view waits
            // through pendingPageIndex.
            if (!queue.isQueued(headIndex)) {
                if (queue.slots[headIndex].isWide) {
                    postThirdBitmap(midViewIdx, headIndex)
                    postAltBitmap(nextViewIdx, headIndex)
                    pageHandled = true
                } else {
                    postMainBitmap(midViewIdx, headIndex)
                }
                refreshState()
            } else {
                addPreloadTask(midViewIdx, headIndex, PRELOAD_MODE_SINGLE_BWD)
                pendingPageIndex = nextViewIdx
                pageHandled = true
            }
        } else {
            nextViewIdx = viewIndexes.third
            prevViewIdx = viewIndexes.second
            if (!queue.isQueued(headIndex)) {
                if (queue.slots[headIndex].isWide) {
                    postAltBitmap(midViewIdx, headIndex)
                    postThirdBitmap(nextViewIdx, headIndex)
                    pageHandled = true
                } else {
                    postMainBitmap(midViewIdx, headIndex)
                }
                refreshState()
            } else {
                addPreloadTask(midViewIdx, headIndex, PRELOAD_MODE_SINGLE_FWD)
                pendingPageIndex = nextViewIdx
                pageHandled = true
            }
        }

        if (!pageHandled) {
            if (pageState.isCurrentPageReadable()) {
                preloadNextByMode(nextViewIdx)
            } else {
                postBitmap(nextViewIdx, null)
            }
        }
        if (pageState.hasPreviousPage()) {
            preloadPrevByMode(prevViewIdx)
        } else {
            postBitmap(prevViewIdx, null)
        }

        // Here the loads use waitFlag true, so wide pages arrive already split into halves.
        updateAllImages(true)
    }

    /**
     * Page numbers are shown one-based. Example: currentPage 4 as a landscape spread gives "6 , 5"
     * with rightToLeft set and "5 , 6" otherwise. Any index other than currentPage gives just
     * index+1.
     */
    fun getPageText(index: Int): String {
        if (index == pageState.currentPage) {
            if (isDualForward() && pageState.orientation == 2) {
                return if (isDualMode()) {
                    ((pageState.currentPage + 2).toString() + " , "
                            + (pageState.currentPage + 1).toString())
                } else {
                    ((pageState.currentPage + 1).toString() + " , "
                            + (pageState.currentPage + 2).toString())
                }
            } else if ((isSingleForward() || isSingleBackward())
                && pageState.orientation == 1
            ) {
                // In portrait (orientation 1) with a half page shown, the number gets an "L" or
                // "R" suffix depending on which half mode the current slot holds.
                return if (isSingleForward()) {
                    (pageState.currentPage + 1).toString() + "L"
                } else {
                    (pageState.currentPage + 1).toString() + "R"
                }
            } else {
                return (pageState.currentPage + 1).toString()
            }
        } else {
            return (index + 1).toString()
        }
    }

    /**
     * Clears the record of one view. Any index other than 0 to 2 throws IllegalArgumentException.
     */
    fun clearPreloadResult(slotIndex: Int) {
        when (slotIndex) {
            0 -> preloadManager.slot0 = null

            1 -> preloadManager.slot1 = null

            2 -> preloadManager.slot2 = null

            else -> throw IllegalArgumentException("$slotIndex is illegal")
        }
    }

    /**
     * currentSlot is updated before the check, so even a false return or an exception leaves the
     * given view as current. A false return also sets the loading state on pageState.
     */
    fun checkPreloadReady(slotIndex: Int, wentBack: Boolean): Boolean {
        preloadManager.currentSlot = slotIndex
        when (slotIndex) {
            0 -> {
                val slot = preloadManager.getSlot(0)
                // An unset slot, or one whose first flag is false, is not ready. The loading flag
                // is set and the caller gets false.
                if (slot == null || !slot.first) {
                    pageState.setLoading(true)
                    return false
                }
            }

            1 -> {
                val slot = preloadManager.getSlot(1)

                if (slot == null || !slot.first) {
                    pageState.setLoading(true)
                    return false
                }
            }

            2 -> {
                val slot = preloadManager.getSlot(2)

                if (slot == null || !slot.first) {
                    pageState.setLoading(true)
                    return false
                }
            }

            else -> throw IllegalArgumentException("$slotIndex is illegal")
        }
        // Only a ready DUAL_FWD slot with wentBack set steps one page back.
        if (wentBack) {
            if (isDualForward()) {
                supplementaryBackInnerDataRefresh()
            }
        }
        return true
    }

    /**
     * Drops every record and pending view, so any load still running finds no task to fill, and
     * then rebuilds the layout.
     */
    fun resetAndTurnPage(imageViewIndex: Int, secondViewIndex: Int, thirdViewIndex: Int) {
        preloadManager.slot0 = null
        preloadManager.slot1 = null
        preloadManager.slot2 = null
        pendingPageIndex = -1
        pendingSecondIndex = -1

        // Mode 0 always uses the whole-page path. In portrait (orientation 1), modes 1 and 3 turn
        // by halves and mode 2 by whole pages; at other orientations, modes 2 and 3 use spreads
        // and mode 1 whole pages.
        when (pageState.options.pageMode) {
            0 -> onSinglePageBackward(
                imageViewIndex,
                secondViewIndex,
                thirdViewIndex
            )

            1 -> {
                if (1 == pageState.orientation) {
                    onPageTurnForward(imageViewIndex, secondViewIndex, thirdViewIndex)
                } else {
                    onSinglePageBackward(
                        imageViewIndex,
                        secondViewIndex,
                        thirdViewIndex
                    )
                }
            }

            2 -> {
                if (1 == pageState.orientation) {
                    onSinglePageBackward(
                        imageViewIndex,
                        secondViewIndex,
                        thirdViewIndex
                    )
                } else {
                    onDualPageBackward(
                        imageViewIndex,
                        secondViewIndex,
                        thirdViewIndex
                    )
                }
            }

            3 -> {
                if (1 == pageState.orientation) {
                    onPageTurnForward(imageViewIndex, secondViewIndex, thirdViewIndex)
                } else {
                    onDualPageBackward(
                        imageViewIndex,
                        secondViewIndex,
                        thirdViewIndex
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the half-page display around head. The middle view waits on the head's second half
     * (rightToLeft) or first half, and the neighbour view that will get the other half is marked
     * pending. Head is loaded with waitFlag so wide pages get split.
     */
    fun onPageTurnForward(
        imageViewIndex: Int,
        secondViewIndex: Int,
        thirdViewIndex: Int
    ) {
        val queue = imageQueue

        pageState.setLoading(true)

        if (isDualMode()) {
            addPreloadTask(
                imageViewIndex,
                queue.head,
                PRELOAD_MODE_SINGLE_BWD
            )
            pendingPageIndex = secondViewIndex
        } else {
            addPreloadTask(
                imageViewIndex,
                queue.head,
                PRELOAD_MODE_SINGLE_FWD
            )
            pendingPageIndex = thirdViewIndex
        }
        loadImageAsync(queue.head, true)
        refreshQueueTail(true)

        // The tail is refilled once before the loop and once per pass, and up to two earlier pages
        // are prepended. Only the page prepended right before head gets a task on the previous
        // view, taking the half nearest the current page.
        var i = 0
        while (i < 2) {
            refreshQueueTail(true)

            if (isValidPage(queue.slots[queue.first].pageIndex) && queue.prependPreviousPage()) {
                if (queue.prev(queue.head) == queue.first) {
                    if (isDualMode()) {
                        addPreloadTask(thirdViewIndex, queue.first, PRELOAD_MODE_SINGLE_FWD)
                    } else {
                        addPreloadTask(secondViewIndex, queue.first, PRELOAD_MODE_SINGLE_BWD)
                    }
                }
                loadImageAsync(queue.first, true)
            }
            i++
        }
    }

    /**
     * Rebuilds the spread display. Head gets a DUAL_FWD task on a readable page and a RETRY_PAGE
     * task otherwise, and loads run without splitting.
     */
    fun onDualPageBackward(
        imageViewIndex: Int,
        secondViewIndex: Int,
        thirdViewIndex: Int
    ) {
        val queue = imageQueue

        pageState.setLoading(true)

        if (pageState.isCurrentPageReadable()) {
            addPreloadTask(
                imageViewIndex,
                queue.head,
                PRELOAD_MODE_DUAL_FWD
            )
        } else {
            addPreloadTask(
                imageViewIndex,
                queue.head,
                PRELOAD_MODE_RETRY_PAGE
            )
        }
        loadImageAsync(queue.head, false)

        val nextViewIndex = if (isDualMode()) secondViewIndex else thirdViewIndex
        val prevViewIndex = if (isDualMode()) thirdViewIndex else secondViewIndex

        // The tail is only loaded ahead when the current page is readable and a next page could
        // be appended.
        if (pageState.isCurrentPageReadable() && queue.appendNextPage()) {
            pendingPageIndex = nextViewIndex
            loadImageAsync(queue.tail, false)
        }

        // Each pass refills the tail and prepends one earlier page. The prepended slot next to
        // head gets a DUAL_REV task when a page exists before the current one, and a RETRY_PAGE
        // task otherwise.
        var i = 0
        while (i < 2) {
            refreshQueueTail(false)

            if (isValidPage(queue.slots[queue.first].pageIndex) && queue.prependPreviousPage()) {
                if (queue.prev(queue.head) == queue.first) {
                    if (isValidPage(pageState.currentPage - 1)) {
                        addPreloadTask(
                            prevViewIndex,
                            queue.first,
                            PRELOAD_MODE_DUAL_REV
                        )
                    } else {
                        addPreloadTask(
                            prevViewIndex,
                            queue.first,
                            PRELOAD_MODE_RETRY_PAGE
                        )
                    }
                }
                loadImageAsync(queue.first, false)
            }
            i++
        }
    }

    /**
     * Rebuilds the whole-page display. All three views get RETRY_PAGE tasks, and the current view
     * is made current before its task is recorded.
     */
    fun onSinglePageBackward(
        imageViewIndex: Int,
        secondViewIndex: Int,
        thirdViewIndex: Int
    ) {
        val queue = imageQueue

        pageState.setLoading(true)

        preloadManager.currentSlot = imageViewIndex
        addPreloadTask(imageViewIndex, queue.head, PRELOAD_MODE_RETRY_PAGE)
        loadImageAsync(queue.head, false)

        val nextViewIndex = if (isDualMode()) secondViewIndex else thirdViewIndex
        val prevViewIndex = if (isDualMode()) thirdViewIndex else secondViewIndex

        // The next view gets a task only if a page after the tail exists and appendNextPage
        // succeeds. The task then names the newly appended tail slot.
        if (pageState.hasNextPage(queue.slots[queue.tail].pageIndex) && queue.appendNextPage()) {
            addPreloadTask(nextViewIndex, queue.tail, PRELOAD_MODE_RETRY_PAGE)
            loadImageAsync(queue.tail, false)
        }

        var i = 0
        while (i < 2) {
            refreshQueueTail(false)

            if (isValidPage(queue.slots[queue.first].pageIndex) && queue.prependPreviousPage()) {
                if (queue.prev(queue.head) == queue.first) {
                    addPreloadTask(prevViewIndex, queue.first, PRELOAD_MODE_RETRY_PAGE)
                }
                loadImageAsync(queue.first, false)
            }
            i++
        }
    }

    /**
     * Grows the queue by one page at the tail when a following page exists, then loads it with
     * refreshTail as waitFlag.
     */
    fun refreshQueueTail(refreshTail: Boolean) {
        val queue: ImageQueue = imageQueue

        val pageIndex: Int = queue.slots[queue.tail].pageIndex

        if (pageState.hasNextPage(pageIndex) && queue.appendNextPage()) {
            loadImageAsync(queue.tail, refreshTail)
        }
    }

    /**
     * Called whenever the current view has received a ready bitmap. It shows the label for
     * currentPage and clears the loading state.
     */
    fun refreshState() {
        pageState.updatePageLabel(pageState.currentPage)
        pageState.setLoading(false)
    }

    // scales both pages to a common height and draws them side by side
    fun combineDualBitmap(
        imageViewIndex: Int,
        firstIQIndex: Int,
        secondIQIndex: Int
    ) {
        // The view is recorded as a ready DUAL_FWD slot before any drawing. This means
        // isDualForward() and getPageText() treat it as a two-page spread.
        preloadManager.setSlot(imageViewIndex, firstIQIndex, PRELOAD_MODE_DUAL_FWD, true)

        val leftBitmap: Bitmap
        val rightBitmap: Bitmap
        // With rightToLeft set, the first slot's page is drawn on the right. Both slot bitmaps
        // must be loaded, since the !! throws otherwise.
        if (pageState.options.rightToLeft) {
            leftBitmap = imageQueue.slots[secondIQIndex].bitmap!!
            rightBitmap = imageQueue.slots[firstIQIndex].bitmap!!
        } else {
            leftBitmap = imageQueue.slots[firstIQIndex].bitmap!!
            rightBitmap = imageQueue.slots[secondIQIndex].bitmap!!
        }
        val screenHeight = pageState.portraitHeight
        val useRgb565 = AppConfig.getInstance().useRgb565
        // The height is the smallest of both pages and portraitHeight, so pages are only shrunk.
        // Example: 1200x1600 and 1000x1500 with height 1400 scale to 1050 and 933 (truncated),
        // giving a 1983x1400 result.
        val targetHeight = minOf(leftBitmap.height, minOf(rightBitmap.height, screenHeight))

        val target_left = Bitmap.createScaledBitmap(
            /* src = */
            leftBitmap,
            /* dstWidth = */
            (leftBitmap.width * 1.0f * targetHeight / leftBitmap.height).toInt(),
            /* dstHeight = */
            targetHeight,
            /* filter = */
            true
        )
        val target_right = Bitmap.createScaledBitmap(
            /* src = */
            rightBitmap,
            /* dstWidth = */
            (rightBitmap.width * 1.0f * targetHeight / rightBitmap.height).toInt(),
            /* dstHeight = */
            targetHeight,
            /* filter = */
            true
        )
        // RGB_565 is chosen from AppConfig; that format keeps no alpha channel.
        val combined = Bitmap.createBitmap(
            target_left.width + target_right.width,
            targetHeight,
            if (useRgb565) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(combined)

        canvas.drawBitmap(target_left, 0f, 0f, null)
        canvas.drawBitmap(target_right, target_left.width.toFloat(), 0f, null)
        postBitmap(imageViewIndex, combined)
    }

    /**
     * Shows the whole bitmap of a slot. The record is stored as ready even if that bitmap is null,
     * in which case the view is cleared.
     */
    fun postMainBitmap(
        insertionPoint: Int,
        activeIndex: Int
    ) {
        preloadManager.setSlot(
            insertionPoint,
            activeIndex,
            PRELOAD_MODE_RETRY_PAGE,
            true
        )
        postBitmap(insertionPoint, imageQueue.slots[activeIndex].bitmap)
    }

    /**
     * Shows the first half of a split slot and records the view as a ready SINGLE_FWD.
     */
    fun postAltBitmap(
        insertionPoint: Int,
        activeIndex: Int
    ) {
        preloadManager.setSlot(insertionPoint, activeIndex, PRELOAD_MODE_SINGLE_FWD, true)
        postBitmap(insertionPoint, imageQueue.slots[activeIndex].firstHalf)
    }

    /**
     * Returns rightToLeft. Callers use it to decide which neighbour view holds the following pages
     * and which half of a wide page comes first.
     */
    fun isDualMode(): Boolean {
        return pageState.options.rightToLeft
    }

    /**
     * Shows the second half of a split slot and records the view as a ready SINGLE_BWD.
     */
    fun postThirdBitmap(
        insertionPoint: Int,
        activeIndex: Int
    ) {
        preloadManager.setSlot(insertionPoint, activeIndex, PRELOAD_MODE_SINGLE_BWD, true)
        postBitmap(insertionPoint, imageQueue.slots[activeIndex].secondHalf)
    }

    /**
     * Records what the view is waiting for, with the ready flag false, so checkPreloadReady
     * returns false for it until a ready record replaces it.
     */
    fun addPreloadTask(
        insertionPoint: Int,
        activeIndex: Int,
        pageMode: Int
    ) {
        preloadManager.setSlot(insertionPoint, activeIndex, pageMode, false)
    }

    fun loadImageAsync(
        imageQueueIndex: Int, waitFlag: Boolean
    ) {
        val queue = imageQueue
        // Each load gets its own Job and scope, stored in the slot. Cancelling that job stops only
        // this load.
        val job = Job()
        queue.slots[imageQueueIndex].job = job
        // The coroutine starts on Main. loadImage itself moves decoding to IO and splitting to
        // Default, so the slot fields are written back on Main. PreloadStepJob then posts the
        // loaded page to the view waiting for it.
        CoroutineScope(job).launch(Dispatchers.Main) {
            PreloadStepJob(this@PicActivityModel, imageQueueIndex, waitFlag, queue).run()
        }
    }

    /**
     * Only page indexes above 0 pass, so page 0 never counts here. Callers use this to ask whether
     * an earlier page exists or whether the first slot may prepend another.
     */
    fun isValidPage(index: Int): Boolean {
        return index > 0
    }

    fun isSingleForward(): Boolean {
        return preloadManager.isCurrentSingleForward()
    }

    fun isSingleBackward(): Boolean {
        return preloadManager.isCurrentSingleBackward()
    }

    /**
     * Reads the mode of the current view's record, and is false when that view has no record yet.
     */
    fun isDualForward(): Boolean {
        val slot = preloadManager.getSlot(preloadManager.currentSlot)
        if (slot == null) {
            return false
        }
        return slot.third == PRELOAD_MODE_DUAL_FWD
    }

    fun isRetryPage(): Boolean {
        val slot = preloadManager.getSlot(preloadManager.currentSlot)
        if (slot == null) {
            return false
        }
        return slot.third == PRELOAD_MODE_RETRY_PAGE
    }

    /**
     * Rebuilds the whole-page display around head, with the head's neighbours on the next and
     * previous views. It unlocks the queue, and refreshState runs only if the head bitmap is
     * already loaded.
     */
    fun updateProgressText(viewIndexes: Triple<Int, Int, Int>) {
        imageQueue.setLocked(false)

        val queue: ImageQueue = imageQueue

        val imageViewIndex: Int = viewIndexes.first

        preloadManager.currentSlot = imageViewIndex
        preloadManager.slot0 = null
        preloadManager.slot1 = null
        preloadManager.slot2 = null

        val headIndex = queue.head

        if (queue.isQueued(headIndex)) {
            addPreloadTask(imageViewIndex, headIndex, PRELOAD_MODE_RETRY_PAGE)
        } else {
            postMainBitmap(imageViewIndex, headIndex)
            refreshState()
        }

        val leftViewIndex = if (isDualMode()) viewIndexes.second else viewIndexes.third
        val rightViewIndex = if (isDualMode()) viewIndexes.third else viewIndexes.second

        // When slotsAfterHead() is above 0, the slot after head is put in the left view. When
        // slotsBeforeHead() is above 0, the slot before head is put in the right view.
        if (queue.slotsAfterHead() > 0) {
            val succeedingIQIndex = queue.next(queue.head)
            if (!queue.isQueued(succeedingIQIndex)) {
                postMainBitmap(leftViewIndex, succeedingIQIndex)
            } else {
                addPreloadTask(leftViewIndex, succeedingIQIndex, PRELOAD_MODE_RETRY_PAGE)
            }
        }
        if (queue.slotsBeforeHead() > 0) {
            val preIQIndex = queue.prev(queue.head)
            if (!queue.isQueued(preIQIndex)) {
                postMainBitmap(rightViewIndex, preIQIndex)
            } else {
                addPreloadTask(rightViewIndex, preIQIndex, PRELOAD_MODE_RETRY_PAGE)
            }
        }

        updateAllImages(false)
    }

    /**
     * These constants are private, so the mode values are only written and compared inside this
     * class.
     */
    companion object {
        private const val TAG = "PicActivityModel"

        // modes stored by PreloadManager for each image view
        private const val PRELOAD_MODE_RETRY_PAGE = 0
        /**
         * These values are stored as the third element of each slot and compared with
         * getCurrentMode(). The order also picks the half shown: SINGLE_FWD is firstHalf and
         * SINGLE_BWD is secondHalf.
         */
        private const val PRELOAD_MODE_SINGLE_FWD = 1
        private const val PRELOAD_MODE_SINGLE_BWD = 2
        /**
         * DUAL_FWD marks a spread beginning at the recorded slot. DUAL_REV is only recorded as a
         * task for the previous view, and the turn and spread methods throw if it is ever the
         * current mode.
         */
        private const val PRELOAD_MODE_DUAL_FWD = 3
        private const val PRELOAD_MODE_DUAL_REV = 4
    }
}
