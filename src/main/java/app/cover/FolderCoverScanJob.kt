package app.cover

import config.AppConfig
import java.io.File

/**
 * 目录迷你封面扫描任务 - 扫描目录中的图片文件用于构建迷你封面集合
 */
class FolderCoverScanJob(
    private val inputFiles: Array<File>,
    private val loader: MiniCoverManager,
    private val result: MiniCoverSet,
    private val key: String
) {

    /**
     * Sorts inputFiles in place with the reader comparator, so mini covers follow reading order.
     * Arrays with fewer than two entries are left unsorted.
     */
    suspend fun scan() {
        val fileComparator = loader.coverManager.readerState.sortComparator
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
                    val cm = loader.coverManager
                    val coverW = loader.coverWidth
                    val coverH = loader.coverHeight
                    // Call decodeCover via CoverBitmapLoader
                    val decodeResult = cm.coverLoader.decodeCover(absPath, coverW, coverH)

                    if (decodeResult != null) {
                        // Fill the four mini cover slots in order
                        val total = result.total
                        // total picks the next free slot, first through fourth, and the scan stops
                        // as soon as four are filled.
                        if (4 != total) {
                            when (total) {
                                0 -> result.firstBitmap = decodeResult
                                1 -> result.secondBitmap = decodeResult
                                2 -> result.thirdBitmap = decodeResult
                                3 -> result.fourthBitmap = decodeResult
                            }
                            result.total = total + 1
                        }

                        if (4 == result.total) {
                            break
                        }
                    }
                }
            }
        }

        // When no image decoded, the key is marked failed, with the set created lazily, and no set
        // is stored. Otherwise the set is stored under the key even with fewer than four covers.
        if (result.total == 0) {
            var loadFailedSet = loader.loadFailedDirs
            if (loadFailedSet == null) {
                loadFailedSet = HashSet()
                loader.loadFailedDirs = loadFailedSet
            }
            loadFailedSet.add(key)
        } else {
            loader.miniCoverSets.set(key, result)
        }
    }
}
