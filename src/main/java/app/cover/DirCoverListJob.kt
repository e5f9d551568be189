package app.cover

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 目录迷你封面列表任务 - 对目录文件列表创建封面扫描任务
 */
class DirCoverListJob(private val dir: File, private val miniCoverManager: MiniCoverManager, private val path: String) {

    suspend fun run() {
        // listFiles returns null when dir is not a directory or cannot be read. Nothing is then
        // recorded for the path, not even a failure.
        val dirFiles = dir.listFiles()
        if (dirFiles != null) {
            val miniCovers = MiniCoverSet()
            miniCovers.remaining = -1

            withContext(Dispatchers.Default) {
                FolderCoverScanJob(dirFiles, miniCoverManager, miniCovers, path).scan()
            }

            // A waiting holder is bound once after the scan and then removed, so a later request
            // starts a new job.
            val imageViews = miniCoverManager.imageHolders.get(path)
            if (imageViews != null) {
                miniCoverManager.loadMiniCovers(miniCovers, imageViews, true)
                miniCoverManager.imageHolders.remove(path)
            }
        }
    }
}
