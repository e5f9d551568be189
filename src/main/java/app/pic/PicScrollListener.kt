package app.pic

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.font.ComponentBridge
import com.selretia.renvovio.activity.PicActivity
import j0.m_2

/**
 * Scroll listener shared by two owners: with [what] == 0 it tracks the current page
 * of the picture list, otherwise it updates the thumbs of the fast scroller in [target].
 */
class PicScrollListener(
    val what: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        when (what) {
            0 -> {
                val holder = target as PicListHolder
                val activity: PicActivity = holder.activity
                val manager = holder.recyclerView.layoutManager as LinearLayoutManager
                // A value of -1 means no position. O0() is preferred and P0() is the fallback, but
                // 0 from L0() forces page 0.
                val currentPage: Int = if (manager.L0() == 0) {
                    0
                } else if (-1 != manager.O0()) {
                    manager.O0()
                } else {
                    manager.P0()
                }
                // onScrolled fires for every scrolled pixel, so the label update and toast cancel
                // run only when the page index changes. A -1 from both O0() and P0() leaves the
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
                    val toast = bridge.toast as Toast?
                    toast?.cancel()
                }
            }

            else -> {
                val scroller = target as m_2
                val horizontalOffset = view.computeHorizontalScrollOffset()
                val verticalOffset = view.computeVerticalScrollOffset()
                val minRange = scroller.a
                val verticalRange = scroller.s.computeVerticalScrollRange()
                val viewHeight = scroller.r
                // t is true only when the range exceeds r and r is at least a.
                scroller.t = verticalRange - viewHeight > 0 && viewHeight >= minRange
                val horizontalRange = scroller.s.computeHorizontalScrollRange()
                val viewWidth = scroller.q
                val needHorizontal = horizontalRange - viewWidth > 0 && viewWidth >= minRange
                scroller.u = needHorizontal
                val needVertical = scroller.t
                if (!needVertical && !needHorizontal) {
                    if (scroller.v != 0) {
                        scroller.g(0)
                    }
                } else {
                    if (needVertical) {
                        val height = viewHeight.toFloat()
                        // Thumb offset and length scale with r over the range. Example: r 1000,
                        // range 4000, offset 1000 gives l = 1500 * 1000 / 4000 = 375 and k =
                        // min(1000, 1000000 / 4000) = 250.
                        scroller.l = ((height / 2f + verticalOffset) * height / verticalRange).toInt()
                        scroller.k = Math.min(viewHeight, viewHeight * viewHeight / verticalRange)
                    }
                    if (scroller.u) {
                        val width = viewWidth.toFloat()
                        scroller.o = ((width / 2f + horizontalOffset) * width / horizontalRange).toInt()
                        scroller.n = Math.min(viewWidth, viewWidth * viewWidth / horizontalRange)
                    }
                    val state = scroller.v
                    // Only states 0 and 1 move to 1. Any other value of v is left alone.
                    if (state == 0 || state == 1) {
                        scroller.g(1)
                    }
                }
            }
        }
    }
}
