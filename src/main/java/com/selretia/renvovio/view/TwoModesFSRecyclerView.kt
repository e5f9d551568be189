/*
 * Shows a fast-scrollable grid as numbered pages for e-ink use, keeping currentPage, maxPage and
 * perPageCount and reporting changes to a PageListener. The first layout that gets a usable
 * perPageCount from the listener works out the page count and the page holding the last visible
 * item, then turns the fast scroller on only when there are more than two pages. goToNextPage and
 * goToPreviousPage scroll the grid first and then move the counter through scrollByPages, which
 * notifies the listener. In e-ink mode this view takes touch moves past the touch slop away from
 * its child views. Otherwise the parent class decides.
 */
package com.selretia.renvovio.view

import fastscroll.FastScrollableRecyclerView
import listener.PageListener
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import kotlin.math.abs

/**
 * FSRecyclerView => eink fast mode (scroll by pages)
 * */
class TwoModesFSRecyclerView(context: Context, attrs: AttributeSet?) : FastScrollableRecyclerView(context, attrs) {

    /**
     * When false, all touch interception is left to the parent class.
     */
    private var eInkMode = true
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
    /**
     * This page number starts at 1 and changes only in initPageIndicator and scrollByPages.
     */
    var currentPage = 1
    var maxPage = 1
        private set
    /**
     * 每页最大的Item数量
     */
    var perPageCount = 0
        private set

    /**
     * Call setListener before the first layout: onLayout reaches this listener through
     * initPageIndicator, and reading an unset lateinit throws.
     */
    private lateinit var listener: PageListener

    fun setListener(l: PageListener) {
        listener = l
    }

    fun setIsEInkMode(eInkMode: Boolean) {
        this.eInkMode = eInkMode
    }

    /**
     * 初始化和更新[currentPage]、[maxPage]和[perPageCount]
     *
     * @return 返回[perPageCount]是否是有效值
     */
    fun initPageIndicator(): Boolean {

        // Reset first so that too few items, or an invalid perPageCount, reports a single page.
        maxPage = 1
        perPageCount = listener.perPageCount()
        Log.e("TwoModesRecyclerView", "perPageCount:$perPageCount")

        // computeCurrentPage and maxPage divide by perPageCount, so they only run when at least
        // one item fits per page.
        if(perPageCount>=1){currentPage = computeCurrentPage()}

        // The short-circuit leaves the adapter untouched when perPageCount is invalid; otherwise
        // an adapter must be set, or !! throws.
        if (perPageCount >= 1 && adapter!!.itemCount > perPageCount) {

            // Ceiling division: 25 items at 10 per page give 24/10+1 = 3 pages, and 20 items give
            // 19/10+1 = 2.
            maxPage = (adapter!!.itemCount -1)/perPageCount + 1

            listener.onPageChanged()
        }else{
            listener.onNoPages()
        }

        return perPageCount>=1
    }

    fun computeCurrentPage(): Int {
        val layoutManager = layoutManager as GridLayoutManager

        // The page comes from the last visible item: with items 5 to 14 shown at 10 per page it is
        // 14/10+1 = 2. When nothing is laid out, the old value is kept.
        val layoutPt = layoutManager.findLastVisibleItemPosition()
        return if(-1!=layoutPt) {
            (layoutPt / perPageCount) + 1 }else {currentPage}
    }

    /**
     * 拦截触摸事件
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (false == eInkMode) {
            return super.onInterceptTouchEvent(event)
        } else {
            // A move beyond the slop returns true and takes the gesture from the children. DOWN
            // only records the start and falls through to false, and any other action returns
            // false at once.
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
     * 滚动到下一页
     */
     fun goToNextPage() {
        val layoutManager = layoutManager as GridLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        if (-1 == firstVisibleItemPosition || -1 == lastVisibleItemPosition) {
            return
        }

        // Puts the item just after the last visible one at the top, then advances the counter by
        // one page.
        val nextPagePosition = lastVisibleItemPosition + 1
        // At the end of the list nothing scrolls; the listener is told the last page was reached
        // instead.
        if (nextPagePosition <= (adapter?.itemCount?:0) - 1) {
            (this.layoutManager as GridLayoutManager).scrollToPositionWithOffset(nextPagePosition, 0)
            scrollByPages(1)
        } else {
            listener.onLastPage()
        }
    }

    /**
     * 滚动到上一页
     */
     fun goToPreviousPage() {
        val layoutManager = layoutManager as GridLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()


        if (-1 == firstVisibleItemPosition || -1 == lastVisibleItemPosition) {
            return
        }

        if (currentPage >= 2) {
            // This is the first item of the previous page: on page 3 at 10 per page it is item 10.
            // scrollToPosition only brings it into view and does not pin it to the top.
            val prevPagePosition = (currentPage - 2) * perPageCount

            scrollToPosition(prevPagePosition)

            scrollByPages(-1)

        } else {
            listener.onFirstPage()
        }
    }
    /**
     * 滚动页码
     */
    fun scrollByPages(pageCount: Int) {
        // With a single page the counter never moves. A target outside 1..maxPage is ignored and
        // the listener is not notified.
        if (maxPage <= 1) {
            return
        }

        val index = currentPage + pageCount

        if (index <= maxPage && index >= 1) {
            currentPage = index
            listener.onPageChanged()
        }
    }

    /**
     * 布局变更时
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Tried on every layout until the listener gives a usable perPageCount; after that, later
        // layouts never recompute the pages.
        if (!pageIndicatorInitialized){
            Log.e(
                "TwoModesRecyclerView",
                "   onLayout. !isPageIndicatorInitialized"
            )
            if (initPageIndicator()) {
                Log.e("TwoModesRecyclerView", "initPageIndicator finish.")
                pageIndicatorInitialized = true
                // Fast scroll is on only when there are three or more pages.
                if(maxPage > 2) setFastScrollEnabled(true) else setFastScrollEnabled(false)
            }

        }
    }
}
