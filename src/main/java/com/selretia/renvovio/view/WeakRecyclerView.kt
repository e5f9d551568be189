/*
 * Replaces RecyclerView's touch interception with a slop test, and on each layout works out paging
 * data for a ComicReaderFragment attached as listener. onInterceptTouchEvent records the raw point
 * on DOWN and claims the gesture once a MOVE strays past the system touch slop on either axis.
 * While the fragment's pageTurning is false, onLayout reads the grid's visible range, computes the
 * page stride, page count and current page, then updates or hides the activity's page indicator.
 * It then sets pageTurning, so later layouts skip the work while the flag stays true. Nothing is
 * computed until setListener has supplied a ComicReaderFragment.
 */
package com.selretia.renvovio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretia.renvovio.activity.MainActivity
import kotlin.math.abs
import kotlin.math.roundToInt
import app.edge.PageListener
import reader.ui.ComicReaderFragment
import app.util.AppCompatUtils

class WeakRecyclerView : RecyclerView {
    /**
     * Scaled touch slop from ViewConfiguration, in pixels; a move must exceed it before the view
     * intercepts.
     */
    @JvmField
    val touchSlop: Int
    @JvmField
    var lastTouchY = 0f
    @JvmField
    var lastTouchX = 0f
    /**
     * Must be a ComicReaderFragment when set, because onLayout casts it without checking.
     */
    @JvmField
    var listener: PageListener? = null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }
    /**
     * super is not called, so RecyclerView's own interception is bypassed. DOWN returns false so
     * children still receive the press; with a slop of 8, a MOVE 9 px away returns true and the
     * rest of the gesture goes to this view.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // 记录按下时的触摸点
            lastTouchY = ev.rawY
            lastTouchX = ev.rawX
        } else if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {
            // 计算移动距离的变化量
            val dy = abs(ev.rawY - lastTouchY)
            val dx = abs(ev.rawX - lastTouchX)
            // 如果移动距离超过了阈值，则拦截事件
            if (dy > touchSlop || dx > touchSlop) {
                return true
            }
        }
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val pageListener = listener
        if (pageListener != null) {
            val fragment = pageListener as ComicReaderFragment
            // pageTurning guards the whole computation; while it stays true, layouts do nothing
            // here.
            if (!fragment.pageTurning) {
                AppCompatUtils.logError("onLayoutFinish", "initPageIndicator")
                // These defaults stand when the list is empty or only the first page is in view.
                fragment.currentPage = 1
                fragment.pageCount = 1

                // 计算页面按钮
                val layoutManager: LinearLayoutManager =
                    fragment.weakRecyclerView.layoutManager as GridLayoutManager
                val firstVisible =
                    layoutManager.findFirstVisibleItemPosition()
                val lastVisible: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                // A query returns -1 when nothing, or nothing fully, is visible; the indicator is
                // hidden and pageTurning stays false, so the next layout tries again.
                if (-1 == firstVisible || -1 == lastVisible) {
                    val activity = fragment.requireActivity() as MainActivity
                    activity.binding.pageIndicator.visibility = View.INVISIBLE
                    activity.resetPageButtonColors()
                    return
                }
                val columnCount: Int =
                    fragment.getBookshelfViewModel().getColumnCount()
                AppCompatUtils.logError("initPageIndicator", "listCnt:$columnCount")
                // 每页条目数：可见条目补齐到整行
                val next = lastVisible + 1
                val remainder = next % columnCount
                // With 3 columns, firstVisible 0 and lastVisible 7: next=8 and remainder=2, so
                // stride = 3+7-2-0+1 = 9. The 8 visible items are padded to three full rows.
                fragment.pageStride =
                    (if (remainder == 0) lastVisible - firstVisible else columnCount + lastVisible - remainder - firstVisible) + 1
                AppCompatUtils.logError("initPageIndicator", "f:$firstVisible")
                AppCompatUtils.logError("initPageIndicator", "l:$lastVisible")
                AppCompatUtils.logError("initPageIndicator", "perPageCount:" + fragment.pageStride)
                val itemCount =
                    fragment.weakRecyclerView.adapter!!.itemCount
                // 输出项的数量
                AppCompatUtils.logError("initPageIndicator", "itemCount:$itemCount")
                if (itemCount != 0) {
                    val perPageCount: Int = fragment.pageStride
                    val remainCount = itemCount % perPageCount
                    // Integer division, then +0.5 and rounding, gives the ceiling for a partial
                    // page: 20 items with stride 9 give 20/9=2, and 2.5 rounds to 3 pages.
                    fragment.pageCount =
                        if (remainCount == 0) itemCount / perPageCount else
                            (itemCount / perPageCount + 0.5f).roundToInt()
                    AppCompatUtils.logError("initPageIndicator", "maxPage:" + fragment.pageCount)
                }
                // A first visible item of 0 keeps currentPage at 1; seeing the last item means the
                // last page.
                if (firstVisible != 0) {
                    val current: Int
                    if (next == itemCount) {
                        current = fragment.pageCount
                    } else {
                        val perPageCount = fragment.pageStride
                        if (next % perPageCount != 0) {
                            // Same ceiling trick, stepped back once if it reaches pageCount: with
                            // stride 9, 20 items and last visible 16, next is 17, 1.5 rounds to 2,
                            // which is below 3 and stays.
                            var page = (next / perPageCount + 0.5f).roundToInt()
                            if (fragment.pageCount == page) {
                                page--
                            }
                            current = page
                        } else {
                            current = next / perPageCount
                        }
                    }
                    fragment.currentPage = current
                    AppCompatUtils.logError("initPageIndicator", "currentPage:" + fragment.currentPage)
                }

                if (fragment.pageCount > 1) {
                    // 还有更多页面
                    fragment.updatePageIndicator()
                } else {
                    // 只有一页，隐藏按钮
                    val activity = fragment.requireActivity() as MainActivity
                    activity.binding.pageIndicator.visibility = View.INVISIBLE
                    activity.resetPageButtonColors()
                }

                // itemHeight and itemMargin only feed the log line; the -1 check above ensures a
                // child exists for getChildAt(0).
                if (fragment.pageStride >= 1) {
                    // 获取一个条目的高度
                    val itemHeight = (fragment.weakRecyclerView.getChildAt(0)).height
                    val itemMargin = AppCompatUtils.dpToPx(4f, fragment.requireContext())
                    AppCompatUtils.logError(
                        "CheckTrueHeight",
                        "  weakRecyclerView:" + fragment.weakRecyclerView.height
                                + " \nitem h:" + itemHeight + " m4:" + itemMargin
                    )
                    // Set before handlePageNavigation(-1), so any layout pass that call causes
                    // skips this block.
                    fragment.pageTurning = true
                    (fragment.requireActivity() as MainActivity).handlePageNavigation(-1)
                }
            }
        }
    }

    fun setListener(listener: PageListener) {
        this.listener = listener
    }
}
