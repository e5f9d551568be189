package app.pic

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.font.ComponentBridge
import com.selretia.renvovio.activity.PicActivity

/**
 * Scroll listener of the picture list: with [kind] == 0 it tracks the current page of the
 * PicScrollController in [target].
 */
class PicScrollListener(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                val controller = target as PicScrollController
                val activity: PicActivity = controller.activity
                val manager = controller.recyclerView.layoutManager as LinearLayoutManager
                // A value of -1 means no position. The last completely visible page is preferred and
                // the last visible one is the fallback, but a completely visible first page forces page 0.
                val currentPage: Int = if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    0
                } else if (-1 != manager.findLastCompletelyVisibleItemPosition()) {
                    manager.findLastCompletelyVisibleItemPosition()
                } else {
                    manager.findLastVisibleItemPosition()
                }
                // onScrolled fires for every scrolled pixel, so the label update and toast cancel
                // run only when the page index changes. A -1 from both fallbacks leaves the
                // page as it was.
                if (-1 != currentPage && activity.viewModel.currentPage != currentPage) {
                    activity.viewModel.currentPage = currentPage
                    val viewModel = activity.viewModel
                    viewModel.updatePageLabel(viewModel.currentPage)
                    if (ComponentBridge.instance == null) {
                        ComponentBridge.instance = ComponentBridge(2, false)
                    }
                    val bridge = ComponentBridge.instance!!
                    // Drop the toast that may still be showing
                    val toast = bridge.target as Toast?
                    toast?.cancel()
                }
            }

            else -> {
            }
        }
    }
}
