/*
 * Tests the bookshelf end to end through Robolectric, using real zip and epub files built in a
 * temporary folder. Helpers write preferences with commit, build PNG pages and archives, and start
 * the activity through the launcher intent. They then poll the main looper until the grid, its
 * page count and the covers are ready. Each test drives the UI with clicks, touch and key events,
 * menu items, popups and dialogs. It checks the listing, page indicator, tints, toasts and started
 * intents. Preferences and the reading-record store carry state across activity restarts within
 * one test.
 */
package com.selretia.renvovio.bookshelf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.GeneralSettingsActivity
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PicActivity
import com.selretia.renvovio.activity.WiFiImportActivity
import com.selretia.renvovio.grantStorage
import config.AppConfig
import dialog.PageJumpDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import reader.ui.InfoDialogFragment
import reader.ui.ReaderSettingsDialog
import renvovio.filebrowser.FileViewHolder
import renvovio.filebrowser.FolderViewHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The bookshelf (MainActivity) on real library folders, started as the launcher starts it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BookshelfTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so no test sees
     * another test's library.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the default shared preferences the app reads, so a value written here is what the
     * activity finds at start.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private fun key(id: Int) = app.getString(id)
    /**
     * Booleans are stored as booleans and anything else as its string form. That is why the column
     * count, an int, is written with putInt directly in one test.
     */
    private fun set(id: Int, v: Any) = prefs.edit().apply { if (v is Boolean) putBoolean(key(id), v) else putString(key(id), "$v") }.commit()

    /**
     * Each page is a solid 60x90 image, so any pixel, including the centre pixel read by color,
     * shows which page it came from.
     */
    private fun png(color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun zip(f: File, entries: Map<String, ByteArray>) = f.also {
        f.parentFile.mkdirs()
        // Entries are written in the map's iteration order, so book's linkedMapOf keeps p1.png as
        // the first entry.
        ZipOutputStream(f.outputStream()).use { z -> entries.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } }
    }

    /**
     * Only p1 takes the given colour and p2 is always black, so a cover in that colour shows that
     * the first page was used.
     */
    private fun book(dir: File, name: String, color: Int = Color.RED) =
        zip(File(dir, name), linkedMapOf("p1.png" to png(color), "p2.png" to png(Color.BLACK)))

    /** 12 books "Book 01".."Book 12" and the folder "Series" (2 books): two pages of 4x3 covers. */
    private fun library() = tmp.newFolder("lib").also { root ->
        for (i in 1..12) book(root, "Book %02d.zip".format(i))
        // The folder holds one cbz and one zip in blue and green, so its two mini covers can be
        // told apart.
        book(File(root, "Series"), "s1.cbz", Color.BLUE)
        book(File(root, "Series"), "s2.zip", Color.GREEN)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Polls up to 200 times, idling the looper and sleeping 25 ms between checks. A condition gets
     * about five seconds before the labelled AssertionError is thrown.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(200) { idle(); if (cond()) return; Thread.sleep(25) }
        throw AssertionError("timed out: $what")
    }

    /** Starts the manifest's launcher activity with [root] as the library folder. */
    private fun start(root: File?, firstLaunch: Boolean = false): ActivityController<MainActivity> {
        set(R.string.isFirstLaunch, firstLaunch)
        // With no root, the library preference is left as it is and storage is not granted, which
        // is the empty-state start.
        if (root != null) { set(R.string.key_preview_confirmation, root.path); grantStorage(app) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Checks that the manifest's launcher really is MainActivity before MainActivity is built
        // with that intent.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // The wait runs only when a library is configured, because without one no grid is ever
        // shown.
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().also { if (root != null) waitForGrid(it.get()) }
    }

    private fun readerFragment(a: MainActivity) = a.findReaderFragment()!!
    private fun names(a: MainActivity) = readerFragment(a).adapter.files.map { it.name }
    private fun page(a: MainActivity) = a.binding.pageIndicator.text.toString()

    /** Waits until the listing is shown, its pages counted and the covers of the screen loaded. */
    private fun waitForGrid(a: MainActivity, size: Int = -1) = waitFor("grid") {
        val f = a.findReaderFragment()
        // A size of -1 accepts any non-empty listing. A positive size waits for that exact count,
        // as needed after entering or leaving a folder.
        f?.view != null && f.adapter.itemCount > 0 && (size < 0 || f.adapter.itemCount == size) && f.pageTurning &&
            f.getBookshelfViewModel().coverManager.let { it.perPageCount > 0 && it.allCoversLoaded() }
    }

    /**
     * The name's adapter position is used, so a missing name (index -1) or a holder not yet laid
     * out returns null and fails on the !!.
     */
    private fun holder(a: MainActivity, name: String) =
        readerFragment(a).weakRecyclerView.findViewHolderForAdapterPosition(names(a).indexOf(name))!!
    private fun layoutManager(a: MainActivity) = readerFragment(a).weakRecyclerView.layoutManager as GridLayoutManager

    /** Tints of the page-up and page-down buttons. */
    private fun tints(a: MainActivity) = listOf(a.binding.pageUp, a.binding.pageDown).map {
        // PorterDuffColorFilter compares by colour and mode, so the button's filter can be matched
        // against newly built filters.
        when (it.colorFilter) {
            PorterDuffColorFilter(a.themeColors.iconColor, PorterDuff.Mode.SRC_IN) -> "on"
            PorterDuffColorFilter(a.themeColors.disabledIconColor, PorterDuff.Mode.SRC_IN) -> "off"
            else -> "?"
        }
    }

    /**
     * Reads the centre pixel of the shown bitmap. A drawable that is not a BitmapDrawable throws
     * here, so the tests wait for one first.
     */
    private fun color(v: ImageView) = (v.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
    /**
     * The recent button's icon is identified by the resource id its drawable was created from.
     */
    private fun recentIcon(a: MainActivity) = shadowOf(a.binding.recent.drawable).createdFromResId

    /** Writes a reading record as the reader does, and saves the library's records. */
    private fun record(book: File, value: String) {
        // The record is keyed by the book's path. Saving takes the library path from the
        // preference, so the tests set the library before recording.
        AppConfig.getStore().writeString(book.path, value)
        AppConfig.getStore().saveRecords(prefs.getString(key(R.string.key_preview_confirmation), "")!!)
    }

    @Test
    fun gridShowsFoldersAndBooksWithCoversInfoAndProgress() {
        val root = library()
        set(R.string.key_preview_confirmation, root.path)
        // The part before the bar is page over total, and 3 of 10 gives the 0.3 width fraction
        // asserted below.
        record(File(root, "Book 01.zip"), "3/10|100")
        set(R.string.keepScreenOn, true); set(R.string.crop_preference_key, true)
        val a = start(root).get()
        // The 12 books plus the Series folder make 13 entries.
        assertEquals(13, names(a).size)
        val first = holder(a, "Book 01.zip") as FileViewHolder
        waitFor("book cover") { first.coverImage.drawable is BitmapDrawable }
        // Red above 200 and blue below 60 show that the red first page became the cover.
        assertTrue(Color.red(color(first.coverImage)) > 200 && Color.blue(color(first.coverImage)) < 60)
        assertEquals(listOf("Book 01", "0M 3/10"), listOf(first.nameText.text.toString(), first.detailText.text.toString()))
        assertEquals(0.3f, (first.weightedView.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth, 0.001f)
        // Position 12, the folder, is on the second page, so it is scrolled into view before its
        // holder is read.
        layoutManager(a).scrollToPositionWithOffset(12, 0); idle()
        val folder = holder(a, "Series") as FolderViewHolder
        waitFor("mini covers") { folder.pageImage1.drawable is BitmapDrawable }
        assertTrue(Color.blue(color(folder.pageImage0)) > 200 && Color.green(color(folder.pageImage1)) > 200)
        // The count text is the number of books in the folder followed by the pic_size string.
        assertEquals("2" + app.getString(R.string.pic_size), folder.countText.text.toString())
    }

    @Test
    fun epubBookGetsItsCoverFromItsFirstPage() {
        val root = tmp.newFolder("formats")
        // container.xml points to the OPF, whose only spine page shows i.png. A blue cover
        // therefore shows that the image was reached through that chain.
        zip(File(root, "b.epub"), mapOf(
            "META-INF/container.xml" to "<container><rootfiles><rootfile full-path=\"O/c.opf\"/></rootfiles></container>",
            "O/c.opf" to "<package><manifest><item id=\"p\" href=\"p.xhtml\" media-type=\"application/xhtml+xml\"/>" +
                "</manifest><spine><itemref idref=\"p\"/></spine></package>",
            "O/p.xhtml" to "<html><body><img src=\"i.png\"/></body></html>").mapValues { it.value.toByteArray() } +
            ("O/i.png" to png(Color.BLUE)))
        val a = start(root).get()
        val epub = (holder(a, "b.epub") as FileViewHolder).coverImage
        waitFor("cover") { epub.drawable is BitmapDrawable }
        assertTrue(Color.blue(color(epub)) > 200 && Color.red(color(epub)) < 60)
    }

    @Test
    fun openSubfolderThenHomeBackToRootAtSavedPage() {
        val a = start(library()).get()
        // Moving to page 2 first lets the test check that going home restores that page rather
        // than page 1.
        a.binding.pageDown.performClick(); idle()
        holder(a, "Series").itemView.performClick()
        waitForGrid(a, 2)
        assertEquals(listOf("s1.cbz", "s2.zip"), names(a))
        val bar = a.supportActionBar!!
        assertEquals("Series", bar.subtitle)
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // Home is sent as an options item with android.R.id.home, the id the action bar's up
        // button reports.
        a.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        waitForGrid(a, 13)
        assertEquals(app.getString(R.string.gallery_settings_activity_root_preference), bar.subtitle)
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP == 0)
        // Position 12 as the last fully visible item, together with 2/2, shows that the saved page
        // came back.
        assertEquals(12, layoutManager(a).findLastCompletelyVisibleItemPosition())
        assertEquals("2/2", page(a))
    }

    @Test
    fun pageButtonsTurnPagesAndAreTintedByDirection() {
        val a = start(library()).get()
        // 13 items at 12 per 4x3 page round up to 2 pages.
        assertEquals("1/2", page(a))
        // The tints are listed page-up first: on page 1, up is disabled and down is enabled.
        assertEquals(listOf("off", "on"), tints(a))
        a.binding.pageDown.performClick(); idle()
        assertEquals("2/2", page(a))
        assertEquals(12, layoutManager(a).findLastCompletelyVisibleItemPosition())
        assertEquals(listOf("on", "off"), tints(a))
        a.binding.pageDown.performClick(); idle()
        // Paging past the last page keeps 2/2 and shows a toast instead.
        assertEquals(app.getString(R.string.no_more_cover_in_current_folder), ShadowToast.getTextOfLatestToast())
        a.binding.pageUp.performClick(); idle()
        assertEquals("1/2", page(a))
        assertEquals(0, layoutManager(a).findFirstCompletelyVisibleItemPosition())
        a.binding.pageUp.performClick(); idle()
        assertEquals(app.getString(R.string.alert_is_first_page), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    fun coverTallerThanTheScreenStillListsTheFolder() {
        // One column on a 400dp-high screen must still give one cover per page, not zero.
        prefs.edit().putInt(key(R.string.column_num_preference_key), 1).commit()
        set(R.string.key_preview_confirmation, library().path); grantStorage(app)
        // Built directly rather than through start, which would also wait for page turning and
        // loaded covers. Here only the 13 listed entries are awaited.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("one cover a row") { a.findReaderFragment()?.let { it.view != null && it.adapter.itemCount == 13 } == true }
        assertEquals(listOf(1, 1), listOf(layoutManager(a).spanCount, readerFragment(a).getBookshelfViewModel().coverManager.perPageCount))
    }

    @Test
    fun swipesAndVolumeKeysTurnPagesWhileVolumePagingIsOn() {
        set(R.string.scroll_to_all_pages, true)
        val a = start(library()).get()
        val rv = readerFragment(a).weakRecyclerView
        fun swipe(from: Float, to: Float) {
            // A swipe is a down event, four moves at equal fifths of the distance and an up event,
            // 60 ms in all. From 800 to 200 the finger moves up 600 px.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, from, 0))
            for (i in 1..4) rv.dispatchTouchEvent(MotionEvent.obtain(0, 10L * i, MotionEvent.ACTION_MOVE, 100f, from + (to - from) * i / 5, 0))
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100f, to, 0)); idle()
        }
        swipe(800f, 200f)
        assertEquals("2/2", page(a))
        // A tap on the empty corner, far below where that swipe began, turns no page.
        val (x, y) = rv.width - 5f to rv.height - 5f
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0)); idle()
        assertEquals("2/2", page(a))
        swipe(200f, 800f)
        assertEquals("1/2", page(a))
        // Both the key-down and key-up events must return true, meaning the activity consumes the
        // whole key press.
        fun press(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).map { a.dispatchKeyEvent(KeyEvent(it, code)) }.also { idle() }
        assertEquals(listOf(true, true), press(KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals("2/2", page(a))
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals("1/2", page(a))
        AppConfig.getInstance().useBluetooth = false // the general settings switch it off
        // Once the flag is off, volume-down no longer turns the page.
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals("1/2", page(a))
    }

    @Test
    fun pageIndicatorOpensJumpDialogAndRefusesBadEntries() {
        val a = start(library()).get()
        fun jump(text: String) {
            a.binding.pageIndicator.performClick(); idle()
            // The dialog is found by its fragment tag, and each call opens it again from the page
            // indicator.
            val dialog = (a.supportFragmentManager.findFragmentByTag("JUMP_PAGE_FRAGMENT") as PageJumpDialog).dialog!!
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.editText)!!.setText(text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        }
        // An empty entry, a page past the last (3 of 2) and page 0 are all refused, which leaves
        // page 1 with the first item in view.
        for (bad in listOf("", "3", "0")) jump(bad)
        assertEquals("1/2", page(a))
        assertEquals(0, layoutManager(a).findFirstVisibleItemPosition())
        jump("2")
        assertEquals("2/2", page(a))
        // Jumping to page 2 must scroll and tint exactly as the page-down button does.
        assertEquals(12, layoutManager(a).findLastCompletelyVisibleItemPosition())
        assertEquals(listOf("on", "off"), tints(a))
    }

    /** Opens the quick-action sort popup and picks [id]; returns the item that was ticked. */
    private fun sortBy(a: MainActivity, id: Int): Int {
        a.binding.quickAction.performClick(); idle()
        // The popup's content is either the ListView itself or a container whose first child is
        // the ListView.
        val content = shadowOf(app).latestPopupWindow.contentView
        val list = content as? ListView ?: (content as ViewGroup).getChildAt(0) as ListView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it) as MenuItem }
        val pos = items.indexOfFirst { it.itemId == id }
        // Clicking by position goes through the list's item-click path, as a tap would.
        list.performItemClick(null, pos, list.adapter.getItemId(pos)); idle()
        // The test below expects this to be the rule ticked before the click, so it shows which
        // rule the popup opened with.
        return items.first { it.isChecked }.itemId
    }

    @Test
    fun sortRulesReorderGridAndLastIsUsedAtNextStart() {
        val root = tmp.newFolder("sorted")
        // Times and sizes are set so each rule gives its own order. By time: b 3,000,000, a
        // 2,000,000, C 1,000,000, z 0. By size: C is largest and a is next.
        val b = book(root, "b.zip").apply { setLastModified(3_000_000) }
        val c = book(root, "C.zip").apply { appendBytes(ByteArray(20000)); setLastModified(1_000_000) }
        val a = book(root, "a.zip").apply { appendBytes(ByteArray(10000)); setLastModified(2_000_000) }
        File(root, "z").apply { mkdirs(); setLastModified(0) }
        set(R.string.key_preview_confirmation, root.path)
        record(a, "1/2|50"); record(c, "1/2|90")
        val ctl = start(root)
        val act = ctl.get()
        // Name order ignores case, so C.zip sorts after b.zip.
        assertEquals(listOf("a.zip", "b.zip", "C.zip", "z"), names(act))
        var ticked = R.id.nameAsc
        // Only the first two names are compared for bySize and byReadingTime, and
        // rootDirectoryOrder is expected to put the folder z first.
        mapOf(R.id.nameDesc to listOf("z", "C.zip", "b.zip", "a.zip"), R.id.bySize to listOf("C.zip", "a.zip"),
            R.id.byReadingTime to listOf("C.zip", "a.zip"), R.id.rootDirectoryOrder to listOf("z", "a.zip", "b.zip", "C.zip"),
            R.id.nameAsc to listOf("a.zip", "b.zip", "C.zip", "z"), R.id.byTime to listOf("b.zip", "a.zip", "C.zip", "z"),
        ).forEach { (id, order) ->
            assertEquals(ticked, sortBy(act, id)); ticked = id
            // The listing reorders asynchronously, so each rule is waited for, with the rule's
            // resource entry name in the timeout message.
            waitFor("sorted by ${app.resources.getResourceEntryName(id)}") { names(act).take(order.size) == order }
        }
        // The first activity is destroyed and a new one started, to show that the last rule
        // chosen, byTime, is restored.
        ctl.pause().stop().destroy()
        val next = start(root).get()
        assertEquals(listOf("b.zip", "a.zip", "C.zip", "z"), names(next))
        // Picking byTime again reports byTime as already ticked, so the restored rule is also
        // shown in the popup.
        assertEquals(R.id.byTime, sortBy(next, R.id.byTime))
    }

    @Test
    fun tapBookStartsReaderAndRefreshesItsProgressOnReturn() {
        set(R.string.keepScreenOn, true)
        val root = library()
        val a = start(root).get()
        val book = File(root, "Book 03.zip")
        holder(a, book.name).itemView.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(52, started.requestCode)
        assertEquals(PicActivity::class.java.name, started.intent.component!!.className)
        // Book 03 is at adapter position 2, hence Pos 2. The book has no record yet, so
        // ReadingRecord arrives as the string null.
        started.intent.run { assertEquals(listOf(book.path, "zip", 2, "null"),
            listOf(getStringExtra("FilePath"), getStringExtra("FileType"), getIntExtra("Pos", -9), getStringExtra("ReadingRecord"))) }
        assertEquals(book.path, a.getViewModel().recentFile)
        assertEquals(R.drawable.ic_recent_white_on, recentIcon(a))
        // One result carries Pos and the other FilePath, and both must refresh the row from the
        // newly written record.
        for ((rec, result) in listOf("7/9|2" to Intent().putExtra("Pos", 2), "8/9|3" to Intent().putExtra("FilePath", book.path))) {
            record(book, rec)
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result); idle()
            // The detail text is 0M followed by the record's part before the bar, for example 7/9
            // from 7/9|2.
            assertEquals("0M " + rec.substringBefore('|'), (holder(a, book.name) as FileViewHolder).detailText.text.toString())
        }
    }

    @Test
    fun tappedBookThatIsGoneIsReportedAndTheFolderReloaded() {
        val root = library()
        val a = start(root).get()
        val h = holder(a, "Book 02.zip")
        // The file is deleted after its holder exists, so the tap finds a stale listing.
        File(root, "Book 02.zip").delete()
        h.itemView.performClick()
        assertEquals(app.getString(R.string.could_not_load_the_folder), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivityForResult)
        // The reload drops the deleted book, so 13 entries become 12.
        waitFor("reloaded") { names(a).size == 12 && "Book 02.zip" !in names(a) }
    }

    @Test
    fun recentIconReopensRecentBookOrReportsAndForgetsIt() {
        val root = library()
        val book = File(root, "Book 05.zip")
        set(R.string.entry, book.path); set(R.string.key_preview_confirmation, root.path)
        record(book, "4/9|100")
        val a = start(root).get()
        assertEquals(R.drawable.ic_recent_white_on, recentIcon(a))
        a.binding.recent.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // Reopening passes the stored record through unchanged in the ReadingRecord extra.
        assertEquals(listOf(52, PicActivity::class.java.name, book.path, "4/9|100"), listOf(started.requestCode,
            started.intent.component!!.className, started.intent.getStringExtra("FilePath"), started.intent.getStringExtra("ReadingRecord")))
        // After the book is deleted, the second tap starts nothing, shows a toast and clears both
        // the recent file and its icon.
        book.delete()
        a.binding.recent.performClick()
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertEquals(app.getString(R.string.reopen_failed), ShadowToast.getTextOfLatestToast())
        assertEquals("", a.getViewModel().recentFile)
        assertEquals(R.drawable.ic_recent_white_off, recentIcon(a))
    }

    private fun moreRow(a: MainActivity, row: Int) {
        a.onOptionsItemSelected(RoboMenuItem(R.id.more)); idle()
        // The popup is taken from the activity so its rows can be clicked, and every row click
        // must also dismiss it.
        val popup = a.moreActionsPopupWindow.popupWindow as PopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(row)!!.performClick(); idle()
        assertFalse(popup.isShowing)
    }

    private fun settingsDialog(a: MainActivity) =
        a.supportFragmentManager.fragments.lastOrNull { it is ReaderSettingsDialog } as ReaderSettingsDialog?

    @Test
    fun moreActionsRowsStartSettingsWifiAppearanceAndHelp() {
        val root = library()
        val a = start(root).get()
        moreRow(a, R.id.rowSettings)
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(GeneralSettingsActivity::class.java.name to 37, settings.intent.component!!.className to settings.requestCode)
        moreRow(a, R.id.rowWifiImport)
        val wifi = shadowOf(a).nextStartedActivityForResult
        assertEquals(WiFiImportActivity::class.java.name to 64, wifi.intent.component!!.className to wifi.requestCode)
        // A book added during the import must be listed once the import result arrives.
        book(root, "Imported.zip")
        shadowOf(a).receiveResult(wifi.intent, Activity.RESULT_OK, Intent())
        waitFor("imported book listed") { "Imported.zip" in names(a) }
        // The row with id recent opens the ReaderSettingsDialog, which is found and dismissed
        // next.
        moreRow(a, R.id.recent)
        settingsDialog(a)!!.dismiss(); idle()
        // The row with id more opens the help InfoDialogFragment, whose text must contain the
        // vol_up string.
        moreRow(a, R.id.more)
        val help = a.supportFragmentManager.fragments.first { it is InfoDialogFragment } as InfoDialogFragment
        assertTrue(help.dialog!!.findViewById<TextView>(R.id.info_text)!!.text.contains(app.getString(R.string.vol_up)))
    }

    @Test
    fun appearanceDialogSavesUnderStartKeysAndRelayoutsGrid() {
        val root = library()
        val c = start(root)
        val a = c.get()
        fun edit(button: Int, prefetch: String = "15") {
            moreRow(a, R.id.recent)
            val d = settingsDialog(a)!!
            // Each edit sets 3 columns, ticks both boxes, fills prefetchInput and then presses the
            // given button.
            d.listCntSlider.value = 3f
            d.keepScreenOnCheckBox!!.isChecked = true
            d.fullscreenCheckBox!!.isChecked = true
            d.prefetchInput.setText(prefetch)
            (d.dialog as AlertDialog).getButton(button).performClick(); idle()
        }
        // Cancel, or OK with a number field left empty, applies nothing.
        for ((button, prefetch) in listOf(AlertDialog.BUTTON_NEGATIVE to "15", AlertDialog.BUTTON_POSITIVE to "")) {
            edit(button, prefetch)
            assertEquals(4, layoutManager(a).spanCount)
            assertFalse(prefs.contains(key(R.string.column_num_preference_key)))
        }
        edit(AlertDialog.BUTTON_POSITIVE)
        waitForGrid(a)
        // OK with valid entries applies 3 columns straight away.
        assertEquals(3, layoutManager(a).spanCount)
        val first = holder(a, "Book 01.zip") as FileViewHolder
        // The name now keeps its extension, and the detail is just 0M because this book has no
        // record.
        assertEquals(listOf("Book 01.zip", "0M"), listOf(first.nameText.text.toString(), first.detailText.text.toString()))
        // textSize is in pixels, and dividing by scaledDensity gives back sp, which must equal the
        // 15 typed into prefetchInput.
        assertEquals(15f, first.nameText.textSize / app.resources.displayMetrics.scaledDensity, 0.1f)
        c.pause().stop().destroy()
        val b = start(root).get()
        val s = b.getViewModel().getAppearanceSettings()
        // After a restart the saved values read back as 3 columns, info and extension shown, and
        // 15.
        assertEquals(listOf(3, true, true, 15), listOf(s.columnCount, s.showInfo, s.showExtension, s.nameTextSize))
        assertEquals(3, layoutManager(b).spanCount)
    }

    @Test
    fun infoDialogShownOnlyAtFirstLaunch() {
        val a = start(library(), firstLaunch = true).get()
        // The dialog is found by the tag First launch and is not cancelable, so the user cannot
        // dismiss it by cancelling.
        val info = a.supportFragmentManager.findFragmentByTag("First launch") as InfoDialogFragment
        assertTrue(info.dialog!!.isShowing)
        assertFalse(info.isCancelable)
        // A second activity built in the same test, without resetting the preference, must not
        // show the dialog again.
        val b = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForGrid(b)
        assertNull(b.supportFragmentManager.findFragmentByTag("First launch"))
    }

    @Test
    fun backTwiceExitsAndPausedStateIsRestoredAtNextStart() {
        val root = library()
        val c = start(root)
        val a = c.get()
        holder(a, "Series").itemView.performClick()
        waitForGrid(a, 2)
        holder(a, "s2.zip").itemView.performClick()
        // Pausing and resuming inside the folder, after tapping s2.zip, stores what the restart
        // below must restore: the folder, its subtitle and s2.zip as the recent file.
        c.pause().resume()
        // The first back press only shows exit_tips, and the second one finishes the activity.
        a.onBackPressed(); idle()
        assertEquals(app.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed(); idle()
        assertTrue(a.isFinishing)
        // The destroyed activity is replaced by a new one, which must reopen inside Series.
        c.pause().stop().destroy()
        val b = start(root).get()
        waitForGrid(b, 2)
        assertEquals(listOf("s1.cbz", "s2.zip"), names(b))
        assertEquals("Series", b.supportActionBar!!.subtitle)
        assertEquals(File(root, "Series/s2.zip").path, b.getViewModel().recentFile)
        assertEquals(R.drawable.ic_recent_white_on, recentIcon(b))
    }

    @Test
    fun backPressArmsExitOnlyForTwoSeconds() {
        val a = start(library()).get()
        a.onBackPressed(); idle()
        // Sleeping past two seconds lets the armed exit lapse, and backPressPending is awaited
        // before the second press.
        Thread.sleep(2100)
        waitFor("exit disarmed") { !a.backPressPending }
        a.onBackPressed(); idle()
        // A press after the window does not finish the activity.
        assertFalse(a.isFinishing)
    }

    @Test
    fun launcherWithoutLibraryShowsEmptyStateWithImportButton() {
        val a = start(null).get()
        waitFor("empty state") { a.emptyStateBinding != null }
        // Without a library, the content is hidden, the import button is shown and no reader
        // fragment exists.
        assertEquals(View.GONE, a.binding.content.visibility)
        assertTrue(a.findViewById<ImageView>(R.id.importButton)!!.isShown)
        assertNull(a.findReaderFragment())
    }
}
