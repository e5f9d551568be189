/*
 * Lists files and folders in a RecyclerView grid, choosing a file row or a folder row for each
 * entry in files by whether it is a directory. Binding applies the appearance settings from the
 * view model to every row. A file row shows its size and a reading-progress bar parsed from the
 * record that AppConfig's store holds under the file path, and its cover comes from the cover
 * manager's bitmap cache. A folder row shows its entry count and mini covers from the mini-cover
 * manager. When no image is cached yet, the row's views are registered under the path for those
 * managers. Callers fill files; as with any RecyclerView adapter, each change must be followed by
 * a notify call.
 */
package renvovio.filebrowser

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.bookshelf.BookshelfViewModel
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import app.cover.CoverImageViews
import app.util.AppCompatUtils
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import http.DispatchHandler
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

class FileListAdapter(
    val host: DispatchHandler,
    val viewModel: BookshelfViewModel,
    val activity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The backing list; positions passed to every adapter method index into it directly.
     */
    val files = ArrayList<File>()

    override fun getItemCount(): Int = files.size

    /**
     * Asks the file system on every call, so a path whose type changes between creating and
     * binding would hit the wrong holder cast.
     */
    override fun getItemViewType(position: Int): Int =
        if (files[position].isDirectory) VIEW_TYPE_FOLDER else VIEW_TYPE_FILE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = files[position]
        // The holder casts below rely on this value matching the type the holder was created with.
        val viewType = getItemViewType(position)
        val appContext: Context = activity
        val settings = viewModel.appearanceSettings

        when (viewType) {
            VIEW_TYPE_FILE -> {
                val fileHolder = holder as FileViewHolder
                val coverFrame = fileHolder.coverFrame
                val itemView = fileHolder.root
                // When the text block is off, the frame is hidden and none of its labels are
                // updated for this file.
                if (settings.showTextBlock) {
                    val progressBar = fileHolder.weightedView
                    val titleText = fileHolder.nameText
                    val sizeText = fileHolder.detailText
                    val layoutParams = coverFrame.layoutParams
                    // The configured height is in dp and is converted to pixels for the layout
                    // params.
                    layoutParams.height = AppCompatUtils.dpToPx(settings.textBlockHeight.toFloat(), appContext)
                    coverFrame.layoutParams = layoutParams
                    coverFrame.visibility = View.VISIBLE
                    if (settings.showProgress) {
                        progressBar.visibility = View.VISIBLE
                    } else {
                        progressBar.visibility = View.GONE
                    }
                    if (settings.showName) {
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.nameTextSize.toFloat())
                        titleText.maxLines = settings.nameMaxLines
                        titleText.visibility = View.VISIBLE
                    } else {
                        titleText.visibility = View.GONE
                    }
                    if (settings.showInfo) {
                        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.infoTextSize.toFloat())
                        sizeText.visibility = View.VISIBLE
                    } else {
                        sizeText.visibility = View.GONE
                    }
                    val fileLength = file.length()
                    // This uses decimal megabytes with integer division, so 1,500,000 bytes gives
                    // 1 and anything under 1,000,000 bytes shows "0M".
                    val sizeInMb = if (fileLength > 0L) file.length() / 1000000 else 0L
                    val filePath = file.path
                    // The progress record is looked up by the full file path; null means nothing
                    // has been stored for this file.
                    val readingRecord = AppConfig.getStore().readString(filePath)
                    var sizeLabel: String
                    // Sizes from 1000 MB up switch to gigabytes with two decimals; for example,
                    // 2500 MB gives "2.50G". Locale.ROOT keeps the decimal point a dot.
                    if (sizeInMb < 1000L) {
                        sizeLabel = sizeInMb.toString() + "M"
                    } else {
                        val sizeInGb = sizeInMb.toFloat() / 1000.0f
                        sizeLabel = String.format(Locale.ROOT, "%.2f", *arrayOf(sizeInGb)) + "G"
                    }
                    // A saved progress record adds its page part to the label and sizes the progress bar
                    var weight: Float
                    if (readingRecord != null) {
                        // A record is parsed when it is empty or does not start with '0'. A record
                        // starting with '0' leaves the label unchanged and gives an empty bar.
                        if (readingRecord.length <= 0 || !readingRecord[0].equals(
                                '0',
                                false
                            )
                        ) {
                            // Only the part before the first '|' is used; it is expected to look
                            // like "read/total".
                            val recordParts = readingRecord.split(*charArrayOf('|')).toTypedArray()
                            val segment = recordParts.get(0)
                            if ("" != sizeLabel) {
                                // For example, "12M" with a record "30/120|..." gives the label
                                // "12M 30/120".
                                sizeLabel = "$sizeLabel $segment"
                                val segments =
                                    segment.split(*charArrayOf('/')).toTypedArray()
                                // Any segment without exactly one '/' gives an empty bar. Parts
                                // that are not numbers make toFloat throw.
                                if (segments.size == 2) {
                                    val readPages = segments[0]
                                    val totalPages = segments[1]
                                    val fraction =
                                        readPages.toFloat() / totalPages.toFloat()
                                    // The fraction is rounded to two decimals: 30/120 gives 0.25,
                                    // and 1/3 gives 0.33.
                                    weight = (fraction * 100.0f).roundToInt() / 100.0f
                                    // A stored position that rounds to zero, such as 0/120 or
                                    // 1/500, still shows a 1% sliver, so a started book can be
                                    // told apart from an unread one.
                                    if (0.0f == weight) {
                                        weight = 0.01f
                                    }
                                } else {
                                    weight = 0.0f
                                }
                                applyWeight(fileHolder, weight)
                            } else {
                                sizeLabel = segment
                                val segments2 =
                                    segment.split(*charArrayOf('/')).toTypedArray()
                                if (segments2.size == 2) {
                                    val readPages2 = segments2[0]
                                    val totalPages2 = segments2[1]
                                    val fraction2 =
                                        readPages2.toFloat() / totalPages2.toFloat()
                                    weight = (fraction2 * 100.0f).roundToInt() / 100.0f
                                    if (0.0f == weight) {
                                        weight = 0.01f
                                    }
                                } else {
                                    weight = 0.0f
                                }
                                applyWeight(fileHolder, weight)
                            }
                        } else {
                            weight = 0.0f
                            applyWeight(fileHolder, weight)
                        }
                    } else {
                        // Every branch calls applyWeight, so a recycled holder never keeps the
                        // previous file's bar width.
                        weight = 0.0f
                        applyWeight(fileHolder, weight)
                    }
                    sizeText.text = sizeLabel
                    // With extensions hidden, the name is cut at its last dot: "book.v2.zip" shows
                    // as "book.v2".
                    if (!settings.showExtension) {
                        val fullName = file.name
                        val nameLength = fullName.length
                        // Names of one character skip the scan and are shown as they are.
                        if (nameLength > 1) {
                            var dotIndex: Int
                            var found: Boolean
                            dotIndex = nameLength - 1
                            found = false
                            while (true) {
                                // The scan runs backward and stops at the first dot it meets; if
                                // it passes index 0 without finding one, found stays false and the
                                // full name is shown.
                                if (found || dotIndex < 0) {
                                    break
                                }
                                if (fullName[dotIndex] == '.') {
                                    found = true
                                } else {
                                    --dotIndex
                                }
                            }
                            if (found) {
                                val cleanName = fullName.substring(0, dotIndex)
                                titleText.text = cleanName
                            } else {
                                titleText.text = fullName
                            }
                        } else {
                            titleText.text = fullName
                        }
                    } else {
                        titleText.text = file.name
                    }
                } else {
                    coverFrame.visibility = View.GONE
                }
                val coverView = fileHolder.coverImage
                // The tag records which row type this view currently shows.
                itemView.tag = VIEW_TYPE_FILE
                val fileName = file.name
                // The extension is lowercased with Locale.ROOT, so "CBZ" and "cbz" match the same
                // way.
                val ext = AppCompatUtils.getFileExtension(fileName).lowercase(Locale.ROOT)
                if (AppConfig.isBookExtension(ext)) {
                    val manager = viewModel.coverManager
                    val pathKey = file.path
                    // The cache is keyed by the same full path that the progress record uses.
                    val bitmap = manager.coverBitmaps[pathKey]
                    if (bitmap != null) {
                        manager.coverLoader.showCover(
                            bitmap,
                            coverView,
                            manager.coverWidth,
                            manager.coverHeight
                        )
                    } else {
                        // On a cache miss, this view is registered under the path for the cover
                        // manager and its image is left as is here. onViewRecycled clears it when
                        // the holder is reused.
                        manager.loadingPaths.put(pathKey, coverView)
                    }
                } else {
                    // Files whose extension is not a book type get the fixed load_failed image,
                    // centred.
                    coverView.scaleType = ImageView.ScaleType.FIT_CENTER
                    coverView.setImageResource(R.drawable.load_failed)
                }
                // FileClickListener receives 1 for file rows and 0 for folder rows (see below),
                // together with the file and its holder.
                itemView.setOnClickListener(
                    FileClickListener(
                        this,
                        file,
                        fileHolder,
                        1
                    )
                )
                // Only file rows get a long-click listener. Folder rows use a separate view type
                // and so separate holders, so they never inherit one.
                itemView.setOnLongClickListener(FileLongClickListener(this, file))
            }

            VIEW_TYPE_FOLDER -> {
                val folderHolder = holder as FolderViewHolder
                val coverFrame = folderHolder.coverFrame
                val itemView = folderHolder.root
                // Folder rows follow the same text-block settings as file rows but have no
                // progress bar.
                if (settings.showTextBlock) {
                    val titleText = folderHolder.nameText
                    val sizeText = folderHolder.countText
                    val layoutParams = coverFrame.layoutParams
                    layoutParams.height = AppCompatUtils.dpToPx(settings.textBlockHeight.toFloat(), appContext)
                    coverFrame.layoutParams = layoutParams
                    coverFrame.visibility = View.VISIBLE
                    if (settings.showName) {
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.nameTextSize.toFloat())
                        titleText.maxLines = settings.nameMaxLines
                        titleText.visibility = View.VISIBLE
                    } else {
                        titleText.visibility = View.GONE
                    }
                    if (settings.showInfo) {
                        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.infoTextSize.toFloat())
                        sizeText.visibility = View.VISIBLE
                    } else {
                        sizeText.visibility = View.GONE
                    }
                } else {
                    coverFrame.visibility = View.GONE
                }
                val coverView = folderHolder.surfaceImage
                itemView.tag = VIEW_TYPE_FOLDER
                // The four thumbnails are cleared before any reload, so a reused holder doesn't
                // show the previous folder's pages.
                folderHolder.pageImage0.setImageBitmap(null)
                folderHolder.pageImage1.setImageBitmap(null)
                folderHolder.pageImage2.setImageBitmap(null)
                folderHolder.pageImage3.setImageBitmap(null)
                folderHolder.nameText.text = file.name
                val builder = StringBuilder()
                // listFiles returns null when the path can't be listed; the label then shows only
                // the pic_size string. The count includes every entry, subfolders too.
                val dirFiles = file.listFiles()
                if (dirFiles != null) {
                    builder.append(dirFiles.size)
                }
                builder.append(appContext.getString(R.string.pic_size))
                folderHolder.countText.text = builder.toString()
                val dirPath = file.path
                val miniManager = viewModel.coverManager.miniCoverManager
                // The mini-cover sets are keyed by the folder path, like the file covers.
                val miniSet = miniManager.miniCoverSets[dirPath]
                if (miniSet != null) {
                    miniManager.loadMiniCovers(
                        miniSet,
                        CoverImageViews(
                            coverView,
                            folderHolder.pageImage0,
                            folderHolder.pageImage1,
                            folderHolder.pageImage2,
                            folderHolder.pageImage3
                        ),
                        true
                    )
                } else {
                    // With no set yet, the folder icon is shown and all five views are registered
                    // under the path in imageHolders for the mini-cover manager.
                    coverView.scaleType = ImageView.ScaleType.FIT_CENTER
                    coverView.setImageResource(R.drawable.folder)
                    coverView.visibility = View.VISIBLE
                    val views = CoverImageViews(
                        coverView,
                        folderHolder.pageImage0,
                        folderHolder.pageImage1,
                        folderHolder.pageImage2,
                        folderHolder.pageImage3
                    )
                    miniManager.imageHolders.put(dirPath, views)
                }
                itemView.setOnClickListener(
                    FileClickListener(
                        this,
                        file,
                        folderHolder,
                        0
                    )
                )
            }

            else -> throw IllegalArgumentException(
                "viewType:" +
                    viewType
            )
        }
    }

    /**
     * Views are inflated with attachToRoot false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_FILE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_file,
                    parent,
                    false
                )
                return FileViewHolder(view)
            }

            VIEW_TYPE_FOLDER -> {
                val view2 = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_folder,
                    parent,
                    false
                )
                return FolderViewHolder(view2)
            }

            else -> throw IllegalArgumentException("viewType:" + viewType)
        }
    }

    /**
     * This releases bitmaps when a holder leaves the screen. A file row clears its cover, and a
     * folder row clears its four page thumbnails but not its surface image.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val holderType = holder.itemViewType
        if (holderType != VIEW_TYPE_FILE) {
            if (holderType == VIEW_TYPE_FOLDER && holder is FolderViewHolder) {
                holder.pageImage0.setImageBitmap(null)
                holder.pageImage1.setImageBitmap(null)
                holder.pageImage2.setImageBitmap(null)
                holder.pageImage3.setImageBitmap(null)
                return
            }
        } else if (holder is FileViewHolder) {
            holder.coverImage.setImageBitmap(null)
        }
    }

    companion object {
        /**
         * The two codes only need to be distinct from each other; both getItemViewType and
         * onCreateViewHolder dispatch on them.
         */
        private const val VIEW_TYPE_FILE = 1280
        private const val VIEW_TYPE_FOLDER = 1281

        // Sizes the progress indicator to the given fraction of the row; 1 or more fills it
        @JvmStatic
        fun applyWeight(holder: FileViewHolder, weight: Float) {
            val indicator = holder.weightedView
            // Below 1, the width is set as a share of the constraints, so 0.25 fills a quarter of
            // the row. At 1 or more, the bar spans its whole parent.
            if (1.0f > weight) {
                // The cast requires the indicator to sit inside a ConstraintLayout in both the
                // view_file and the view_folder layouts' file holder.
                val params = indicator.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentWidth = weight
                params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                indicator.layoutParams = params
            } else {
                val params = indicator.layoutParams as ConstraintLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                indicator.layoutParams = params
            }
        }
    }
}
