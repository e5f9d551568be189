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
    val readerContext: BookshelfViewModel,
    val activity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val files = ArrayList<File>()

    override fun getItemCount(): Int = files.size

    override fun getItemViewType(position: Int): Int =
        if (files[position].isDirectory) VIEW_TYPE_FOLDER else VIEW_TYPE_FILE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = files[position]
        val viewType = getItemViewType(position)
        val appContext: Context = activity
        val settings = readerContext.appearanceSettings

        when (viewType) {
            VIEW_TYPE_FILE -> {
                val fileHolder = holder as FileViewHolder
                val coverFrame = fileHolder.coverFrame
                val itemView = fileHolder.root
                if (settings.showTextBlock) {
                    val sizeIndicator = fileHolder.weightedView
                    val titleText = fileHolder.nameText
                    val sizeText = fileHolder.detailText
                    val layoutParams = coverFrame.layoutParams
                    layoutParams.height = AppCompatUtils.dpToPx(settings.textBlockHeight.toFloat(), appContext)
                    coverFrame.layoutParams = layoutParams
                    coverFrame.visibility = View.VISIBLE
                    if (settings.showProgress) {
                        sizeIndicator.visibility = View.VISIBLE
                    } else {
                        sizeIndicator.visibility = View.GONE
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
                    val sizeValue = if (fileLength > 0L) file.length() / 1000000 else 0L
                    val filePath = file.path
                    val exportInfo = AppConfig.getStore().readString(filePath)
                    var sizeLabel: String
                    if (sizeValue < 1000L) {
                        sizeLabel = sizeValue.toString() + "M"
                    } else {
                        val helper = sizeValue.toFloat() / 1000.0f
                        sizeLabel = String.format(Locale.ROOT, "%.2f", *arrayOf(helper)) + "G"
                    }
                    // A saved progress record adds its page part to the label and sizes the progress bar
                    var weight: Float
                    if (exportInfo != null) {
                        if (exportInfo.length <= 0 || !exportInfo[0].equals(
                                '0',
                                false
                            )
                        ) {
                            val separator = exportInfo.split(*charArrayOf('|')).toTypedArray()
                            val segment = separator.get(0)
                            if ("" != sizeLabel) {
                                sizeLabel = "$sizeLabel $segment"
                                val segments =
                                    segment.split(*charArrayOf('/')).toTypedArray()
                                if (segments.size == 2) {
                                    val segment0 = segments[0]
                                    val segment1 = segments[1]
                                    val fraction =
                                        segment0.toFloat() / segment1.toFloat()
                                    weight = (fraction * 100.0f).roundToInt() / 100.0f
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
                                    val segment01 = segments2[0]
                                    val segment11 = segments2[1]
                                    val fraction2 =
                                        segment01.toFloat() / segment11.toFloat()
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
                        weight = 0.0f
                        applyWeight(fileHolder, weight)
                    }
                    sizeText.text = sizeLabel
                    if (!settings.showExtension) {
                        val textContent = file.name
                        val dotIndex = textContent.length
                        if (dotIndex > 1) {
                            var foundIndex: Int
                            var done: Boolean
                            foundIndex = dotIndex - 1
                            done = false
                            while (true) {
                                if (done || foundIndex < 0) {
                                    break
                                }
                                if (textContent[foundIndex] == '.') {
                                    done = true
                                } else {
                                    --foundIndex
                                }
                            }
                            if (done) {
                                val cleanName = textContent.substring(0, foundIndex)
                                titleText.text = cleanName
                            } else {
                                titleText.text = textContent
                            }
                        } else {
                            titleText.text = textContent
                        }
                    } else {
                        titleText.text = file.name
                    }
                } else {
                    coverFrame.visibility = View.GONE
                }
                val coverView = fileHolder.coverImage
                itemView.tag = VIEW_TYPE_FILE
                val fileName = file.name
                val ext = AppCompatUtils.getFileExtension(fileName).lowercase(Locale.ROOT)
                if (AppConfig.isBookExtension(ext)) {
                    val manager = readerContext.coverManager
                    val pathKey = file.path
                    val loader = manager.coverBitmaps[pathKey]
                    if (loader != null) {
                        manager.coverLoader.showCover(
                            loader,
                            coverView,
                            manager.coverWidth,
                            manager.coverHeight
                        )
                    } else {
                        manager.loadingPaths.put(pathKey, coverView)
                    }
                } else {
                    coverView.scaleType = ImageView.ScaleType.FIT_CENTER
                    coverView.setImageResource(R.drawable.load_failed)
                }
                itemView.setOnClickListener(
                    FileClickListener(
                        this,
                        file,
                        fileHolder,
                        1
                    )
                )
                itemView.setOnLongClickListener(FileLongClickListener(this, file))
            }

            VIEW_TYPE_FOLDER -> {
                val folderHolder = holder as FolderViewHolder
                val coverFrame = folderHolder.coverFrame
                val itemView = folderHolder.root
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
                folderHolder.pageImage0.setImageBitmap(null as android.graphics.Bitmap?)
                folderHolder.pageImage1.setImageBitmap(null as android.graphics.Bitmap?)
                folderHolder.pageImage2.setImageBitmap(null as android.graphics.Bitmap?)
                folderHolder.pageImage3.setImageBitmap(null as android.graphics.Bitmap?)
                folderHolder.nameText.text = file.name
                val builder = StringBuilder()
                val dirFiles = file.listFiles()
                if (dirFiles != null) {
                    builder.append(dirFiles.size)
                }
                builder.append(appContext.getString(R.string.pic_size))
                folderHolder.countText.text = builder.toString()
                val dirPath = file.path
                val miniManager = readerContext.coverManager.miniCoverManager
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

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val holderType = holder.itemViewType
        if (holderType != VIEW_TYPE_FILE) {
            if (holderType == VIEW_TYPE_FOLDER && holder is FolderViewHolder) {
                val folderViews = holder
                folderViews.pageImage0.setImageBitmap(null as android.graphics.Bitmap?)
                folderViews.pageImage1.setImageBitmap(null as android.graphics.Bitmap?)
                folderViews.pageImage2.setImageBitmap(null as android.graphics.Bitmap?)
                folderViews.pageImage3.setImageBitmap(null as android.graphics.Bitmap?)
                return
            }
        } else if (holder is FileViewHolder) {
            val fileViews = holder
            fileViews.coverImage.setImageBitmap(null as android.graphics.Bitmap?)
        }
    }

    companion object {
        private const val VIEW_TYPE_FILE = 1280
        private const val VIEW_TYPE_FOLDER = 1281

        // Sizes the progress indicator to the given fraction of the row; 1 or more fills it
        @JvmStatic
        fun applyWeight(holder: FileViewHolder, weight: Float) {
            val indicator = holder.weightedView
            if (1.0f > weight) {
                val params = indicator.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentWidth = weight
                params.width = 0
                indicator.layoutParams = params
            } else {
                val params = indicator.layoutParams as ConstraintLayout.LayoutParams
                params.width = -1
                indicator.layoutParams = params
            }
        }
    }
}
