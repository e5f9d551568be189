/*
 * Shows three same-sized child pages side by side and turns between them by scrolling, reusing the
 * page that drops off one side as the new page on the far side. Each child's EdgeLayoutParams
 * holds a slot (0 centre, 1 left, 2 right, going by where onLayout and the shift methods place
 * them) and the left edge it is laid out at. A turn either happens at once (turnToPrevious,
 * turnToNext) or is animated through startAnimation and the Scroller. In the animated case,
 * computeScroll performs the stored turn once the scroll ends. Each turn reports the new centre
 * child's index and the moved child's index to the listener.
 */
package app.edge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import app.pic.PicPageHandler
import kotlin.math.abs

class ThreeImagesViewer : ViewGroup {
    /**
     * Duration in milliseconds of a scroll across one full page width; settleFromDrag scales it
     * down in proportion to the measured width.
     */
    @JvmField var animationTime: Int = 0
    /**
     * onLayout sets these two flags once it has placed child 0 and child 2; while either is false,
     * each layout pass assigns those children their slots and positions again.
     */
    private var atLeftEdge: Boolean = false
    private var atRightEdge: Boolean = false
    @JvmField var minSlop: Int = 0
    /**
     * scrollX at which the current centre page rests; the immediate turns move it by one width,
     * and settleFromDrag scrolls back to it.
     */
    @JvmField var pageOffset: Int = 0
    /**
     * Must be assigned before startAnimation or computeScroll runs, or the lateinit access throws.
     */
    lateinit var scroller: Scroller
    /**
     * Must be a PicPageHandler, because every notification casts it to that type and would throw
     * ClassCastException otherwise.
     */
    @JvmField var turnListener: PageTurnListener? = null
    /**
     * Turn to perform once the running scroll finishes: 0 backward, 1 forward, -1 none;
     * computeScroll resets it to -1 after acting on it.
     */
    @JvmField var pendingTurn: Int = 0

    constructor(context: Context) : super(context)

    /**
     * Ignores the given params and returns full-size EdgeLayoutParams; the framework uses this
     * when checkLayoutParams rejects params passed to addView.
     */
    override fun generateLayoutParams(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return EdgeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attributeSet: AttributeSet?): ViewGroup.LayoutParams {
        return EdgeLayoutParams(getContext(), attributeSet)
    }

    /**
     * Scrolls back to pageOffset with no turn. Example: width 1000, animationTime 300 and a 400 px
     * drag give remaining 600 and duration 300*600/1000 = 180 ms. Multiplying before dividing
     * keeps the integer result from collapsing to 0, and a zero measuredWidth would make the
     * division throw.
     */
    fun settleFromDrag() {
        val remaining = measuredWidth - abs(scrollX - pageOffset)
        val duration = animationTime * remaining / measuredWidth
        startAnimation(pageOffset, duration, -1)
    }

    /**
     * Turns without animation: scrolls one width left, records that position as the new rest
     * offset, then rotates the slots so the old left page becomes the centre.
     */
    fun turnToPrevious() {
        scrollTo(pageOffset - measuredWidth, 0)
        pageOffset = scrollX
        val indices = shiftViewsBackward()
        val listener = turnListener
        if (listener != null) {
            (listener as PicPageHandler).onPageLoadedLeftToRight(indices)
        }
    }

    fun turnToNext() {
        scrollTo(pageOffset + measuredWidth, 0)
        pageOffset = scrollX
        val indices = shiftViewsForward()
        val listener = turnListener
        if (listener != null) {
            (listener as PicPageHandler).onPageLoadedRightToLeft(indices)
        }
    }

    override fun checkLayoutParams(layoutParams: ViewGroup.LayoutParams?): Boolean {
        return layoutParams is EdgeLayoutParams
    }

    /**
     * The framework calls this while drawing; while the Scroller runs, it applies the next
     * position and requests another frame, returning early so the pending turn waits until the
     * scroll has ended.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
            return
        }
        // Values other than 0 and 1 trigger no turn and are only reset to -1.
        if (-1 != pendingTurn) {
            if (pendingTurn == 0) {
                val indices = shiftViewsBackward()
                val listener = turnListener
                if (listener != null) {
                    (listener as PicPageHandler).onPageLoadedLeftToRight(indices)
                }
            } else if (1 == pendingTurn) {
                val indices = shiftViewsForward()
                val listener = turnListener
                if (listener != null) {
                    (listener as PicPageHandler).onPageLoadedRightToLeft(indices)
                }
            }
            pendingTurn = -1
        }
    }

    /**
     * Scrolls horizontally from the current scrollX to targetX; direction is kept for
     * computeScroll (0 backward, 1 forward, -1 no turn).
     */
    fun startAnimation(targetX: Int, duration: Int, direction: Int) {
        pendingTurn = direction
        val startX = scrollX
        scroller.startScroll(startX, 0, targetX - startX, 0, duration)
        invalidate()
    }

    /**
     * Rotates slots after a move one page left: left becomes centre, centre becomes right, and the
     * right child moves three widths left to become the new left. Example: width 1000, pages at
     * -1000, 0 and 1000, view scrolled to -1000; the right child moves from 1000 to -2000. Returns
     * (new centre index, moved index); either value stays 0 if no child holds the matching slot.
     */
    private fun shiftViewsBackward(): Pair<Int, Int> {
        var movedIndex = 0
        var anchorIndex = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val layoutParams = child.getLayoutParams() as EdgeLayoutParams
            val slot = layoutParams.slot
            if (1 == slot) {
                anchorIndex = i
                layoutParams.slot = 0
            } else if (slot == 0) {
                layoutParams.slot = 2
            } else if (2 == slot) {
                val offset = child.left - measuredWidth * 3
                layoutParams.slot = 1
                layoutParams.layoutLeft = offset
                child.layout(offset, 0, child.measuredWidth + offset, child.measuredHeight)
                movedIndex = i
            }
        }

        return Pair(anchorIndex, movedIndex)
    }

    /**
     * Mirror of shiftViewsBackward for a move one page right: right becomes centre, centre becomes
     * left, and the left child moves three widths right to become the new right, e.g. from -1000
     * to 2000.
     */
    private fun shiftViewsForward(): Pair<Int, Int> {
        var movedIndex = 0
        var anchorIndex = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val layoutParams = child.getLayoutParams() as EdgeLayoutParams
            val slot = layoutParams.slot
            if (2 == slot) {
                anchorIndex = i
                layoutParams.slot = 0
            } else if (slot == 0) {
                layoutParams.slot = 1
            } else if (1 == slot) {
                val offset = child.left + measuredWidth * 3
                layoutParams.slot = 2
                layoutParams.layoutLeft = offset
                child.layout(offset, 0, child.measuredWidth + offset, child.measuredHeight)
                movedIndex = i
            }
        }

        return Pair(anchorIndex, movedIndex)
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return EdgeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns the child indices holding slots 0, 1 and 2, in that order; a slot that no child
     * holds is reported as index 0.
     */
    fun getThreeImageViewsIndex(): Triple<Int, Int, Int> {
        var leftIndex = 0
        var centerIndex = 0
        var rightIndex = 0

        for (i in 0 until childCount) {
            val slot = (getChildAt(i).getLayoutParams() as EdgeLayoutParams).slot
            if (slot == 0) {
                leftIndex = i
            } else if (slot != 1) {
                if (slot == 2) {
                    rightIndex = i
                }
            } else {
                centerIndex = i
            }
        }

        return Triple(leftIndex, centerIndex, rightIndex)
    }

    /**
     * Places each visible child at its stored layoutLeft, at the top, at its measured size. Until
     * both edge flags are set, child 0 goes to slot 1 one width left and child 2 goes to slot 2
     * one width right. Later passes keep the positions the shift methods stored.
     */
    override fun onLayout(isChanged: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val viewWidth = this.right - this.left

        var leftMargin: Int
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children are not laid out.
            if (child.getVisibility() != View.GONE) {
                val layoutParams = child.getLayoutParams() as EdgeLayoutParams
                // If child 0 or child 2 is GONE, its flag stays false and this setup runs again on
                // the next pass.
                if (!atLeftEdge || !atRightEdge) {
                    if (i == 0) {
                        layoutParams.slot = 1
                        layoutParams.layoutLeft = -viewWidth
                        atLeftEdge = true
                    } else if (2 == i) {
                        layoutParams.slot = 2
                        layoutParams.layoutLeft = viewWidth
                        atRightEdge = true
                    }
                }
                leftMargin = layoutParams.layoutLeft
                child.layout(leftMargin, 0, child.measuredWidth + leftMargin, child.measuredHeight)
            }
        }
    }

    /**
     * Measures this view with the default View rules, then every non-GONE child with the same
     * specs; measuredWidth is the page width used by every turn.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    fun setAnimationTime(time: Int) {
        animationTime = time
    }

    fun setMinSlop(slop: Int) {
        minSlop = slop
    }

    fun setTurnToPageListener(listener: PageTurnListener) {
        turnListener = listener
    }
}
