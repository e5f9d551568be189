/*
 * Drives the comic reader activity under Robolectric against a generated eight-page archive and
 * checks its controls: the jump dialog, page seek bar, thumbnail strip, pinch zoom overlay,
 * reading direction, page mode and orientation dialog. Each test opens the activity through open,
 * which waits for a first page. It then acts through the touch, click and seek-bar helpers, which
 * idle the main looper so posted work lands before the next assertion. Results are read back from
 * pixels: a page's red channel divided by 30 gives its page number, so shown, halves and strip
 * report which pages are drawn. Several tests destroy the activity and reopen it to check that a
 * setting persisted, and the After hook clears the e-ink flag one test turns on.
 */
package com.selretia.renvovio.controls

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.pic.PicPageHandler
import app.pic.PicScrollController
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import com.selretia.renvovio.grantStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Reader controls on an eight-page .cbz whose page n is filled with red n*30. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ControlsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built lazily inside the rule's temporary folder, so the archive is written only when a test
     * first uses it. Pages p01..p08 are 60x90 PNGs with red 30, 60, up to 240, which stays under
     * 255 and lets page() recover 1..8 by integer division.
     */
    private val book: File by lazy {
        val f = tmp.newFile("book.cbz")
        ZipOutputStream(f.outputStream()).use { zip ->
            for (i in 1..8) {
                zip.putNextEntry(ZipEntry("p%02d.png".format(i)))
                val bmp = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888)
                bmp.eraseColor(Color.rgb(i * 30, 0, 0))
                bmp.compress(Bitmap.CompressFormat.PNG, 100, zip)
                zip.closeEntry()
            }
        }
        f
    }

    /**
     * The e-ink flag sits on a singleton config that outlives the activity, so it is cleared after
     * every test to keep one test's setting from reaching the others.
     */
    @After fun transitionsBack() { config.AppConfig.getInstance().einkMode = false }

    /**
     * Idles the main looper repeatedly for at least ms of wall time, sleeping between passes so
     * work other threads post back to the main thread can be drained; at least one pass runs even
     * for 0.
     */
    private fun idle(ms: Long = 200) {
        val end = System.currentTimeMillis() + ms
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }

    /**
     * Polls cond and idles the main looper between checks, failing with an IllegalStateException
     * naming what after 15 seconds; if cond already holds it returns without idling.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30)
        }
    }

    /** Starts the reader as AppConfig.launchPicActivity does and waits for the first page. */
    private fun open(record: String = "null", file: File = book): ActivityController<PicActivity> {
        grantStorage(app)
        // The record string picks the starting page: with "6/8|0" the
        // stripAroundCurrentPageSwipesAndJumps test sees page 6 at once, so the number before the
        // slash is the one-based page shown.
        val intent = Intent(app, PicActivity::class.java).putExtra("FilePath", file.path)
            .putExtra("FileType", "cbz").putExtra("Pos", -1).putExtra("ReadingRecord", record)
        val c = Robolectric.buildActivity(PicActivity::class.java, intent).setup()
        // Only the paged controller has a pageView, so shown stays 0 in scroll mode; there
        // readiness is instead any child in the scroll controller's RecyclerView.
        until("first page") { shown(c.get()) != 0 || ((c.get().pageController as? PicScrollController)?.recyclerView?.childCount ?: 0) > 0 }
        return c
    }

    /** The bitmap on screen: the page viewer's child at its scroll position. */
    private fun onScreen(a: PicActivity): Bitmap? {
        // Any other controller yields null, which page turns into 0. The child whose left edge
        // equals the viewer's scrollX is the one in view, and the cast assumes every child is an
        // ImageView.
        val viewer = (a.pageController as? PicPageHandler)?.pageView ?: return null
        val v = (0 until viewer.childCount).map { viewer.getChildAt(it) as ImageView }.firstOrNull { it.left == viewer.scrollX }
        return (v?.drawable as? BitmapDrawable)?.bitmap
    }

    /** Page number (red / 30) at the fraction [x] of the bitmap's width; 0 for no bitmap. */
    private fun page(b: Bitmap?, x: Float = 0.5f) = b?.let { Color.red(it.getPixel((it.width * x).toInt(), it.height / 2)) / 30 } ?: 0

    private fun shown(a: PicActivity) = page(onScreen(a))

    /** Pages on the left and right half of the bitmap on screen (a spread, or one page twice). */
    private fun halves(a: PicActivity) = onScreen(a).let { page(it, 0.25f) to page(it, 0.75f) }

    /**
     * The dialog is taken as the latest one shown, so nothing else may open a dialog between the
     * label click and the lookup.
     */
    private fun jump(a: PicActivity, text: String) {
        a.binding.tvPage.performClick(); idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.findViewById<EditText>(R.id.editText)!!.setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    @Test
    fun jumpDialogShowsTypedPageAndRefusesOutOfRange() {
        val a = open().get()
        a.binding.tvPage.performClick(); idle()
        // For an eight-page book the title gives the valid range as 1-8.
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
        assertEquals(app.getString(R.string.jump_page) + "(1-8):", title)
        ShadowDialog.getLatestDialog().dismiss()
        jump(a, "6")
        until("page 6") { shown(a) == 6 }
        // currentPage is zero-based, so showing page 6 leaves it at 5.
        assertEquals(5, a.viewModel.currentPage)
        // Empty text, zero and nine (one past the last page) must each be refused; idle(300) gives
        // a wrong jump time to land before the check.
        for (bad in listOf("", "0", "9")) {
            jump(a, bad)
            idle(300)
            assertEquals(bad, 6, shown(a))
        }
    }

    /**
     * A down and an up 50 ms later at the same point, in the view's own coordinates, read as a
     * tap.
     */
    private fun tap(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Sends four events 20 ms apart: down and a move at x0, a move to the midpoint, then up at x1.
     * For 100 to 300 that is x 100, 100, 200, 300, a rightward drag.
     */
    private fun swipe(v: View, x0: Float, x1: Float) {
        val t = SystemClock.uptimeMillis()
        val y = v.height - 4f // on the labels: a thumbnail takes a touch that starts on it as a tap
        for ((i, e) in listOf(MotionEvent.ACTION_DOWN to x0, MotionEvent.ACTION_MOVE to x0, MotionEvent.ACTION_MOVE to (x0 + x1) / 2, MotionEvent.ACTION_UP to x1).withIndex())
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, e.first, e.second, y, 0))
        idle()
    }

    /**
     * Pairs the five thumbnail labels with the page read from each thumbnail's pixels, so an empty
     * slot reads as "" and 0.
     */
    private fun strip(a: PicActivity) = with(a.binding) {
        listOf(tvPre0, tvPre1, tvPre2, tvPre3, tvPre4).map { it.text.toString() } to
            listOf(ivPre0, ivPre1, ivPre2, ivPre3, ivPre4).map { page((it.drawable as? BitmapDrawable)?.bitmap) }
    }

    /**
     * A tap at the centre of the page touch area; the tests use it to bring up the controls before
     * reaching the seek bar and strip.
     */
    private fun menu(a: PicActivity) = a.binding.pageTouchButton.let { tap(it, it.width / 2f, it.height / 2f) }

    /** Drags the page seek bar to index [to] the way SeekBar reports a user drag. */
    private fun seek(a: PicActivity, to: Int) {
        val bar = a.binding.pageSeekBar
        // SeekBar has no getter for its listener, so it comes from the shadow. Calling start,
        // change with fromUser true and stop in that order mimics a drag, and setting progress
        // first keeps the bar's value in step with what the listener hears.
        val l = shadowOf(bar).onSeekBarChangeListener
        l.onStartTrackingTouch(bar)
        bar.progress = to
        l.onProgressChanged(bar, to, true)
        l.onStopTrackingTouch(bar)
        idle()
    }

    @Test
    fun seekBarMovesStripAndLabelToThatPage() {
        val a = open().get()
        menu(a)
        // The label is one-based, as current / total.
        assertEquals("1 / 8", a.binding.tvPage.text.toString())
        seek(a, 5)
        assertEquals("6 / 8", a.binding.tvPage.text.toString())
        // Seeking to index 5 (page 6) centres the strip on it, showing pages 4 to 8.
        assertEquals(View.VISIBLE, a.binding.previewArea.visibility)
        until("strip 4..8") { strip(a) == listOf("4", "5", "6", "7", "8") to listOf(4, 5, 6, 7, 8) }
    }

    @Test
    fun stripAroundCurrentPageSwipesAndJumps() {
        val a = open("6/8|0").get()
        assertEquals(6, shown(a))
        menu(a)
        // The strip stays INVISIBLE after the menu opens until the seek bar reports a drag, hence
        // the seek to the current progress.
        assertEquals(View.INVISIBLE, a.binding.previewArea.visibility)
        seek(a, a.binding.pageSeekBar.progress)
        until("strip 4..8") { strip(a) == listOf("4", "5", "6", "7", "8") to listOf(4, 5, 6, 7, 8) }
        // loaded ahead and behind the five shown
        until("preloaded") { a.viewModel.previewManager!!.bitmaps.keys == (0..7).toSet() }
        // A rightward drag moves the strip earlier; from 4..8 it stops at 1..5 because page 1
        // starts the book.
        swipe(a.binding.previewArea, 100f, 300f)
        until("strip 1..5") { strip(a) == listOf("1", "2", "3", "4", "5") to listOf(1, 2, 3, 4, 5) }
        // ivPre1 is the second slot, page 2; choosing it jumps there and hides the controls.
        a.binding.ivPre1.performClick()
        until("page 2") { shown(a) == 2 }
        assertEquals(View.GONE, a.binding.controlsLayout.visibility)
    }

    /** Two fingers put down at the screen centre and spread 300 px apart on the page. */
    private fun pinch(a: PicActivity) {
        val v = a.binding.pageTouchButton
        val t = SystemClock.uptimeMillis()
        // Pointer ids 0 and 1 for the two fingers; twoFingers uses t as both down time and event
        // time.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun twoFingers(action: Int, x0: Float, x1: Float) = MotionEvent.obtain(t, t, action, 2, props,
            arrayOf(MotionEvent.PointerCoords().apply { x = x0; y = 600f },
                MotionEvent.PointerCoords().apply { x = x1; y = 600f }), 0, 0, 1f, 1f, 0, 0, 0, 0)
        // The first finger lands alone at x 350, the second joins at 370 with pointer index 1
        // encoded in the action, then both move to 200 and 520, widening the gap from 20 to 320
        // px.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350f, 600f, 0))
        v.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350f, 370f))
        v.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200f, 520f))
        idle()
    }

    @Test
    fun pinchZoomButtonsBackAndSavedScale() {
        val c = open()
        val a = c.get()
        pinch(a)
        val o = a.overlayBinding
        // One pinch enters zoom mode at 2X with the zoom bar at 50%.
        assertEquals(View.VISIBLE, a.binding.zoomImage.visibility)
        assertEquals(true, a.isZoomMode())
        assertEquals("2X", o.zoomRatioText.text.toString())
        assertEquals("50%", o.progressText.text.toString())
        // the zoom bar stands upright, centred on the 30dp column inside the right edge's 8dp margin
        assertEquals(270f, o.seekBar.rotation)
        // 8dp margin plus half of the 30dp column is 23dp, which at xhdpi's factor of 2 puts the
        // bar's centre 46 px inside the container's width, within 2 px.
        assertEquals(a.binding.pageContainer.width - 46f, (o.seekBar.left + o.seekBar.right) / 2f, 2f)
        // Reads the X scale entry, index 0, of the zoom image's matrix.
        val scale = { FloatArray(9).also { a.binding.zoomImage.imageMatrix.getValues(it) }[0] }
        val s2 = scale()
        // The label moves to 3X while the matrix is expected at 2.5/2 of its 2X value, 1.25 times
        // s2.
        o.zoomPanel.performClick()
        assertEquals("3X", o.zoomRatioText.text.toString())
        assertEquals(s2 * 2.5f / 2f, scale(), 0.01f)
        // Progress 90 from the user reads as 100% and scales to 4/2 of s2.
        o.seekBar.progress = 90
        shadowOf(o.seekBar).onSeekBarChangeListener.onProgressChanged(o.seekBar, 90, true)
        assertEquals("100%", o.progressText.text.toString())
        assertEquals(s2 * 4f / 2f, scale(), 0.01f)
        // Zooming out there stays in zoom mode; zooming in afterwards leaves it and hides the zoom
        // image.
        o.zoomOutButton.performClick()
        assertEquals(true, a.isZoomMode())
        o.zoomInButton.performClick()
        assertEquals(View.INVISIBLE, a.binding.zoomImage.visibility)
        pinch(a)
        // Back leaves zoom mode without finishing the activity.
        a.onBackPressed()
        assertEquals(false, a.isZoomMode())
        assertEquals(false, a.isFinishing)
        c.pause().stop().destroy()
        // After a full destroy a new pinch starts at 3X and 100%, the last zoom state reached.
        val b = open().get()
        pinch(b)
        assertEquals("3X", b.overlayBinding.zoomRatioText.text.toString())
        assertEquals("100%", b.overlayBinding.progressText.text.toString())
    }

    /**
     * Taps the centre of third 0, 1 or 2 across the touch area: x is the width times 1/6, 3/6 or
     * 5/6.
     */
    private fun tapThird(a: PicActivity, third: Int) =
        a.binding.pageTouchButton.let { tap(it, it.width * (third * 2 + 1) / 6f, it.height / 2f) }

    @Test
    fun directionToggleSwapsTurnSidesAndMirrorsStrip() {
        val c = open("3/8|0")
        val a = c.get()
        menu(a)
        seek(a, 2)
        until("strip 1..5") { strip(a).first == listOf("1", "2", "3", "4", "5") }
        // Kept so the toggle can be shown not to resize the bar.
        val barWidth = a.binding.pageSeekBar.width
        a.findViewById<ImageView>(R.id.browseDirection)!!.performClick(); idle()
        // the page seek bar runs right to left, in the same place
        assertEquals(View.LAYOUT_DIRECTION_RTL, a.binding.pageSeekBar.layoutDirection)
        assertEquals(barWidth, a.binding.pageSeekBar.width)
        until("mirrored") { strip(a) == listOf("5", "4", "3", "2", "1") to listOf(5, 4, 3, 2, 1) }
        // With the direction reversed, the left third moves forward to page 4 and the right third
        // back to page 3.
        menu(a)
        tapThird(a, 0)
        until("page 4") { shown(a) == 4 }
        tapThird(a, 2)
        until("page 3") { shown(a) == 3 }
        c.pause().stop().destroy()
        // Reopening shows the reversed direction was saved.
        val b = open("3/8|0").get()
        tapThird(b, 0)
        until("page 4 after reopening") { shown(b) == 4 }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun pageModeShowsTwoPagesOrOne() {
        val c = open()
        val a = c.get()
        // the default page mode 3 shows two pages side by side in landscape
        until("spread 1|2") { halves(a) == (1 to 2) }
        // The right third advances a whole spread, from 1|2 to 3|4.
        tapThird(a, 2)
        until("spread 3|4") { halves(a) == (3 to 4) }
        // chunk_FullScroll shows one page, the same page on both halves, keeping page 3; a tap
        // then advances by one page.
        a.findViewById<ImageView>(R.id.pageMode)!!.performClick(); idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.findViewById<RadioGroup>(R.id.Readingmode)!!.check(R.id.chunk_FullScroll)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("single page 3") { halves(a) == (3 to 3) }
        tapThird(a, 2)
        until("single page 4") { halves(a) == (4 to 4) }
        c.pause().stop().destroy()
        // Reopening at page 2 keeps the single-page mode.
        val b = open("2/8|0").get()
        until("still single") { halves(b) == (2 to 2) }
    }

    /**
     * Follows the dialog steps of pageModeShowsTwoPagesOrOne but does not idle after confirming,
     * so callers wait with until.
     */
    private fun chooseMode(a: PicActivity, id: Int) {
        a.findViewById<ImageView>(R.id.pageMode)!!.performClick(); idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.findViewById<RadioGroup>(R.id.Readingmode)!!.check(id)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun pageModeChangeShowsAWidePageAtOnce() {
        // A 120x60 page whose left half is red 30 and right half red 60, so halves reads 1|1 while
        // only the left half shows and 1|2 for the whole page.
        val wide = tmp.newFile("wide.cbz")
        ZipOutputStream(wide.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("p01.png"))
            val bmp = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888)
            bmp.eraseColor(Color.rgb(30, 0, 0))
            android.graphics.Canvas(bmp).apply { clipRect(60, 0, 120, 60); drawColor(Color.rgb(60, 0, 0)) }
            bmp.compress(Bitmap.CompressFormat.PNG, 100, zip)
            zip.closeEntry()
        }
        val a = open(file = wide).get()
        // the default page mode splits a wide page in portrait: its left half first
        until("left half") { halves(a) == (1 to 1) }
        // chunk_FullScroll shows the whole wide page; chunk_OneScroll splits it again.
        chooseMode(a, R.id.chunk_FullScroll)
        until("whole page") { halves(a) == (1 to 2) }
        chooseMode(a, R.id.chunk_OneScroll)
        until("left half again") { halves(a) == (1 to 1) }
    }

    /**
     * After the fling, idles the looper 40 times by 50 ms, two seconds of looper time, so
     * scrolling settles before positions are read.
     */
    private fun fling(rv: RecyclerView, v: Int) {
        rv.fling(0, v)
        repeat(40) { ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS) }
    }

    @Test
    fun orientationDialogLocksRotationAndSwitchesToScrollMode() {
        val c = open()
        val a = c.get()
        a.binding.modeIcon.performClick(); idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val rotation = d.findViewById<RadioGroup>(R.id.Orientation)!!
        val fit = d.findViewById<RadioGroup>(R.id.PageAdaptation)!!
        // The dialog opens with rotation enabled and original fit.
        assertEquals(R.id.enablerotate, rotation.checkedRadioButtonId)
        assertEquals(R.id.page_original_adaptation, fit.checkedRadioButtonId)
        // the buttons read clearly on the dark dialog
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(
            d.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor, 0xFF424242.toInt()) >= 4.5)
        // Disabling rotation and choosing height fit lock the orientation and swap in the scroll
        // controller whose RecyclerView the rest of the test scrolls.
        rotation.check(R.id.disablerotate)
        fit.check(R.id.page_height_adaptation)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, a.requestedOrientation)
        val rv = (a.pageController as PicScrollController).recyclerView
        until("pages listed") { rv.childCount > 0 }
        // A fling up from page 1 gives the head toast; 2500 px down lands on zero-based page 3,
        // labelled "4", and a fling down reaches index 7 with the end toast.
        fling(rv, -20000)
        assertEquals(app.getString(R.string.toast_head), ShadowToast.getTextOfLatestToast())
        rv.scrollBy(0, 2500); idle()
        assertEquals(3, a.viewModel.currentPage)
        assertEquals("4", a.viewModel.pageLabelView.value)
        fling(rv, 20000)
        assertEquals(7, a.viewModel.currentPage)
        assertEquals(app.getString(R.string.toast_end), ShadowToast.getTextOfLatestToast())
        c.pause().stop().destroy()
        // Reopening keeps both the lock and scroll mode.
        val b = open().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, b.requestedOrientation)
        assertTrue(b.pageController is PicScrollController)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun rightToLeftSpreadsAreMirroredBackToTheFirst() {
        // commit writes synchronously, so the preference is in place before the activity starts.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.pref_key_right_to_left), true).commit()
        val a = open("5/8|0").get()
        // In right-to-left spreads the later page sits on the left, so opening at 5 shows 6|5 and
        // the right third steps back a spread.
        until("spread 6|5") { halves(a) == (6 to 5) }
        tapThird(a, 2)
        until("spread 4|3") { halves(a) == (4 to 3) }
        tapThird(a, 2)
        until("spread 2|1") { halves(a) == (2 to 1) }
        // At the first spread another right tap changes nothing, and the left third then moves
        // forward to 4|3.
        tapThird(a, 2)
        idle(300)
        assertEquals(2 to 1, halves(a))
        tapThird(a, 0)
        until("spread 4|3 again") { halves(a) == (4 to 3) }
    }

    @Test
    fun stripStopsAtBothEnds() {
        val a = open().get()
        menu(a)
        seek(a, 0)
        until("strip 1..5") { strip(a) == listOf("1", "2", "3", "4", "5") to listOf(1, 2, 3, 4, 5) }
        // A rightward swipe on the first five gives the first-page toast.
        swipe(a.binding.previewArea, 100f, 300f)
        assertEquals(app.getString(R.string.reader_first_page), ShadowToast.getTextOfLatestToast())
        // A leftward swipe moves five pages on, to 6..8 with two empty slots; one more only gives
        // the last-page toast and leaves the strip unchanged.
        swipe(a.binding.previewArea, 300f, 100f)
        until("strip 6..8") { strip(a) == listOf("6", "7", "8", "", "") to listOf(6, 7, 8, 0, 0) }
        swipe(a.binding.previewArea, 300f, 100f)
        assertEquals(app.getString(R.string.reader_last_page), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("6", "7", "8", "", ""), strip(a).first)
    }

    @Test
    fun einkModeStripAndZoomWork() {
        // Set before opening so the activity starts in e-ink mode.
        config.AppConfig.getInstance().einkMode = true
        val a = open("6/8|0").get()
        menu(a)
        seek(a, 5)
        until("strip 4..8") { strip(a) == listOf("4", "5", "6", "7", "8") to listOf(4, 5, 6, 7, 8) }
        // ivPre4 is the fifth slot, page 8.
        a.binding.ivPre4.performClick()
        until("page 8") { shown(a) == 8 }
        pinch(a)
        val o = a.overlayBinding
        assertEquals(true, a.isZoomMode())
        o.zoomPanel.performClick()
        assertEquals("3X", o.zoomRatioText.text.toString())
        // Zooming in from 3X leaves zoom mode in e-ink mode too.
        o.zoomInButton.performClick()
        assertEquals(false, a.isZoomMode())
    }
}
