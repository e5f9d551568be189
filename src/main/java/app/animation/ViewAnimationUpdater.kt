package app.animation

import android.animation.ValueAnimator
import android.view.View
import app.fading.AlphaFadeDelegate
import app.fading.FadeDelegate
import app.font.ComponentBridge
import app.panel.PanelHost
import zoom.ZoomRecyclerView

class ViewAnimationUpdater : ValueAnimator.AnimatorUpdateListener {
    // Selects how [model] is updated on each animation frame.
    val type: Int

    val model: Any

    constructor(type: Int, model: Any) {
        this.type = type
        this.model = model
    }

    /**
     * view is unused; this always uses the frame-invalidation mode.
     */
    constructor(c : ComponentBridge, view: View) {
        this.type = 0
        this.model = c
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (this.type) {
            0 -> {
                // Redraws the container's parent every frame; the animator must run on the UI
                // thread.
                var host = (this.model as ComponentBridge).target as PanelHost
                (host.container.parent as View).invalidate()
            }

            // Needs an animator producing Float values, as do the zoom steps.
            1 -> {
                var delegate = (this.model as AlphaFadeDelegate) as FadeDelegate

                (delegate.targetView).alpha = (animator.animatedValue as Float)
            }

            else -> {
                val zoomView = (this.model as ZoomRecyclerView) as ZoomRecyclerView
                val newScale = animator.animatedValue as Float
                val matrix = zoomView.matrix
                val values = zoomView.matrixValues
                matrix.getValues(values)
                // Ratio from current to target scale, e.g. current 2, target 3 gives 1.5.
                val factor = newScale / zoomView.matrixValues[0]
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
