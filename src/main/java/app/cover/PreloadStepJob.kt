/*
 * Loads one page and posts it to the preload slot that shows it, then, if that slot is on screen,
 * settles deferred page work. run first awaits loadImage, whose Boolean is treated as a wide-page
 * flag, and then looks up the page's slot, where the slot's third value picks a single, alternate,
 * third or paired bitmap post. When no slot holds the page, in page mode 2 or 3 at orientation 2,
 * the page is tried as one half of the pair held by the slot before or after it. Only a step that
 * touched the current slot goes on to consume pendingPageIndex and pendingSecondIndex, resetting
 * each to -1, before refreshState runs.
 */
package app.cover

import queue.ImageQueue

/**
 * 预加载步骤任务 - 预加载分块布局页面
 */
class PreloadStepJob(private val preloader: PicActivityModel, private val position: Int, private val forward: Boolean, private val queue: ImageQueue) {

    suspend fun run() {
        // isWide is true for a wide page, and every branch below treats it like a landscape page
        // that is shown alone.
        val isWide = preloader.loadImage(position, forward)
        val viewModel = preloader.pageState
        val preloadManager = preloader.preloadManager
        // A slot is a triple: first is a flag, second is the page index it shows, and third is its
        // layout code. The result is null when no slot holds position.
        val targetSlot = preloadManager.findSlotByIndex(position)
        var finish = false

        if (targetSlot != null) {
            val index = preloadManager.indexOfSlot(targetSlot)

            // Code 0 always posts the main bitmap. Codes 1 and 2 send a wide page to the alternate
            // or third bitmap and otherwise post the main one.
            when (targetSlot.third) {
                2 -> {
                    if (isWide) {
                        preloader.postThirdBitmap(index, position)
                    } else {
                        preloader.postMainBitmap(index, position)
                    }
                }
                0 -> {
                    preloader.postMainBitmap(index, position)
                }
                1 -> {
                    if (isWide) {
                        preloader.postAltBitmap(index, position)
                    } else {
                        preloader.postMainBitmap(index, position)
                    }
                }
                // With a false result and a page that is not landscape, the page is paired with
                // the page after it (a DUAL_FWD spread is keyed to its first page, as in
                // preloadNextNeighbour). Case 4 uses the page before it. A landscape neighbour is
                // shown alone. A full neighbour sets finish, which skips the refresh steps below.
                3 -> {
                    if (isWide || preloader.isLandscapeItem(queue, position)) {
                        preloader.postMainBitmap(index, position)
                    } else {
                        val neighbourIndex = queue.next(position)
                        if (!queue.isQueued(neighbourIndex)) {
                            if (preloader.isLandscapeItem(queue, neighbourIndex)) {
                                preloader.postMainBitmap(index, position)
                            } else {
                                preloader.combineDualBitmap(index, position, neighbourIndex)
                            }
                        } else {
                            finish = true
                        }
                    }
                }
                4 -> {
                    if (isWide || preloader.isLandscapeItem(queue, position)) {
                        preloader.postMainBitmap(index, position)
                    } else {
                        val neighbourIndex = queue.prev(position)
                        if (!queue.isQueued(neighbourIndex)) {
                            if (preloader.isLandscapeItem(queue, neighbourIndex)) {
                                preloader.postMainBitmap(index, position)
                            } else {
                                preloader.combineDualBitmap(index, neighbourIndex, position)
                            }
                        } else {
                            finish = true
                        }
                    }
                }
            }

            // Steps for slots that are not current stop after posting, so only the on-screen slot
            // triggers the refresh steps below.
            if (index != preloadManager.currentSlot || finish) {
                return
            }
        } else {
            // With no slot for position, the step continues only in page mode 2 or 3 at
            // orientation 2. The page may then belong to a pair held by the slot of the page
            // before it (DUAL_FWD, here "next slot") or after it (DUAL_REV, "previous slot").
            if (2 != viewModel.options.pageMode && 3 != viewModel.options.pageMode || 2 != viewModel.orientation) {
                return
            }

            val imageQueue = preloader.imageQueue
            // For example, with position 7, nextIndex is the page before 7 in the queue. If that
            // page's slot is a type-3 pair whose first flag is false, page 7 is its second half.
            val nextIndex = imageQueue.prev(position)
            val nextSlot = preloadManager.findSlotByIndex(nextIndex)
            // Set when the next slot was filled and is the current one; the previous slot is then skipped
            var nextAtCurrentSlot = false
            if (nextSlot != null && !nextSlot.first && 3 == nextSlot.third) {
                val nextSlotIndex = preloadManager.indexOfSlot(nextSlot)
                // A wide page cannot be paired, so the neighbour is shown alone, or, if it is
                // still queued, it is scheduled with addPreloadTask instead.
                if (isWide || preloader.isLandscapeItem(imageQueue, position)) {
                    if (!imageQueue.isQueued(nextIndex)) {
                        preloader.postMainBitmap(nextSlotIndex, nextIndex)
                        nextAtCurrentSlot = nextSlotIndex == preloadManager.currentSlot
                    } else {
                        preloader.addPreloadTask(nextSlotIndex, nextIndex, 0)
                    }
                } else if (!imageQueue.isQueued(nextIndex)) {
                    if (preloader.isLandscapeItem(imageQueue, nextIndex)) {
                        preloader.postMainBitmap(nextSlotIndex, nextIndex)
                    } else {
                        preloader.combineDualBitmap(nextSlotIndex, nextIndex, position)
                    }
                    nextAtCurrentSlot = nextSlotIndex == preloadManager.currentSlot
                }
            }

            if (!nextAtCurrentSlot) {
                // The mirrored check uses the page after position, whose slot must be a type-4
                // pair whose first flag is false.
                val prevIndex = imageQueue.next(position)
                val prevSlot = preloadManager.findSlotByIndex(prevIndex)
                if (prevSlot == null || prevSlot.first || 4 != prevSlot.third) {
                    return
                }
                val prevSlotIndex = preloadManager.indexOfSlot(prevSlot)
                if (isWide || preloader.isLandscapeItem(imageQueue, position)) {
                    if (imageQueue.isQueued(prevIndex)) {
                        preloader.addPreloadTask(prevSlotIndex, prevIndex, 0)
                        return
                    }
                    preloader.postMainBitmap(prevSlotIndex, prevIndex)
                } else {
                    if (imageQueue.isQueued(prevIndex)) {
                        return
                    }
                    if (preloader.isLandscapeItem(imageQueue, prevIndex)) {
                        preloader.postMainBitmap(prevSlotIndex, prevIndex)
                    } else {
                        // Here position is the earlier page, so it comes first, matching the order
                        // used in case 4.
                        preloader.combineDualBitmap(prevSlotIndex, position, prevIndex)
                    }
                }
                // As above, the refresh steps run only when the filled pair slot is the current
                // one.
                if (prevSlotIndex != preloadManager.currentSlot) {
                    return
                }
            }
        }

        // 一般的单页模式刷新一下图片，有可能绑定上
        if (preloader.isDualForward()) {
            // In dual-forward mode, the extra refresh runs only when the current slot shows the
            // page right after the queue head.
            val slot = preloadManager.getSlot(preloadManager.currentSlot)
            val pageIndex = slot?.second
            val afterHeadIndex = queue.next(queue.head)

            if (pageIndex != null && pageIndex == afterHeadIndex) {
                preloader.supplementaryBackInnerDataRefresh()
            }
        }

        // A value of -1 means no pending page. Otherwise the page gets either a null post or a
        // mode-based preload, and it is then cleared so it is handled only once.
        if (-1 != preloader.pendingPageIndex) {
            // For right-to-left, a null post needs three things: the current page is unreadable,
            // or it is not a retry page and not single-forward; it is not single-backward; and
            // there is no page after currentPage + 1, or the mode is not dual-forward. The
            // left-to-right half swaps the single-forward and single-backward checks.
            if (viewModel.options.rightToLeft &&
                (!viewModel.isCurrentPageReadable() || !preloader.isRetryPage() && !preloader.isSingleForward()) &&
                !preloader.isSingleBackward() &&
                (!viewModel.hasNextPage(viewModel.currentPage + 1) || !preloader.isDualForward()) ||
                !viewModel.options.rightToLeft &&
                (!viewModel.isCurrentPageReadable() || !preloader.isRetryPage() && !preloader.isSingleBackward()) &&
                !preloader.isSingleForward() &&
                (!viewModel.hasNextPage(viewModel.currentPage + 1) || !preloader.isDualForward())) {
                preloader.postBitmap(preloader.pendingPageIndex, null)
            } else {
                preloader.preloadNextByMode(preloader.pendingPageIndex)
            }
            preloader.pendingPageIndex = -1
        }

        if (-1 != preloader.pendingSecondIndex) {
            // A null post needs no previous page, plus both mode checks on the single-forward,
            // single-backward and dual flags; otherwise the page is preloaded backwards by mode.
            if (!viewModel.hasPreviousPage() &&
                (!preloader.isSingleForward() || !preloader.isDualMode()) &&
                (!preloader.isSingleBackward() || preloader.isDualMode())) {
                preloader.postBitmap(preloader.pendingSecondIndex, null)
            } else {
                preloader.preloadPrevByMode(preloader.pendingSecondIndex)
            }
            preloader.pendingSecondIndex = -1
        }
        // refreshState runs last, after both pending indices have been reset.
        preloader.refreshState()
    }
}
