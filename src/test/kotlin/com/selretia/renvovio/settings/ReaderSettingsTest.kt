/*
 * Checks that values chosen in the settings screens are the ones the reader uses when it opens a
 * book. Settings activities are built directly, and choose clicks a preference row by key and, for
 * a list, picks an entry in the dialog that opens. openBook then writes a two-page cbz, one red
 * page and one green, and starts PicActivity with it. shown renders the page container into a
 * bitmap and reads its centre pixel, so waitPage and the assertions can tell which page is on
 * screen. NATIVE graphics mode makes that drawing produce real pixel values.
 */
package com.selretia.renvovio.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceManager
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.GeneralSettingsActivity
import com.selretia.renvovio.activity.ImageViewSettingsActivity
import com.selretia.renvovio.activity.PicActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The settings the reader reads when it opens a book (image view settings, page-turning method). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReaderSettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * single() throws unless there is exactly one preference fragment, so a duplicated settings
     * list fails here.
     */
    private fun fragment(a: FragmentActivity) = a.supportFragmentManager.fragments
        .filterIsInstance<PreferenceFragmentCompat>().single()

    /** Clicks the preference's row; for a list, then picks entry [item] in its dialog. */
    private fun choose(a: FragmentActivity, key: String, item: Int = -1) {
        idle()
        val list = fragment(a).listView
        val pos = (list.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
        // On the 640dp-high screen a row may be off screen. Scrolling to it and forcing a layout
        // pass gives it a view holder before the !! below.
        list.scrollToPosition(pos)
        list.measure(0, 0); list.layout(0, 0, list.width, list.height)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
        // The default of -1 means a plain click, as for a checkbox; 0 or more also picks that
        // dialog entry.
        if (item >= 0) {
            ((a.supportFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog)
                .listView.performItemClick(null, item, 0L)
            idle()
        }
    }

    /**
     * The "VERTICAL_MODE" extra decides which preferences are shown: right-to-left and the reading
     * flag when true, page mode and scale mode when false.
     */
    private fun imageViewSettings(vertical: Boolean) = Robolectric.buildActivity(ImageViewSettingsActivity::class.java,
        Intent(app, ImageViewSettingsActivity::class.java).putExtra("VERTICAL_MODE", vertical)).setup().get()

    /**
     * The !! fails if the key has no preference on the screen.
     */
    private fun visible(a: FragmentActivity, keyRes: Int) =
        fragment(a).findPreference<Preference>(app.getString(keyRes))!!.isVisible

    /** A cbz of a red and a green page, opened with the extras AppConfig.launchPicActivity sends. */
    private fun openBook(): PicActivity {
        // newFile throws if the file already exists, so each test opens a book at most once.
        val f = tmp.newFile("book.cbz")
        ZipOutputStream(f.outputStream()).use { z ->
            listOf(Color.RED, Color.GREEN).forEachIndexed { i, c ->
                val bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }
                z.putNextEntry(ZipEntry("$i.png"))
                // Entries are named 0.png and 1.png in list order, so red is the first page and
                // green the second.
                z.write(ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
                z.closeEntry()
            }
        }
        // These are the extras the reader expects; "ReadingRecord" is the string "null", not a
        // null value.
        val intent = Intent(app, PicActivity::class.java).putExtra("FilePath", f.path).putExtra("FileType", "cbz")
            .putExtra("Pos", 0).putExtra("ReadingRecord", "null")
        return Robolectric.buildActivity(PicActivity::class.java, intent).setup().get()
    }

    private fun shown(a: PicActivity): Int {
        val v = a.binding.pageContainer
        // Needs the container laid out, since createBitmap rejects a width or height of 0.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        return bmp.getPixel(v.width / 2, v.height / 2)
    }

    /**
     * Polls for up to 15 s. Each round advances the main looper 50 ms and also sleeps 20 ms of
     * real time, for work that the looper does not run.
     */
    private fun waitPage(a: PicActivity, color: Int) {
        val end = System.currentTimeMillis() + 15000
        while (shown(a) != color) {
            // Fails with an IllegalStateException naming the expected colour in hex.
            check(System.currentTimeMillis() < end) { "page ${Integer.toHexString(color)} not shown" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20)
        }
    }

    /**
     * Builds a gesture at y = 600 from the x positions, all sharing one down time and spaced 40 ms
     * apart: the first is DOWN, the last is UP, and any in between are MOVE. For example, two
     * equal values make a tap and three falling values make a swipe. With a single value, only a
     * DOWN is sent.
     */
    private fun touch(a: Activity, vararg xs: Float) {
        val t = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            MotionEvent.obtain(t, t + i * 40L, action, x, 600f, 0).also { a.dispatchTouchEvent(it) }.recycle()
        }
        idle()
    }

    @Test
    fun imageViewSettingsShowTheirPreferencesAndTheReaderReadsThem() {
        val vertical = imageViewSettings(true)
        assertTrue(visible(vertical, R.string.pref_key_right_to_left))
        assertTrue(visible(vertical, R.string.pref_key_reading_flag))
        assertFalse(visible(vertical, R.string.pref_key_page_mode))
        choose(vertical, app.getString(R.string.pref_key_right_to_left))

        val page = imageViewSettings(false)
        assertTrue(visible(page, R.string.pref_key_page_mode))
        assertTrue(visible(page, R.string.pref_key_scale_mode))
        // Entry 2 of the scale-mode list is stored as the int 4, so the stored values are not the
        // entry indexes.
        choose(page, app.getString(R.string.pref_key_page_mode), 1)
        choose(page, app.getString(R.string.pref_key_scale_mode), 2)
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.pref_key_scale_mode), 0))
        page.binding.backButton.performClick()
        assertTrue(page.isFinishing)

        // Options are read right after setup, so the reader must pick them up when it opens the
        // book.
        val options = openBook().getViewModel().options
        assertTrue(options.rightToLeft)
        assertEquals(1, options.pageMode)
        assertEquals(4, options.scaleMode)
        // The scale percent is not set by this test; 50 is what the reader holds here.
        assertEquals(50, options.scalePercent)
    }

    @Test
    fun pageTurningMethodChosenIsTheOneTheReaderUses() {
        // Starting from method "2" with e-ink mode off makes choosing entry 0 a real change.
        AppConfig.getInstance().einkMode = false
        AppConfig.getInstance().pageTurningMethod = "2"
        val settings = Robolectric.buildActivity(GeneralSettingsActivity::class.java).setup().get()
        choose(settings, app.getString(R.string.key_pageTurningMethod), 0) // "Swipe only"
        assertEquals("0", AppConfig.getInstance().pageTurningMethod)

        val a = openBook()
        waitPage(a, Color.RED)
        val w = a.binding.root.width.toFloat()
        // A tap at 95% of the width must not turn the page when the method is swipe only.
        touch(a, w * 0.95f, w * 0.95f)
        // Advances the looper 500 ms in total, so a delayed page turn would already show.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }
        assertEquals(Color.RED, shown(a))
        // A swipe from 90% to 10% of the width must turn the page to the green one.
        touch(a, w * 0.9f, w * 0.5f, w * 0.1f)
        waitPage(a, Color.GREEN)
    }
}
