package app.animation

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.View
import zoom.ZoomRecyclerView

class ViewAnimationUpdater : ValueAnimator.AnimatorUpdateListener {
    // Selects how [target] is updated on each animation frame.
    val type: Int

    val target: Any

    constructor(type: Int, target: Any) {
        this.type = type
        this.target = target
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (this.type) {
            // Type 2 (and any other) is the zoom step; it needs an animator producing Float values.
            else -> {
                val zoomView = this.target as ZoomRecyclerView
                val newScale = animator.animatedValue as Float
                val matrix = zoomView.matrix
                val values = zoomView.matrixValues
                matrix.getValues(values)
                // Ratio from current to target scale, e.g. current 2, target 3 gives 1.5.
                val factor = newScale / zoomView.matrixValues[Matrix.MSCALE_X]
                zoomView.scale=newScale

                // Scaling about the view centre keeps the middle fixed; clamping afterwards stops
                // panning past the content edges.
                zoomView.matrix.postScale(factor, factor, (zoomView.width / 2.0f), (zoomView.height / 2.0f))
                zoomView.clampTranslation()
                zoomView.invalidate()
            }
        }
    }
}
