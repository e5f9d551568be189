/*
 * Lays out three full-width children side by side and pages between them by scrolling the group's
 * content instead of moving the children. A turn either jumps at once through turnToPrevious or
 * turnToNext, or is animated with the Scroller via animateScroll, and computeScroll applies the
 * recorded turn when the animation ends. Each turn calls layoutPrevious or layoutNext, which
 * rotate the slot values and move the child that fell off one side three widths over, then hand
 * the resulting index pair to the listener. Only the immediate turns update pageAnchor.
 */
package com.selretia.renvovio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import com.selretia.renvovio.activity.PicActivity2
import viewer.PageTurnListener
import viewer.ThreeImagesLayoutParams

/**
 * Pages through three children and moves the one that leaves the screen to the other side.
 * Slots: 0 is the page shown, 1 the page on the left, 2 the page on the right.
 */
class ThreeImagesViewer(context: Context, attributeSet: AttributeSet?)
    : ViewGroup(context, attributeSet) {
    /**
     * Set once the first layout has given children 0 and 2 their side slots; from then on onLayout
     * places every child at its stored offset, so rotations made by layoutPrevious and layoutNext
     * survive later layouts.
     */
    private var leftPlaced = false
    private var rightPlaced = false
    private var animaTime = 800
    var listener: PageTurnListener? = null
    /**
     * -1 means no turn, 0 a turn to the previous page and 1 a turn to the next; computeScroll
     * reads it once the animation has finished.
     */
    var pendingTurn = -1
    /**
     * The scrollX at which the shown page fills the view; each immediate turn moves it by one
     * measured width.
     */
    var pageAnchor = 0
    private var minSlop = 0
    val scroller = Scroller(getContext())

    fun setTurnToPageListener(listener: PageTurnListener) {
        this.listener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = this.left
        val top = this.top
        val right = this.right
        val bottom = this.bottom
        val width = right - left
        var view: View
        var params: ThreeImagesLayoutParams
        var pos = -1
        for (i in (0 until childCount)) {
            view = getChildAt(i)
            if (View.GONE == view.visibility) continue
            params = view.layoutParams as ThreeImagesLayoutParams
            // Child 1 keeps whatever slot and offset its params already hold. With a width of 1080
            // the first pass puts child 0 at -1080 and child 2 at 1080.
            if (true == leftPlaced && true == rightPlaced) {
            } else if (0 == i) {
                params.slot = 1
                params.offset = -width
                leftPlaced = true
            } else if (2 == i) {
                params.slot = 2
                params.offset = width
                rightPlaced = true
            }
            pos = params.offset
            // Children differ only in x; each is placed at top 0 with its measured size.
            view.layout(pos, 0, pos + view.measuredWidth, view.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var w = widthMeasureSpec
        var h = heightMeasureSpec
        // Each child gets the viewer's own specs, so a MATCH_PARENT child is as wide as the
        // viewer, which the one-width offsets rely on.
        measureChildren(w, h)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return ThreeImagesLayoutParams(getContext(), attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return ThreeImagesLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The given params are not copied; the result is always MATCH_PARENT in both directions.
     */
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return ThreeImagesLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    fun setMinSlop(minSlop: Int) {
        this.minSlop = minSlop
    }

    fun setAnimaTime(time: Int) {
        this.animaTime = time
    }

    /**
     * Returns the indices as (shown, left, right); a slot that no child holds is reported as index
     * 0.
     */
    fun getThreeImageViewsIndex(): Triple<Int, Int, Int> {
        var view: View
        var params: ThreeImagesLayoutParams
        val len = childCount
        var center = 0
        var left = 0
        var right = 0
        for (i in 0 until len) {
            view = getChildAt(i)
            params = view.layoutParams as ThreeImagesLayoutParams
            when(params.slot) {
                0 -> {center = i}
                1 -> {left = i}
                2 -> {right = i}
            }
        }
        return Triple(center, left, right)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is ThreeImagesLayoutParams
    }

    override fun computeScroll() {
        // While the scroller runs, each frame scrolls to its current position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        } else if (-1 != pendingTurn) {
            if (0 == pendingTurn) {
                val image_indexPair = layoutPrevious()
                if (null != listener) {
                    (listener as PicActivity2).handleSwapForward(image_indexPair)
                }
            } else if (1 == pendingTurn) {
                val image_indexPair = layoutNext()
                if (null != listener) {
                    (listener as PicActivity2).handleSwapBackward(image_indexPair)
                }
            }
            pendingTurn = -1
        }
    }

    fun turnToPrevious() {
        // Jumps one width to the left with no animation before the slots are rotated.
        scrollTo(pageAnchor - measuredWidth, 0)
        pageAnchor = scrollX
        val swapIndexes = layoutPrevious()
        if (listener != null) {
            (listener as PicActivity2).handleSwapForward(swapIndexes)
        }
    }

    fun turnToNext() {
        scrollTo(pageAnchor + measuredWidth, 0)
        pageAnchor = scrollX
        val swapIndexes = layoutNext()
        if (listener != null) {
            (listener as PicActivity2).handleSwapBackward(swapIndexes)
        }
    }

    fun snapBack() {
        val dis = Math.abs(scrollX - pageAnchor)
        val sb = measuredWidth - dis
        // Time scales with the width minus the drag distance: with a width of 1000, a drag of 300
        // and animaTime 800, the snap takes 800*700/1000 = 560 ms.
        val time = (animaTime * sb) / measuredWidth
        animateScroll(pageAnchor, time, -1)
    }

    fun animateScroll(destx: Int, time: Int, _pendingTurn: Int) {
        pendingTurn = _pendingTurn
        val startx = scrollX
        // Moves only in x. From scrollX 1300 to a destination of 1080 the delta is -220.
        scroller.startScroll(startx, 0, destx - startx, 0, time)
        invalidate()
    }

    /**
     * Shifts the slots one page to the left; returns the new shown child and the child moved
     * from the right to the left.
     */
    fun layoutPrevious(): Pair<Int, Int> {
        var center = 0
        var recycled = 0
        var view: View
        var params: ThreeImagesLayoutParams
        val len = childCount
        var slot = 0
        for (i in 0 until len) {
            view = getChildAt(i)
            params = view.layoutParams as ThreeImagesLayoutParams
            slot = params.slot
            // The slot is read once before it is changed, so the else-if chain moves each child
            // exactly once.
            if (1 == slot) {
                center = i
                params.slot = 0
            } else if (0 == slot) {
                params.slot = 2
            } else if (2 == slot) {
                recycled = i
                params.slot = 1
                // The right page sits one width right of the old anchor A, and the new shown page
                // is at A-W. Three widths left puts it at A-2W, just left of the new page. With
                // W=1080 and left 1080, it goes to -2160.
                params.offset = view.left - measuredWidth * 3
                view.layout(
                    params.offset,
                    0,
                    params.offset + view.measuredWidth,
                    view.measuredHeight
                )
            }
        }
        return Pair(center, recycled)
    }

    /**
     * Shifts the slots one page to the right; returns the new shown child and the child moved
     * from the left to the right.
     */
    fun layoutNext(): Pair<Int, Int> {
        var center = 0
        var recycled = 0
        var view: View
        var params: ThreeImagesLayoutParams
        val len = childCount
        var slot = 0
        for (i in 0 until len) {
            view = getChildAt(i)
            params = view.layoutParams as ThreeImagesLayoutParams
            slot = params.slot
            if (2 == slot) {
                center = i
                params.slot = 0
            } else if (0 == slot) {
                params.slot = 1
            } else if (1 == slot) {
                recycled = i
                params.slot = 2
                // This mirrors layoutPrevious: a left page at A-W moves to A+2W, one width right
                // of the new shown page at A+W.
                params.offset = view.left + measuredWidth * 3
                view.layout(
                    params.offset,
                    0,
                    params.offset + view.measuredWidth,
                    view.measuredHeight
                )
            }
        }
        return Pair(center, recycled)
    }
}
