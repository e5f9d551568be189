package app.cover

/**
 * 封面加载任务 - 异步加载图片并更新缓存
 */
class CoverLoadJob(private val coverManager: CoverManager, private val path: String) {

    /**
     * A decoded bitmap goes into coverBitmaps. A null result records the path in loadFailedSet,
     * which is created on the first failure. The view waiting in loadingPaths is bound only on
     * success, but its entry is removed either way.
     */
    suspend fun run() {
        val loadingPaths = coverManager.loadingPaths
        val result = coverManager.coverLoader.loadBitmap(path)
        if (result != null) {
            coverManager.coverBitmaps[path] = result
        } else {
            var loadFailedSet = coverManager.failedPagePaths
            if (loadFailedSet == null) {
                loadFailedSet = HashSet<String>()
                this.coverManager.failedPagePaths = loadFailedSet
            }
            loadFailedSet.add(path)
        }

        loadingPaths[path]?.let {
            if (result != null) {
                coverManager.bindCover(result, it)
            }
            loadingPaths.remove(path)
        }
    }
}
