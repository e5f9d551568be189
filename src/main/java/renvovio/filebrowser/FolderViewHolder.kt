/*
 * A RecyclerView holder that resolves the folder cell's views once, when it is created. pageImage0
 * to pageImage3 are four separate mini-cover slots, which lets a binder fill them by index.
 */
package renvovio.filebrowser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretia.renvovio.R

/**
 * Views of one folder cell (layout view_folder): the folder picture, the four mini covers drawn
 * over it, and the text block with the name and the entry count.
 */
class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = view
    /**
     * Each !! makes a layout without one of these IDs fail while the holder is created, instead of
     * with a null view later during binding.
     */
    val surfaceImage: ImageView = view.findViewById<ImageView>(R.id.surfaceImage)!!
    val pageImage0: ImageView = view.findViewById<ImageView>(R.id.pageImage0)!!
    val pageImage1: ImageView = view.findViewById<ImageView>(R.id.pageImage1)!!
    val pageImage2: ImageView = view.findViewById<ImageView>(R.id.pageImage2)!!
    val pageImage3: ImageView = view.findViewById<ImageView>(R.id.pageImage3)!!
    val coverFrame: View = view.findViewById<View>(R.id.coverFrame)!!
    val nameText: TextView = view.findViewById<TextView>(R.id.nameText)!!
    val countText: TextView = view.findViewById<TextView>(R.id.countText)!!
}
