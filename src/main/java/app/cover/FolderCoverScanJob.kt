package app.cover

import config.AppConfig
import java.io.File

/**
 * 目录迷你封面扫描任务 - 扫描目录中的图片文件用于构建迷你封面集合
 */
class FolderCoverScanJob(
    private val inputFiles: Array<File>,
    private val miniCoverManager: MiniCoverManager,
    private val miniCovers: MiniCoverSet,
    private val path: String
) {

    /**
     * Sorts inputFiles in place with the reader comparator, so mini covers follow reading order.
     * Arrays with fewer than two entries are left unsorted.
     */
    suspend fun scan() {
        val fileComparator = miniCoverManager.coverManager.viewModel.sortComparator
        val dirFiles = inputFiles
        if (dirFiles.size > 1) {
            java.util.Arrays.sort(dirFiles, fileComparator)
        }

        val size = dirFiles.size
        for (index in 0 until size) {
            val file = dirFiles[index]
            val absPath = file.path
            if (!file.isDirectory) {
                // Directories and unsupported files are skipped. Decode failures do not use up a
                // slot.
                if (AppConfig.isSupported(absPath)) {
                    val coverManager = miniCoverManager.coverManager
                    val coverW = miniCoverManager.coverWidth
                    val coverH = miniCoverManager.coverHeight
                    // Call decodeCover via CoverBitmapLoader
                    val decodeResult = coverManager.coverLoader.decodeCover(absPath, coverW, coverH)

                    if (decodeResult != null) {
                        // Fill the four mini cover slots in order
                        val total = miniCovers.total
                        // total picks the next free slot, first through fourth, and the scan stops
                        // as soon as four are filled.
                        if (4 != total) {
                            when (total) {
                                0 -> miniCovers.firstBitmap = decodeResult
                                1 -> miniCovers.secondBitmap = decodeResult
                                2 -> miniCovers.thirdBitmap = decodeResult
                                3 -> miniCovers.fourthBitmap = decodeResult
                            }
                            miniCovers.total = total + 1
                        }

                        if (4 == miniCovers.total) {
                            break
                        }
                    }
                }
            }
        }

        // When no image decoded, the path is marked failed, with the set created lazily, and no set
        // is stored. Otherwise the set is stored under the path even with fewer than four covers.
        if (miniCovers.total == 0) {
            var loadFailedSet = miniCoverManager.loadFailedDirs
            if (loadFailedSet == null) {
                loadFailedSet = HashSet()
                miniCoverManager.loadFailedDirs = loadFailedSet
            }
            loadFailedSet.add(path)
        } else {
            miniCoverManager.miniCoverSets.set(path, miniCovers)
        }
    }
}
