package app.cover

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 目录迷你封面列表任务 - 对目录文件列表创建封面扫描任务
 */
class DirCoverListJob(private val dir: File, private val loader: MiniCoverManager, private val key: String) {

    suspend fun run() {
        // listFiles returns null when dir is not a directory or cannot be read. Nothing is then
        // recorded for the key, not even a failure.
        val dirFiles = dir.listFiles()
        if (dirFiles != null) {
            val data = MiniCoverSet()
            data.remaining = -1

            withContext(Dispatchers.Default) {
                FolderCoverScanJob(dirFiles, loader, data, key).scan()
            }

            // A waiting holder is bound once after the scan and then removed, so a later request
            // starts a new job.
            val targetV = loader.imageHolders.get(key)
            if (targetV != null) {
                loader.loadMiniCovers(data, targetV, true)
                loader.imageHolders.remove(key)
            }
        }
    }
}
