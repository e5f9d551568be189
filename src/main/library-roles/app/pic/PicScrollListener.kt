// Out of the build: the parts of
// src/main/java/app/pic/PicScrollListener.kt
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 52-88
                val scroller = target as m_2
                /**
                 * Offsets come from view while ranges come from scroller.s, and the thumb values
                 * below combine the two.
                 */
                val horizontalOffset = view.computeHorizontalScrollOffset()
                val verticalOffset = view.computeVerticalScrollOffset()
                val minRange = scroller.a
                val verticalRange = scroller.s.computeVerticalScrollRange()
                val viewHeight = scroller.r
                // t is true only when the range exceeds r and r is at least a.
                scroller.t = verticalRange - viewHeight > 0 && viewHeight >= minRange
                val horizontalRange = scroller.s.computeHorizontalScrollRange()
                val viewWidth = scroller.q
                /**
                 * The horizontal test mirrors the vertical one: u is true only when the range
                 * exceeds q and q is at least a.
                 */
                val needHorizontal = horizontalRange - viewWidth > 0 && viewWidth >= minRange
                scroller.u = needHorizontal
                val needVertical = scroller.t
                /**
                 * With neither direction scrollable, g(0) is called only when v is not already 0,
                 * so repeated scroll events don't call it again.
                 */
                if (!needVertical && !needHorizontal) {
                    if (scroller.v != 0) {
                        scroller.g(0)
                    }
                } else {
                    // Each direction's values are recomputed only while that direction is
                    // scrollable, and the other direction keeps its previous values.
                    if (needVertical) {
                        val height = viewHeight.toFloat()
                        // Thumb offset and length scale with r over the range. Example: r 1000,
                        // range 4000, offset 1000 gives l = 1500 * 1000 / 4000 = 375 and k =
                        // min(1000, 1000000 / 4000) = 250.
                        scroller.l = ((height / 2f + verticalOffset) * height / verticalRange).toInt()
                        // The division is integer division and truncates: r 1000 with range 3000
                        // gives k = 1000000 / 3000 = 333.
                        scroller.k = Math.min(viewHeight, viewHeight * viewHeight / verticalRange)
                    }
                    if (scroller.u) {
                        val width = viewWidth.toFloat()
                        // This uses the same scaling as the vertical case. For example, q 500,
                        // range 1000 and offset 250 give o = (250 + 250) * 500 / 1000 = 250 and n
                        // = min(500, 250000 / 1000) = 250.
                        scroller.o = ((width / 2f + horizontalOffset) * width / horizontalRange).toInt()
                        scroller.n = Math.min(viewWidth, viewWidth * viewWidth / horizontalRange)
                    }
                    val state = scroller.v
                    // Only states 0 and 1 move to 1. Any other value of v is left alone.
                    if (state == 0 || state == 1) {
                        scroller.g(1)
                    }
                }
