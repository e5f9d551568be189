/*
 * Opens the reader (PicActivity) on books generated at test time and checks what it draws and how
 * it turns pages. Helpers write pages as flat-colour PNGs and wrap them in CBZ, 7z, EPUB or MOBI
 * containers in a temporary folder. open sends the extras the bookshelf uses. Tests then feed in
 * taps, swipes, pinches or keys and sample one pixel of the drawn page until it shows the expected
 * colour, because loading and turn animations take several looper passes. Saved positions go
 * through AppConfig's store, so the position tests read it directly.
 */
package com.selretia.renvovio.reader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import config.AppConfig
import net.sf.sevenzipjbinding.IOutCreateCallback
import net.sf.sevenzipjbinding.IOutItem7z
import net.sf.sevenzipjbinding.ISequentialInStream
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.OutItemFactory
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream
import net.sf.sevenzipjbinding.util.ByteArrayStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The reader (PicActivity) started as the bookshelf starts it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReaderTest {
    /**
     * Each test gets its own folder; newFile refuses a name that already exists, so each test uses
     * each book name once.
     */
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Pages are told apart only by colour, so each one is a single flat colour that is easy to
     * sample.
     */
    private val red = Color.RED
    private val green = Color.GREEN
    private val blue = Color.BLUE

    /**
     * Runs before each test because AppConfig is a shared instance whose values would otherwise
     * carry over between tests; the tap and swipe tests rely on page-turning method "2".
     */
    @Before fun settings() {
        AppConfig.getInstance().einkMode = false
        AppConfig.getInstance().useBluetooth = false
        AppConfig.getInstance().pageTurningMethod = "2"
    }

    /**
     * Splits the width into equal vertical stripes, one per colour: png(red, blue, w = 800) gives
     * part = 400, red over x 0..399 and blue over 400..799.
     */
    private fun png(vararg colors: Int, w: Int = 300, h: Int = 400): ByteArray {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val part = w / colors.size
        colors.forEachIndexed { i, c -> for (x in i * part until (i + 1) * part) for (y in 0 until h) bmp.setPixel(x, y, c) }
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /**
     * Entries are written in the map's iteration order, so a linkedMapOf fixes the order inside
     * the archive.
     */
    private fun zip(name: String, entries: Map<String, ByteArray>): File {
        val f = tmp.newFile(name)
        ZipOutputStream(f.outputStream()).use { z ->
            entries.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() }
        }
        return f
    }

    /** The three pages in file order; the names also check numeric ordering ("2" before "10"). */
    private fun pages() = linkedMapOf("10.png" to png(blue), "1.png" to png(red), "2.png" to png(green))

    private fun sevenZip(name: String, entries: Map<String, ByteArray>): File {
        val f = File(tmp.root, name)
        // Item i is written from names[i] and data[i], so both lists keep the map's order.
        val names = entries.keys.toList()
        val data = entries.values.toList()
        // The nested use blocks close the out-archive first and the RandomAccessFile last.
        RandomAccessFile(f, "rw").use { raf ->
            SevenZip.openOutArchive7z().use { out ->
                out.createArchive(RandomAccessFileOutStream(raf), names.size, object : IOutCreateCallback<IOutItem7z> {
                    override fun setOperationResult(ok: Boolean) {}
                    override fun setTotal(total: Long) {}
                    override fun setCompleted(complete: Long) {}
                    // Each item gets its byte count and path, and getStream for the same index
                    // supplies exactly those bytes.
                    override fun getItemInformation(i: Int, factory: OutItemFactory<IOutItem7z>): IOutItem7z =
                        factory.createOutItem().apply { dataSize = data[i].size.toLong(); propertyPath = names[i] }
                    override fun getStream(i: Int): ISequentialInStream = ByteArrayStream(data[i], true)
                })
            }
        }
        return f
    }

    /**
     * The default pos of 3 matches the three-page books; a reopen from a saved record passes -1
     * instead.
     */
    private fun open(file: File, record: String? = null, pos: Int = 3): ActivityController<PicActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PicActivity::class.java)
        // The extras AppConfig.launchPicActivity sends.
        intent.putExtra("FilePath", file.path)
        intent.putExtra("FileType", file.extension.lowercase())
        intent.putExtra("Pos", pos)
        // With no record this sends the text "null", since toString on a null String? yields it.
        intent.putExtra("ReadingRecord", record.toString())
        return Robolectric.buildActivity(PicActivity::class.java, intent).setup()
    }

    private fun waitUntil(what: String, cond: () -> Boolean) {
        // Gives each wait up to 15 seconds, advancing the looper clock 50 ms per pass so
        // animations and delayed posts run, with a 20 ms real sleep for other threads.
        val end = System.currentTimeMillis() + 15000
        shadowOf(Looper.getMainLooper()).idle()
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The colour in the middle of the page area as drawn (drawing also runs the turn animation). */
    private fun shown(a: PicActivity, x: Float = 0.5f): Int {
        val v = a.binding.pageContainer
        // Draws the container into an off-screen bitmap of its own size; with the default x the
        // sample is the exact centre.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        return bmp.getPixel((v.width * x).toInt(), v.height / 2)
    }

    /**
     * The message holds the colour shown when the wait began, because the string is built before
     * waitUntil is called.
     */
    private fun expectPage(a: PicActivity, color: Int, x: Float = 0.5f) =
        waitUntil("page colour ${Integer.toHexString(color)}, shown ${Integer.toHexString(shown(a, x))}") { shown(a, x) == color }

    /**
     * All events share one down time and sit 40 ms apart at y 600. The first is DOWN, the last is
     * UP and any in between are MOVE.
     */
    private fun touch(a: Activity, vararg xs: Float) {
        val t = SystemClock.uptimeMillis()
        val y = 600f
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val e = MotionEvent.obtain(t, t + i * 40L, action, x, y, 0)
            a.dispatchTouchEvent(e)
            e.recycle()
        }
        // Lets a started slide finish (drawing runs the viewer's scroller) before the next gesture.
        waitUntil("turn finished") { shown(a as PicActivity); !a.pageController.isScrolling() }
    }

    /**
     * Two equal points make a DOWN and an UP 40 ms apart at one spot, a tap with no movement.
     */
    private fun tap(a: Activity, x: Float) = touch(a, x, x)

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test fun cbzOpensOnFirstPageAndTapsTurnPages() {
        val a = open(zip("book.cbz", pages())).get()
        expectPage(a, red)
        val w = a.binding.root.width.toFloat()
        // Taps at 90% of the width turn forward, at 10% back and at 50% toggle the controls. The
        // files are stored as 10, 1, 2, yet red (1.png) shows first, then green (2.png), then blue
        // (10.png).
        tap(a, w * 0.9f)
        expectPage(a, green)
        tap(a, w * 0.9f)
        expectPage(a, blue)
        tap(a, w * 0.9f)
        // A forward tap on the last page does not move; it only shows the last-page toast.
        assertEquals(a.getString(R.string.reader_last_page), ShadowToast.getTextOfLatestToast())
        tap(a, w * 0.1f)
        expectPage(a, green)
        // The middle shows the controls with the "n / total" label, and hides them again.
        tap(a, w * 0.5f)
        assertEquals(View.VISIBLE, a.binding.controlsLayout.visibility)
        assertEquals("2 / 3", a.binding.tvPage.text.toString())
        tap(a, w * 0.5f)
        assertEquals(View.GONE, a.binding.controlsLayout.visibility)
    }

    @Test fun sevenZipOpensAndSwipesTurnPagesWithTheAnimation() {
        val a = open(sevenZip("book.7z", pages())).get()
        expectPage(a, red)
        val w = a.binding.root.width.toFloat()
        // A swipe from the first page backwards slides back and tells it is the first page.
        touch(a, w * 0.2f, w * 0.4f, w * 0.6f, w * 0.8f)
        assertEquals(a.getString(R.string.reader_first_page), ShadowToast.getTextOfLatestToast())
        expectPage(a, red)
        // A swipe from right to left turns forward and one from left to right turns back; each
        // touch waits for the slide to end before the next one.
        touch(a, w * 0.8f, w * 0.6f, w * 0.4f, w * 0.2f)
        expectPage(a, green)
        touch(a, w * 0.8f, w * 0.6f, w * 0.4f, w * 0.2f)
        expectPage(a, blue)
        touch(a, w * 0.2f, w * 0.4f, w * 0.6f, w * 0.8f)
        expectPage(a, green)
    }

    private fun epub(): File {
        // The manifest lists three XHTML items and a stylesheet, and the spine orders p1, p2, p3.
        val opf = """<?xml version="1.0"?><package><manifest>""" +
            (1..3).joinToString("") { """<item id="p$it" href="Text/p$it.xhtml" media-type="application/xhtml+xml"/>""" } +
            """<item id="css" href="s.css" media-type="text/css"/></manifest><spine>""" +
            (1..3).joinToString("") { """<itemref idref="p$it"/>""" } + "</spine></package>"
        // mimetype is put first, and the container points at OEBPS/content.opf, the path the
        // package is stored under.
        val files = linkedMapOf(
            "mimetype" to "application/epub+zip".toByteArray(),
            "META-INF/container.xml" to """<?xml version="1.0"?><container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""".toByteArray(),
            "OEBPS/content.opf" to opf.toByteArray())
        // Chapter i shows image i: ../Images/iN.png, taken from OEBPS/Text, resolves to
        // OEBPS/Images/iN.png, so the spine order gives red, green, blue.
        listOf(red, green, blue).forEachIndexed { i, c ->
            files["OEBPS/Text/p${i + 1}.xhtml"] = """<?xml version="1.0"?><html><body><img src="../Images/i${i + 1}.png"/></body></html>""".toByteArray()
            files["OEBPS/Images/i${i + 1}.png"] = png(c)
        }
        return zip("book.epub", files)
    }

    @Test fun epubOpensOnFirstPageAndTurnsWithTheKeys() {
        // Set before opening, unlike the other tests, where settings() leaves it false.
        AppConfig.getInstance().useBluetooth = true
        val a = open(epub()).get()
        expectPage(a, red)
        // Volume-down is sent as a full down-and-up pair, while the next two keys send only an up.
        // Turns are therefore expected on key up: volume down and page down go forward, and volume
        // up goes back.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        a.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
        expectPage(a, green)
        a.onKeyUp(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN))
        expectPage(a, blue)
        a.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        expectPage(a, green)
    }

    @Test fun positionIsSavedOnBackAndRestoredAtTheNextOpening() {
        val book = zip("book.cbz", pages())
        val c = open(book)
        val a = c.get()
        expectPage(a, red)
        // One forward tap moves from page 1 (red) to page 2 (green) before leaving.
        tap(a, a.binding.root.width * 0.9f)
        expectPage(a, green)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // The result the bookshelf gets as request 52, and the record it passes at the next opening.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Pos comes back as 3, the value sent in, and the saved record starts with "2/3|", the
        // current page over the page count.
        assertEquals(3, shadowOf(a).resultIntent.getIntExtra("Pos", -1))
        val record = AppConfig.getStore().readString(book.path).toString()
        assertTrue(record, record.startsWith("2/3|"))
        // The first reader is fully torn down before the second opens, so only one reader is live.
        c.pause().stop().destroy()
        // Reopened with that record (and no Pos) on page 2; a pause saves too, the result naming the file.
        val c2 = open(book, record, pos = -1)
        // The record alone brings the reader to page 2 (green). One tap reaches 3/3, and pause()
        // writes that without a back press.
        val b = c2.get()
        expectPage(b, green)
        tap(b, b.binding.root.width * 0.9f)
        expectPage(b, blue)
        c2.pause()
        assertTrue(AppConfig.getStore().readString(book.path)!!.startsWith("3/3|"))
        assertEquals(book.path, shadowOf(b).resultIntent.getStringExtra("FilePath"))
    }

    @Test fun backClosesTheBookWhenItsRecordCannotBeWritten() {
        // A file where the record folder goes: the folder cannot be made.
        File(Environment.getExternalStorageDirectory(), "MViewerLite").writeText("")
        val book = zip("book.cbz", pages())
        val a = open(book).get()
        expectPage(a, red)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Back still finishes the reader, and the store still holds the first-page record.
        assertTrue(AppConfig.getStore().readString(book.path)!!.startsWith("1/3|"))
    }

    @Test fun pauseOrBackBeforeTheBookIsLoadedKeepsTheRecord() {
        val book = zip("book.cbz", pages())
        AppConfig.getStore().writeString(book.path, "3/3|1")
        val intent = Intent(RuntimeEnvironment.getApplication(), PicActivity::class.java)
            .putExtra("FilePath", book.path).putExtra("FileType", "cbz").putExtra("Pos", 3).putExtra("ReadingRecord", "3/3|1")
        // The load is started but has not run yet (the main looper is not idled).
        val c = Robolectric.buildActivity(PicActivity::class.java, intent).create().start().resume()
        // pause and back both arrive before the queued load runs, and the stored "3/3|1" must come
        // through unchanged.
        c.pause()
        c.get().onBackPressed()
        assertEquals("3/3|1", AppConfig.getStore().readString(book.path))
    }

    @Test fun damagedOrEmptyBooksShowTheirToastAndClose() {
        // 200 bytes counting up from 0 do not form a 7z archive, so opening fails as damaged and
        // the toast names the file.
        val damaged = tmp.newFile("broken.7z").apply { writeBytes(ByteArray(200) { it.toByte() }) }
        val cases = listOf(
            damaged to "The book is damaged: broken.7z",
            zip("empty.zip", mapOf("readme.txt" to "no pages".toByteArray())) to string(R.string.toast_invalid_file))
        // Each file opens its own reader, and the wait requires that reader to finish by itself
        // after showing its toast.
        for ((file, toast) in cases) {
            val a = open(file).get()
            waitUntil("${file.name} closes") { a.isFinishing }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test fun widePagesShowHalfByHalfAndCropTrimsWhiteBorders() {
        // The 800×400 first page is twice as wide as it is tall, red on the left half and blue on
        // the right. It shows as two screens, left half then right half, before page 2 (green).
        val a = open(zip("wide.cbz", linkedMapOf("1.png" to png(red, blue, w = 800, h = 400), "2.png" to png(green)))).get()
        expectPage(a, red)
        tap(a, a.binding.root.width * 0.9f)
        expectPage(a, blue)
        tap(a, a.binding.root.width * 0.9f)
        expectPage(a, green)
        // Closes this reader before the framed book opens.
        a.finish()
        // A white page with a red middle: uncropped its left part is white, cropped it is red.
        val framed = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 100 until 200) for (y in 150 until 250) setPixel(x, y, red)
        }
        val bytes = ByteArrayOutputStream().also { framed.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val book = zip("framed.cbz", mapOf("1.png" to bytes))
        // x = 0.2 samples the left part of the page, where the uncropped image has its white
        // margin.
        expectPage(open(book).get(), Color.WHITE, x = 0.2f)
        // With this preference on, the next reader trims the white border and leaves only the red
        // square, so the same sample turns red.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(string(R.string.pref_key_reading_flag), true).commit()
        expectPage(open(book).get(), red, x = 0.2f)
    }

    @Test fun whileZoomedTouchesReachTheZoomedImageNotThePages() {
        val a = open(zip("book.cbz", pages())).get()
        expectPage(a, red)
        // A pinch on the screen enters zoom.
        val t = SystemClock.uptimeMillis()
        // Two pointers with ids 0 and 1; twoFingers builds one event that carries both of them at
        // y 600.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun twoFingers(action: Int, x0: Float, x1: Float) = MotionEvent.obtain(t, t, action, 2, props,
            arrayOf(MotionEvent.PointerCoords().apply { x = x0; y = 600f }, MotionEvent.PointerCoords().apply { x = x1; y = 600f }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350f, 600f, 0))
        // The pointer index 1 is shifted into the action bits. The second finger lands at x 370,
        // 20 px from the first, and the move spreads the two to 200 and 520, 320 px apart, which
        // the reader must take as a zoom.
        a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350f, 370f))
        a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200f, 520f))
        a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f, 520f))
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200f, 600f, 0))
        assertTrue(a.isZoomMode())
        // An edge tap now goes to the zoomed image: no page turns under it.
        tap(a, a.binding.root.width * 0.9f)
        // A tap that turned the page would move currentPage off 0, the first page, where the book
        // opened.
        assertEquals(0, a.viewModel.currentPage)
        assertTrue(a.isZoomMode())
    }

    /** A MOBI (PalmDB "BOOKMOBI") whose text refers to its image records in order. */
    private fun mobi(images: List<ByteArray>): File {
        // Each image gets a tag with a five-digit index counting from 00001; two images give 00001
        // and 00002, and </html> closes the text.
        val text = images.indices.joinToString("") { "<img recindex=\"%05d\">".format(it + 1) } + "</html>"
        // The fields are written in order from byte 0 of a 248-byte buffer, which puts "MOBI"
        // right after the first 16 bytes.
        val rec0 = ByteBuffer.allocate(248).putShort(1).putShort(0).putInt(text.length).putShort(1).putShort(4096).putInt(0)
            .put("MOBI".toByteArray()).putInt(232).putInt(2).putInt(65001)
        // The first image record's index goes at byte 108 (16 + 92) of record 0.
        rec0.putInt(16 + 92, 2) // the first image record
        // Record order: record 0, the text as record 1, the images from record 2, then a closing
        // four-byte record.
        val records = listOf(rec0.array(), text.toByteArray()) + images + listOf(byteArrayOf(-23, -114, 13, 10))
        // The header is 78 bytes plus 8 per record, so two images make five records and a 118-byte
        // header.
        val head = ByteBuffer.allocate(78 + records.size * 8)
        // The name is written at byte 60, the record count as a short at byte 76, and the record
        // table starts at byte 78.
        head.position(60); head.put("BOOKMOBI".toByteArray()); head.putShort(76, records.size.toShort()); head.position(78)
        var offset = head.capacity()
        // Each entry holds a record's absolute start and a zero. With two images, record 0 starts
        // at 118 and the text at 366 (118 + 248).
        records.forEach { head.putInt(offset).putInt(0); offset += it.size }
        // fold appends every record after the header, in the same order as the offsets just
        // written.
        return tmp.newFile("book.mobi").apply { writeBytes(records.fold(head.array(), ByteArray::plus)) }
    }

    @Test fun mobiOpensOnFirstPageAndTurns() {
        val a = open(mobi(listOf(png(red), png(green)))).get()
        expectPage(a, red)
        // The first image shows first (red), and one forward tap shows the second (green).
        tap(a, a.binding.root.width * 0.9f)
        expectPage(a, green)
    }
}
