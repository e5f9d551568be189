package app.cover

/**
 * 封面加载任务 - 异步加载图片并更新缓存
 */
class CoverLoadJob(private val cache: CoverManager, private val key: String) {

    /**
     * A decoded bitmap goes into coverBitmaps. A null result records the key in loadFailedSet,
     * which is created on the first failure. The view waiting in loadingPaths is bound only on
     * success, but its entry is removed either way.
     */
    suspend fun run() {
        val loadingPaths = cache.loadingPaths
        val result = cache.coverLoader.loadBitmap(key)
        if (result != null) {
            cache.coverBitmaps[key] = result
        } else {
            var loadFailedSet = cache.failedPagePaths
            if (loadFailedSet == null) {
                loadFailedSet = HashSet<String>()
                this.cache.failedPagePaths = loadFailedSet
            }
            loadFailedSet.add(key)
        }

        loadingPaths[key]?.let {
            if (result != null) {
                cache.bindCover(result, it)
            }
            loadingPaths.remove(key)
        }
    }
}
