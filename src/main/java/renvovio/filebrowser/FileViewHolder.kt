/*
 * A RecyclerView holder that finds the book cell's views once, at construction, so binding never
 * searches the view tree again.
 */
package renvovio.filebrowser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretia.renvovio.R

/**
 * Views of one book cell (layout view_file): the cover, and below it the text block with the
 * reading-progress bar, the name and the size/progress info.
 */
class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = view
    /**
     * Each !! makes a layout missing one of these IDs throw at construction, not later during
     * binding.
     */
    val coverImage: ImageView = view.findViewById<ImageView>(R.id.coverImage)!!
    val coverFrame: View = view.findViewById<View>(R.id.coverFrame)!!
    val weightedView: View = view.findViewById<View>(R.id.weightedView)!!
    val nameText: TextView = view.findViewById<TextView>(R.id.nameText)!!
    val detailText: TextView = view.findViewById<TextView>(R.id.detailText)!!
}
