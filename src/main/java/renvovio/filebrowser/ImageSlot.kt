package renvovio.filebrowser

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** A row of PageAdapter: the page image inside a container that keeps the screen height until it loads. */
class ImageSlot(val container: FrameLayout, val imageView: ImageView) : RecyclerView.ViewHolder(container)
