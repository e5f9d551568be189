/*
 * Tracks pages for a RecyclerView with a LinearLayoutManager, taking the page size from how many
 * items are visible after a layout. In e-ink mode each layout calls updatePageIndicator. It
 * recomputes only when the adapter's item count differs from the count it last paged, and each
 * recompute sets currentPage back to 1. In e-ink mode, touch moves past the touch slop are taken
 * away from child views; otherwise the parent RecyclerView decides.
 */
package com.selretia.renvovio.view

import listener.PageChangeListener
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.roundToInt

class WeakRecyclerView2(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var eInkMode = true
    /**
     * 是否在layout时更新
     */
    private val updateOnLayout = true
    /**
     * 是否已初始化[perPageCount]
     */
    private var pageIndicatorInitialized = false
    /**
     * 触摸事件起始X坐标
     */
    private var touchStartX = 0f
    /**
     * 触摸事件起始Y坐标
     */
    private var touchStartY = 0f
    /**
     * 触摸事件最小移动距离
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var currentPage = 1
    var maxPage = 1
        private set
    /**
     * 每页最大的Item数量
     */
    private var perPageCount = 0
    /** The item count the page indicator was computed for. */
    private var pagedItemCount = -1

    fun setIsEInkMode(eInkMode: Boolean) {
        this.eInkMode = eInkMode
    }

    // The listener is not used by this view.
    fun setListener(l: PageChangeListener) {
    }

    /**
     * 初始化和更新[currentPage]、[maxPage]和[perPageCount]
     */
    fun updatePageIndicator(){
        // Computed once for each item count, so loading more items computes the pages again.
        if (pageIndicatorInitialized && adapter?.itemCount == pagedItemCount) {
            return
        }
        // Reset before the visibility check, so a pass with nothing laid out leaves one page and
        // the indicator uninitialized, to be tried again at the next layout.
        currentPage = 1
        maxPage = 1
        val layoutManager = layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (-1 == firstVisibleItemPosition || -1 == lastVisibleItemPosition) {
            return
        }
        // Counts the visible items inclusively: positions 3 to 9 give 7.
        perPageCount = lastVisibleItemPosition - firstVisibleItemPosition + 1

        if (adapter!!.itemCount > perPageCount) {

            if (adapter!!.itemCount % perPageCount != 0) {
                // Integer division plus 0.5, rounded, gives the ceiling: 25 items at 10 per page
                // give 2 + 0.5, which rounds to 3.
                maxPage = (adapter!!.itemCount / perPageCount + 0.5f).roundToInt()
            } else {
                maxPage = adapter!!.itemCount / perPageCount
            }
        }
        // perPageCount is at least 1 whenever both positions are valid, so this stores the item
        // count that the early return compares against.
        if(perPageCount>=1){pageIndicatorInitialized=true; pagedItemCount = adapter!!.itemCount}
    }


    /**
     * 拦截触摸事件
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Moves beyond touchSlop on either axis are taken from the children. DOWN falls through to
        // false, and other actions return false at once.
        if (false == eInkMode) {
            return super.onInterceptTouchEvent(event)
        } else {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.rawY
                    touchStartX = event.rawX
                }

                MotionEvent.ACTION_MOVE -> {

                    val deltaY = abs(event.rawY - touchStartY)
                    val deltaX = abs(event.rawX - touchStartX)
                    // 判断是否是滚动操作
                    if (deltaY > touchSlop || deltaX > touchSlop) {
                        return true
                    }
                }

                else -> return false
            }
        }
        return false
    }

    /**
     * 布局变更时
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // updateOnLayout is always true, so a layout updates the pages only in e-ink mode.
        if (updateOnLayout) {
            if (eInkMode) {
                updatePageIndicator()
            }
        } else {
            updatePageIndicator()
        }
    }
}
