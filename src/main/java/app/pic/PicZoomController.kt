/*
 * Lays out the zoom buttons, seek bar and ratio panel for the current orientation, then turns
 * touch events on the zoom image into pan and scale changes drawn through an image matrix. The
 * constructor reads the ratio and percent from the view model options and derives zoomFactor as 1
 * + ratio * percent / 100. Kind 1 and other kinds register different listener classes.
 * Single-finger events go to a GestureDetector and two-finger events to a ScaleGestureDetector,
 * and every listener is handed this controller. Panning keeps a top-left offset: clampTopLeft
 * computes the allowed range, centres a focus point, clamps it and draws with scale fitScale *
 * zoomFactor and translation -topLeft, while getCenterX/Y invert that mapping. fitScale,
 * imageWidth and imageHeight stay 0 until assigned from outside this class, and with fitScale 0
 * the matrix scale is 0.
 */
package app.pic

import android.content.res.Configuration
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppCompatUtils
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity

/**
 * Touch handler for the zoomed page view: lays out the zoom controls, keeps the zoom
 * ratio and percentage, and pans/scales the image through a matrix.
 */
class PicZoomController(
    activity: PicActivity,
    zoomImage: ImageView,
    seekBar: AppCompatSeekBar,
    seekBarPanel: FrameLayout,
    zoomPercentText: TextView,
    zoomRatioBtnPanel: FrameLayout,
    zoomRatioText: TextView,
    zoomInBaseBtn: ImageView,
    zoomOutBaseBtn: ImageView,
    kind: Int,
) : View.OnTouchListener {
    /**
     * Allowed range for topLeftX (leftLimit to rightLimit) and topLeftY (topLimit to bottomLimit),
     * recomputed by every clampTopLeft call. When the zoomed content is smaller than the screen,
     * each pair collapses to one negative value.
     */
    @JvmField var leftLimit = 0f
    @JvmField var bottomLimit = 0f
    @JvmField var rightLimit = 0f
    /**
     * Cleared by exitZoom; no code in this class sets it to true.
     */
    @JvmField var active = false
    /**
     * Multiplies both the focus-point mapping and the matrix scale, and divides in getCenterX/Y.
     * It starts at 0 and no code in this class assigns it.
     */
    @JvmField var fitScale = 0f
    /**
     * Content size that, times zoomFactor, sets the pan limits; like fitScale it is never assigned
     * inside this class.
     */
    @JvmField var imageWidth = 0
    @JvmField var imageHeight = 0
    /**
     * Screen-pixel offset of the zoomed content's top-left corner. The matrix translates by its
     * negative, and getCenterX reads it back.
     */
    @JvmField var topLeftX = 0f
    @JvmField var topLeftY = 0f
    @JvmField var topLimit = 0f
    @JvmField val kind: Int
    @JvmField val activity: PicActivity
    @JvmField val zoomImage: ImageView
    @JvmField val seekBar: AppCompatSeekBar
    @JvmField val seekBarPanel: FrameLayout
    @JvmField val zoomPercentText: TextView
    @JvmField val zoomRatioBtnPanel: FrameLayout
    @JvmField val zoomRatioText: TextView
    @JvmField val zoomInBaseBtn: ImageView
    @JvmField val zoomOutBaseBtn: ImageView
    /**
     * Ratio step. updateZoomText and refreshZoomText accept only 2, 3 or 4 and throw for any other
     * value.
     */
    @JvmField var zoomRatio = 0
    /**
     * Percentage shown beside the seek bar, whose progress is this value minus 10.
     */
    @JvmField var zoomPercent = 0
    /**
     * Multiplier applied on top of fitScale, derived from zoomRatio and zoomPercent by applyZoom
     * or saveAndApplyZoom.
     */
    @JvmField var zoomFactor = 0f
    @JvmField var displayScale = 0f
    /**
     * Both detectors are assigned in every branch of init, so onTouch never reads them
     * uninitialized.
     */
    lateinit var gestureDetector: GestureDetector
    lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * INVISIBLE rather than GONE keeps each control's space in the layout while it is hidden.
     */
    fun hidePanels() {
        seekBar.visibility = View.INVISIBLE
        seekBarPanel.visibility = View.INVISIBLE
        zoomRatioBtnPanel.visibility = View.INVISIBLE
        zoomInBaseBtn.visibility = View.INVISIBLE
        zoomOutBaseBtn.visibility = View.INVISIBLE
    }

    /**
     * Clearing the bitmap drops the image view's reference to it. zoomRatio, zoomPercent,
     * zoomFactor and the offsets are left as they are.
     */
    fun exitZoom() {
        active = false
        zoomImage.visibility = View.INVISIBLE
        zoomImage.setImageBitmap(null)
        hidePanels()
    }

    fun applyZoom() {
        // zoomRatio * zoomPercent is an integer product that is then divided as a float. Example:
        // ratio 2 with zoomPercent 50 gives 2.0, and ratio 4 with zoomPercent 100 gives 5.0.
        zoomFactor = 1 + zoomRatio * zoomPercent / 100f
    }

    fun saveAndApplyZoom() {
        // displayScale keeps the factor from before this change, so getCenterX/Y can map the old
        // view back to image coordinates.
        displayScale = zoomFactor
        // This line must stay after the displayScale assignment; in the opposite order
        // displayScale would equal the new factor. Example: raising percent from 50 to 100 at
        // ratio 2 leaves displayScale 2.0 and sets zoomFactor 3.0.
        zoomFactor = 1 + zoomRatio * zoomPercent / 100f
    }

    /**
     * Recomputes the four pan limits, then places the content so that the point (focusX, focusY)
     * lands at the screen centre, clamps that offset into the limits and draws the result.
     */
    fun clampTopLeft(focusX: Float, focusY: Float) {
        AppCompatUtils.logError("calculateTopLeftPoint", "zoomFactor:" + zoomFactor)
        val zoomW = imageWidth.times(zoomFactor)
        val zoomH = imageHeight.times(zoomFactor)
        AppCompatUtils.logError("calculateTopLeftPoint", "zWidth:" + zoomW + " zHeight:" + zoomH)
        // When the zoomed width reaches the screen width, the offset may run from 0 to the
        // overflow. Example: screenWidth 1080 and zoomW 2000 give the range 0 to 920.
        if (zoomW >= activity.screenWidth) {
            leftLimit = 0f
            rightLimit = zoomW.minus(activity.screenWidth)
        } else {
            // Narrower content gets one fixed negative offset, half the gap, so translating by
            // -topLeftX shifts it right into the middle. Example: zoomW 900 on a 1080 screen gives
            // -90 for both limits.
            leftLimit = zoomW.minus(activity.screenWidth).div(2f)
            rightLimit = leftLimit
        }
        // The same rule vertically, against screenHeight.
        if (zoomH >= activity.screenHeight) {
            topLimit = 0f
            bottomLimit = zoomH.minus(activity.screenHeight)
        } else {
            topLimit = zoomH.minus(activity.screenHeight).div(2f)
            bottomLimit = topLimit
        }
        AppCompatUtils.logError("calculate4Limits", "leftLimit:" + leftLimit + " rightLimit:" + rightLimit + " topLimit:" + topLimit + " bottomLimit:" + bottomLimit)

        //X是zoom比例映射后的图像X
        val xOnZoom = focusX.times(fitScale).times(zoomFactor)
        val yOnZoom = focusY.times(fitScale).times(zoomFactor)
        // Subtracting half the screen puts the mapped focus point at the screen centre. Example:
        // focusX 500, fitScale 2 and zoomFactor 1.5 give 1500, minus 540 on a 1080 screen gives
        // 960, which the range 0 to 920 clamps to 920.
        topLeftX = xOnZoom
                .minus(activity.screenWidth.div(2))
        topLeftY = yOnZoom
                .minus(activity.screenHeight.div(2))
        AppCompatUtils.logError("calculateTopLeftPoint", "before: topLeftX:" + topLeftX + " topLeftY:" + topLeftY)
        // The if / else-if clamp is enough because leftLimit never exceeds rightLimit, and
        // topLimit never exceeds bottomLimit, in either limit case above.
        if (topLeftX < leftLimit) {
            topLeftX = leftLimit
        } else if (topLeftX > rightLimit) {
            topLeftX = rightLimit
        }
        if (topLeftY < topLimit) {
            topLeftY = topLimit
        } else if (topLeftY > bottomLimit) {
            topLeftY = bottomLimit
        }
        AppCompatUtils.logError("calculateTopLeftPoint", "topLeftX:" + topLeftX + " topLeftY:" + topLeftY)
        // Draws immediately, so each call replaces the image matrix with one built from the new
        // offset.
        applyMatrix()
    }

    /**
     * Repeats clampTopLeft step for step; only the drawing call at the end differs, and
     * applyMatrixToImage builds the same matrix as applyMatrix.
     */
    fun clampTopLeftAndDraw(focusX: Float, focusY: Float) {
        AppCompatUtils.logError("calculateTopLeftPoint", "zoomFactor:" + zoomFactor)
        val zoomW = imageWidth.times(zoomFactor)
        val zoomH = imageHeight.times(zoomFactor)
        AppCompatUtils.logError("calculateTopLeftPoint", "zWidth:" + zoomW + " zHeight:" + zoomH)
        if (zoomW >= activity.screenWidth) {
            leftLimit = 0f
            rightLimit = zoomW.minus(activity.screenWidth)
        } else {
            leftLimit = zoomW.minus(activity.screenWidth).div(2f)
            rightLimit = leftLimit
        }
        if (zoomH >= activity.screenHeight) {
            topLimit = 0f
            bottomLimit = zoomH.minus(activity.screenHeight)
        } else {
            topLimit = zoomH.minus(activity.screenHeight).div(2f)
            bottomLimit = topLimit
        }
        AppCompatUtils.logError("calculate4Limits", "leftLimit:" + leftLimit + " rightLimit:" + rightLimit + " topLimit:" + topLimit + " bottomLimit:" + bottomLimit)

        //X是zoom比例映射后的图像X
        val xOnZoom = focusX.times(fitScale).times(zoomFactor)
        val yOnZoom = focusY.times(fitScale).times(zoomFactor)
        topLeftX = xOnZoom
                .minus(activity.screenWidth.div(2))
        topLeftY = yOnZoom
                .minus(activity.screenHeight.div(2))
        AppCompatUtils.logError("calculateTopLeftPoint", "before: topLeftX:" + topLeftX + " topLeftY:" + topLeftY)
        if (topLeftX < leftLimit) {
            topLeftX = leftLimit
        } else if (topLeftX > rightLimit) {
            topLeftX = rightLimit
        }
        if (topLeftY < topLimit) {
            topLeftY = topLimit
        } else if (topLeftY > bottomLimit) {
            topLeftY = bottomLimit
        }
        AppCompatUtils.logError("calculateTopLeftPoint", "topLeftX:" + topLeftX + " topLeftY:" + topLeftY)
        applyMatrixToImage()
    }

    fun applyMatrix() {
        // 按 fitScale * zoomFactor 放大，再把左上角点 (topLeftX, topLeftY) 移到视图原点
        val matrix = Matrix()
        // setScale resets the whole matrix before postTranslate, so the translation is in screen
        // pixels after scaling and no earlier pan or scale builds up.
        matrix.setScale(fitScale * zoomFactor, fitScale * zoomFactor)
        matrix.postTranslate(-topLeftX, -topLeftY)
        // ImageView applies imageMatrix only with ScaleType.MATRIX, so the scale type is set
        // before the matrix is assigned.
        zoomImage.scaleType = ImageView.ScaleType.MATRIX
        zoomImage.imageMatrix = matrix
    }

    fun applyMatrixToImage() {
        // 按 fitScale * zoomFactor 放大，再把左上角点 (topLeftX, topLeftY) 移到视图原点
        val matrix = Matrix()
        matrix.setScale(fitScale * zoomFactor, fitScale * zoomFactor)
        matrix.postTranslate(-topLeftX, -topLeftY)
        zoomImage.scaleType = ImageView.ScaleType.MATRIX
        zoomImage.imageMatrix = matrix
    }

    /**
     * Shows the ratio as a label. The else-branch of init calls it right after reading
     * options.scaleMode, so a stored mode other than 2, 3 or 4 makes the constructor throw.
     */
    fun updateZoomText() {
        when (zoomRatio) {
            2 -> zoomRatioText.text = "2X"
            3 -> zoomRatioText.text = "3X"
            4 -> zoomRatioText.text = "4X"
            else -> throw IllegalArgumentException("zoomRatio:$zoomRatio")
        }
    }

    /**
     * Same mapping and same exception as updateZoomText; the kind 1 branch of init calls this one.
     */
    fun refreshZoomText() {
        when (zoomRatio) {
            2 -> zoomRatioText.text = "2X"
            3 -> zoomRatioText.text = "3X"
            4 -> zoomRatioText.text = "4X"
            else -> throw IllegalArgumentException("zoomRatio:$zoomRatio")
        }
    }

    fun getCenterX(): Float {
        // This inverts the clampTopLeft mapping with displayScale to give the image point at the
        // screen centre. fitScale starts at 0 and must be nonzero before this is called.
        return (topLeftX + activity.screenWidth / 2f) / fitScale / displayScale
    }

    /**
     * Same inversion vertically. Example: topLeftY 300, screenHeight 2000, fitScale 2 and
     * displayScale 1.5 give (300 + 1000) / 2 / 1.5, about 433.3.
     */
    fun getCenterY(): Float {
        return (topLeftY + activity.screenHeight / 2f) / fitScale / displayScale
    }

    /**
     * Three or more pointers reach neither detector. Returning true for every event, null
     * included, consumes the stream, so the view keeps receiving the rest of each gesture after
     * ACTION_DOWN.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.pointerCount) {
                1 -> gestureDetector.onTouchEvent(event)
                2 -> scaleGestureDetector.onTouchEvent(event)
            }
        }
        return true
    }

    companion object {
        @JvmStatic
        fun setPanelRightMargin(target: FrameLayout, marginPx: Int) {
            var params =
                target.layoutParams as ConstraintLayout.LayoutParams
            params.rightMargin = marginPx
            target.layoutParams = params
        }

        @JvmStatic
        fun setSidePanelMargin(target: FrameLayout, marginPx: Int) {
            var params =
                target.layoutParams as ConstraintLayout.LayoutParams
            params.rightMargin = marginPx
            target.layoutParams = params
        }
    }

    /**
     * The constructor works in order: defaults, layout of the controls, listeners and detectors,
     * then ratio and percent from the options and finally the derived factor.
     */
    init {
        this.kind = kind
        this.activity = activity
        this.zoomImage = zoomImage
        this.seekBar = seekBar
        this.seekBarPanel = seekBarPanel
        this.zoomPercentText = zoomPercentText
        this.zoomRatioBtnPanel = zoomRatioBtnPanel
        this.zoomRatioText = zoomRatioText
        this.zoomInBaseBtn = zoomInBaseBtn
        this.zoomOutBaseBtn = zoomOutBaseBtn
        // These defaults are replaced from options below. displayScale starts at 1 so
        // getCenterX/Y never divide by 0 before the first zoom change.
        zoomRatio = 2
        zoomPercent = 50
        zoomFactor = 1f
        displayScale = 1f
        // Both branches compute the same layout. They differ in the listener classes, the kind tag
        // passed to them, the margin helper and the final zoom call.
        when (kind) {
            1 -> {
                // orientation 1 reads the horizontal inset ph from a different dimension resource
                // than landscape, while pt is shared.
                if (activity.viewModel.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    var ph: Int = activity.getResources().getDimension(R.dimen.reader_zoom_panel_margin_portrait)
                        .toInt()
                    var pt: Int = activity.getResources().getDimension(R.dimen.reader_zoom_panel_top)
                        .toInt()
                    // 44dp button height converted to pixels, counted four times in advanceY.
                    var buttonHeight = AppCompatUtils.dpToPx(44f, activity)
                    var seekBarLength = activity.viewModel.portraitWidth / 2
                    var seekBarOffset =
                        AppCompatUtils.dpToPx(30f, activity) / 2 - seekBarLength / 2
                    // seekBarLength is used as the seek bar width. This right margin centres the
                    // bar on a 30dp column inset by ph from the right edge.
                    var advanceX = seekBarOffset + ph
                    // The leftover height after the seek bar, two pt insets and four button
                    // heights is split equally above and below. At orientation 1 (portrait) the
                    // height is portraitHeight, which holds the frame's longer side in pixels. Example:
                    // a 1000x2000 frame gives seekBarLength 500, and with pt 20 and buttons of 132,
                    // (2000 - 500 - 40 - 528) / 2 = 466.
                    var advanceY =
                        (activity.viewModel.portraitHeight - seekBarLength - 2 * pt - 3 * buttonHeight - buttonHeight) / 2
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomOutBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.topMargin = advanceY
                        zoomOutBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomInBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.bottomMargin = advanceY
                        zoomInBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            seekBar.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.rightMargin = advanceX
                        params.width = seekBarLength
                        seekBar.setLayoutParams(params)
                    }
                    setSidePanelMargin(seekBarPanel, ph)
                    setSidePanelMargin(zoomRatioBtnPanel, ph)
                } else {
                    // The landscape branch reads ph from the non-portrait margin resource. Below,
                    // it takes both the seek bar length and the height being split from
                    // portraitWidth.
                    var ph = activity.getResources()
                        .getDimension(R.dimen.reader_zoom_panel_margin)
                        .toInt()
                    var pt = activity.getResources()
                        .getDimension(R.dimen.reader_zoom_panel_top)
                        .toInt()
                    var buttonHeight = AppCompatUtils.dpToPx(44f, activity)
                    var seekBarLength =
                        activity.viewModel.portraitWidth / 2
                    var seekBarOffset =
                        AppCompatUtils.dpToPx(30f, activity) / 2 - seekBarLength / 2
                    var advanceX = seekBarOffset + ph
                    var advanceY =
                        (activity.viewModel.portraitWidth - seekBarLength - 2 * pt - 3 * buttonHeight - buttonHeight) / 2
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomOutBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.topMargin = advanceY
                        zoomOutBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomInBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.bottomMargin = advanceY
                        zoomInBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            seekBar.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.rightMargin = advanceX
                        params.width = seekBarLength
                        seekBar.setLayoutParams(params)
                    }
                    setSidePanelMargin(seekBarPanel, ph)
                    setSidePanelMargin(zoomRatioBtnPanel, ph)
                }
                // Every listener below receives this controller together with the kind 1 tag.
                seekBar.setOnSeekBarChangeListener(SeekBarListener(1, this))
                zoomRatioBtnPanel.setOnClickListener(ClickListener(this, 2))
                gestureDetector = GestureDetector(
                    activity,
                    GestureListener(1, this)
                )
                scaleGestureDetector = ScaleGestureDetector(
                    activity,
                    ScaleListener(1, this)
                )
                zoomInBaseBtn.setOnClickListener(ClickListener(this, 0))
                zoomOutBaseBtn.setOnClickListener(ClickListener(this, 1))
                // zoomRatio and zoomPercent are set before applyZoom because it derives zoomFactor
                // from them. In this branch displayScale stays at its default of 1.
                zoomRatio = activity.viewModel.options.scaleMode
                refreshZoomText()
                zoomPercent = activity.viewModel.options.scalePercent
                // The seek bar is offset by 10, so a stored zoomPercent of 50 sets the bar to 40.
                seekBar.setProgress(zoomPercent - 10)
                zoomPercentText.text = zoomPercent.toString() + "%"
                applyZoom()
            }

            else -> {
                // Layout arithmetic here matches the kind 1 branch line for line, except that the
                // panels get their margin through setPanelRightMargin.
                if (activity.viewModel.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    var ph: Int = activity.getResources().getDimension(R.dimen.reader_zoom_panel_margin_portrait)
                        .toInt()
                    var pt: Int = activity.getResources().getDimension(R.dimen.reader_zoom_panel_top)
                        .toInt()
                    var buttonHeight = AppCompatUtils.dpToPx(44f, activity)
                    var seekBarLength = activity.viewModel.portraitWidth / 2
                    var seekBarOffset =
                        AppCompatUtils.dpToPx(30f, activity) / 2 - seekBarLength / 2
                    var advanceX = seekBarOffset + ph
                    var advanceY =
                        (activity.viewModel.portraitHeight - seekBarLength - 2 * pt - 3 * buttonHeight - buttonHeight) / 2
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomOutBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.topMargin = advanceY
                        zoomOutBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomInBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.bottomMargin = advanceY
                        zoomInBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            seekBar.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.rightMargin = advanceX
                        params.width = seekBarLength
                        seekBar.setLayoutParams(params)
                    }
                    setPanelRightMargin(seekBarPanel, ph)
                    setPanelRightMargin(zoomRatioBtnPanel, ph)
                } else {
                    var ph = activity.getResources()
                        .getDimension(R.dimen.reader_zoom_panel_margin)
                        .toInt()
                    var pt = activity.getResources()
                        .getDimension(R.dimen.reader_zoom_panel_top)
                        .toInt()
                    var buttonHeight = AppCompatUtils.dpToPx(44f, activity)
                    var seekBarLength =
                        activity.viewModel.portraitWidth / 2
                    var seekBarOffset =
                        AppCompatUtils.dpToPx(30f, activity) / 2 - seekBarLength / 2
                    var advanceX = seekBarOffset + ph
                    var advanceY =
                        (activity.viewModel.portraitWidth - seekBarLength - 2 * pt - 3 * buttonHeight - buttonHeight) / 2
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomOutBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.topMargin = advanceY
                        zoomOutBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            zoomInBaseBtn.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.leftMargin = ph
                        params.bottomMargin = advanceY
                        zoomInBaseBtn.setLayoutParams(params)
                    }
                    run {
                        var params: ConstraintLayout.LayoutParams =
                            seekBar.getLayoutParams() as ConstraintLayout.LayoutParams
                        params.rightMargin = advanceX
                        params.width = seekBarLength
                        seekBar.setLayoutParams(params)
                    }
                    setPanelRightMargin(seekBarPanel, ph)
                    setPanelRightMargin(zoomRatioBtnPanel, ph)
                }
                seekBar.setOnSeekBarChangeListener(SeekBarListener(0, this))
                // Each click target gets its own index: 0 for zoom in, 1 for zoom out and 2 for
                // the ratio panel.
                zoomRatioBtnPanel.setOnClickListener(ZoomClickListener(this, 2))
                gestureDetector = GestureDetector(
                    activity,
                    GestureListener(0, this)
                )
                scaleGestureDetector = ScaleGestureDetector(
                    activity,
                    ScaleListener(0, this)
                )
                zoomInBaseBtn.setOnClickListener(ZoomClickListener(this, 0))
                zoomOutBaseBtn.setOnClickListener(ZoomClickListener(this, 1))
                // Example: options with scaleMode 3 and scalePercent 60 give the label 3X, bar
                // progress 50 and the text 60%. saveAndApplyZoom then keeps displayScale at 1 and
                // sets zoomFactor to 1 + 180 / 100 = 2.8.
                zoomRatio = activity.viewModel.options.scaleMode
                updateZoomText()
                zoomPercent = activity.viewModel.options.scalePercent
                seekBar.setProgress(zoomPercent - 10)
                zoomPercentText.text = zoomPercent.toString() + "%"
                // In this branch, displayScale is also recorded, and it takes the initial factor
                // of 1.
                saveAndApplyZoom()
            }
        }
    }
}
