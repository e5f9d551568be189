/*
 * Runs the Wi-Fi import screen with its HTTP server on port 7777 and talks to it over real
 * sockets. open fakes the network, hands the screen a real WiFiImportService binder and starts the
 * screen from the bookshelf, so its result flows back as in the app. stopServer tears the screen
 * down after every test, which frees the port for the next one. Uploads are multipart bodies built
 * by form and sent through HttpURLConnection, or through a raw socket when a test must control
 * timing. The server answers while the test thread blocks on those calls, so waitFor polls the
 * screen's message and the folder, idling the main looper between checks.
 */
package com.selretia.renvovio.wifi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.reader.dialog.ExitConfirmDialog
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.WiFiImportActivity
import com.selretia.renvovio.grantStorage
import com.selretia.renvovio.service.WiFiImportService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.Socket
import java.net.URL
import java.net.URLEncoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The Wi-Fi import screen and its HTTP server on 127.0.0.1:7777. */
@RunWith(AppTestRunner::class)
class WiFiImportTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /** The bookshelf's current folder, "comics" inside the library root: the import folder. */
    private lateinit var lib: File
    /**
     * Set by open; the result of the import screen is delivered back to this bookshelf.
     */
    private lateinit var main: MainActivity
    /**
     * Null until open runs; stopServer reads it to decide whether there is anything to tear down.
     */
    private var screen: ActivityController<WiFiImportActivity>? = null
    /**
     * The request intent the bookshelf started, kept so the screen's result can be delivered back
     * with request code 64.
     */
    private var startIntent: Intent? = null

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks cond every 50 ms, idling the main looper each time, and fails with "timed out: " and
     * the description after 15 s.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            idle(); Thread.sleep(50)
        }
    }

    /** Fakes the network: Wi-Fi with internet at 127.0.0.1, or a mobile network only. */
    private fun setWifi(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The INTERNET capability is added in both cases, so only the transport type separates
        // Wi-Fi from mobile.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(if (on) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /** Opens the screen as the bookshelf does (more-actions popup, Wi-Fi row, request 64). */
    private fun open(wifi: Boolean): WiFiImportActivity {
        // Creates lib/comics. Its parent is stored as the library root and the folder itself as
        // the current directory, which the screen shows as "/comics".
        lib = tmp.newFolder("lib", "comics")
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_preview_confirmation), lib.parent)
            .putString(app.getString(R.string.directory), lib.absolutePath).commit()
        grantStorage(app)
        setWifi(wifi)
        // Robolectric binds no real service: hand the activity the real service's binder.
        val service = Robolectric.buildService(WiFiImportService::class.java).create().get()
        val bindIntent = Intent(app, WiFiImportService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, WiFiImportService::class.java), service.onBind(bindIntent))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the bookshelf is in the import folder before opening the popup.
        waitFor("bookshelf folder") { main.getViewModel().currentDirectory == lib.absolutePath }
        main.onOptionsItemSelected(RoboMenuItem(R.id.more))
        (main.moreActionsPopupWindow.popupWindow as PopupWindow).contentView
            .findViewById<View>(R.id.rowWifiImport)!!.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(64, started.requestCode)
        startIntent = started.intent
        screen = Robolectric.buildActivity(WiFiImportActivity::class.java, started.intent).setup()
        idle()
        return screen!!.get()
    }

    @After
    fun stopServer() {
        // Skips teardown when a test already destroyed the screen; the idle lets the posted
        // teardown work run.
        screen?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
    }

    /**
     * Connects with a 3 s timeout and reads with a 5 s timeout. A null lang sends no
     * Accept-Language header. With a body, the fixed length is set and the body is written here,
     * so the caller's responseCode call only reads the reply.
     */
    private fun http(path: String, body: ByteArray? = null, lang: String? = "en-US,en;q=0.9"): HttpURLConnection {
        val c = URL("http://127.0.0.1:7777$path").openConnection() as HttpURLConnection
        c.connectTimeout = 3000; c.readTimeout = 5000
        lang?.let { c.setRequestProperty("Accept-Language", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY")
            c.setFixedLengthStreamingMode(body.size)
            c.outputStream.use { it.write(body) }
        }
        return c
    }

    private fun waitForServer() = waitFor("server on 7777") {
        // The server counts as up once a plain TCP connection succeeds.
        try { Socket("127.0.0.1", 7777).close(); true } catch (e: Exception) { false }
    }

    private fun assertServerStopped() =
        assertNotNull("server still listening", runCatching { Socket("127.0.0.1", 7777).close() }.exceptionOrNull())

    /** The parts in the page's order: URL-encoded fileName, fileSize, then the file; no end when [open]. */
    private fun form(name: String, size: Int, data: ByteArray, open: Boolean = false): ByteArray {
        val out = ByteArrayOutputStream()
        fun write(s: String) = out.write(s.toByteArray())
        write("--BOUNDARY\r\nContent-Disposition: form-data; name=\"fileName\"\r\n\r\n${URLEncoder.encode(name, "UTF-8")}\r\n")
        write("--BOUNDARY\r\nContent-Disposition: form-data; name=\"fileSize\"\r\n\r\n$size\r\n")
        write("--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"x\"\r\nContent-Type: application/octet-stream\r\n\r\n")
        out.write(data)
        if (!open) write("\r\n--BOUNDARY--\r\n")
        return out.toByteArray()
    }

    private fun cbz(): ByteArray {
        val out = ByteArrayOutputStream()
        // A zip with one entry of 3000 generated bytes.
        ZipOutputStream(out).use { z ->
            z.putNextEntry(ZipEntry("001.png")); z.write(ByteArray(3000) { (it * 7).toByte() }); z.closeEntry()
        }
        return out.toByteArray()
    }

    private fun message(a: WiFiImportActivity) = a.binding.importMessage.text.toString()

    @Test
    fun showsDisconnectedThenRefreshFindsWifi() {
        val a = open(wifi = false)
        assertEquals("Wi-Fi: disconnected", a.binding.wifiStatus.text.toString())
        assertEquals(View.VISIBLE, a.binding.wifiRefresh.visibility)
        assertEquals("", a.binding.serverUrl.text.toString())
        // The import folder is shown relative to the library root.
        assertEquals("Import folder: /comics", a.binding.importPath.text.toString())

        setWifi(true)
        a.binding.wifiRefresh.performClick()
        assertEquals("Wi-Fi: connected", a.binding.wifiStatus.text.toString())
        assertEquals("http://127.0.0.1:7777", a.binding.serverUrl.text.toString())
        assertEquals(View.GONE, a.binding.wifiRefresh.visibility)
        // The server starts once the refresh finds Wi-Fi.
        waitForServer()
    }

    @Test
    fun servesUploadPageByLanguageAndStaticFiles() {
        open(wifi = true)
        waitForServer()
        val en = http("/")
        assertEquals(200, en.responseCode)
        val page = en.inputStream.readBytes().toString(Charsets.UTF_8)
        // An English Accept-Language gets index.html and a Chinese one gets index_zh.html, both
        // byte for byte.
        assertEquals(app.assets.open("index.html").readBytes().toString(Charsets.UTF_8), page)
        assertTrue(page.contains("action=\"/upload_files\""))
        val zh = http("/", lang = "zh-CN,zh;q=0.9,en;q=0.8")
        assertEquals(app.assets.open("index_zh.html").readBytes().toString(Charsets.UTF_8),
            zh.inputStream.readBytes().toString(Charsets.UTF_8))
        for (p in listOf("/css/style.css", "/pic/wifi.svg", "/scripts/upload.js")) {
            val c = http(p)
            assertEquals(p, 200, c.responseCode)
            // The asset name is the request path without its leading slash.
            assertArrayEquals(p, app.assets.open(p.substring(1)).readBytes(), c.inputStream.readBytes())
        }
        assertEquals(404, http("/css/none.css").responseCode)
    }

    @Test
    fun uploadedBookLandsInFolderAndBookshelf() {
        val a = open(wifi = true)
        waitForServer()
        val data = cbz()
        // The space in the name checks that fileName is URL-decoded before the file is written.
        assertEquals(200, http("/upload_files", form("book one.cbz", data.size, data)).responseCode)
        waitFor("completed message") { message(a) == "Received: book one.cbz" }
        assertArrayEquals(data, File(lib, "book one.cbz").readBytes())
        // The screen sets RESULT_OK as soon as a book has arrived, before back is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)

        a.binding.backButton.performClick()
        assertTrue(a.isFinishing)
        // Destroying the screen must stop the server.
        screen!!.pause().stop().destroy()
        assertServerStopped()
        // Once it receives the result, the bookshelf must list the new book in its grid.
        shadowOf(main).receiveResult(startIntent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        waitFor("book in the bookshelf grid") {
            main.findReaderFragment()?.adapter?.files?.any { it.name == "book one.cbz" } == true
        }
    }

    @Test
    fun refusedAndShortUploadsReportErrors() {
        val a = open(wifi = true)
        waitForServer()
        val data = cbz()
        // announced size larger than the data: the partial file is deleted
        http("/upload_files", form("short.cbz", data.size + 10, data)).responseCode
        waitFor("short error") { message(a) == "Upload failed: short.cbz" }
        assertFalse(File(lib, "short.cbz").exists())
        // an existing file is kept as it was
        File(lib, "old.cbz").writeText("old")
        assertTrue(http("/upload_files", form("old.cbz", data.size, data)).responseCode != 200)
        waitFor("exists error") { message(a) == "Upload failed: old.cbz" }
        assertEquals("old", File(lib, "old.cbz").readText())
        // a name leaving the folder is refused
        assertTrue(http("/upload_files", form("../up.cbz", data.size, data)).responseCode != 200)
        waitFor("bad name error") { message(a) == "Upload failed: ../up.cbz" }
        // Nothing may be written above the import folder.
        assertFalse(File(lib.parentFile, "up.cbz").exists())
    }

    @Test
    fun chunksThatCannotBeWrittenFailTheUpload() {
        val a = open(wifi = true)
        waitForServer()
        val data = ByteArray(30000) { (it * 7).toByte() }
        val body = form("cut.cbz", data.size, data)
        val socket = Socket("127.0.0.1", 7777)
        val out: OutputStream = socket.getOutputStream()
        out.write(("POST /upload_files HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary=BOUNDARY\r\n" +
            "Content-Length: ${body.size}\r\n\r\n").toByteArray())
        // The parts up to the file's first 1000 bytes, then the file's stream is closed under the upload.
        val head = body.size - "\r\n--BOUNDARY--\r\n".length - data.size + 1000
        out.write(body, 0, head); out.flush()
        // Reads the service's current upload each time; importBinder must be bound by now, or the
        // !! fails.
        val upload = { WiFiImportService.getUploadHolder(a.importBinder!!.service) }
        waitFor("first part written") { upload().bytesWritten > 0 }
        // Closing the stream the service writes into makes the next chunk's write fail.
        upload().outputStream!!.close()
        // Sends the rest of the body so the server reaches the failing write.
        out.write(body, head, body.size - head); out.flush()
        waitFor("error") { message(a) == "Upload failed: cut.cbz" }
        assertFalse(File(lib, "cut.cbz").exists())
        socket.close()
    }

    @Test
    fun backDuringUploadAsksThenStopsServer() {
        val a = open(wifi = true)
        waitForServer()
        // a request that stays open: the file part has begun but not ended
        val socket = Socket("127.0.0.1", 7777)
        // Only 1000 of the announced 100000 file bytes are sent, and the Content-Length of 200000
        // is never reached, so the upload stays in progress.
        val body = form("slow.cbz", 100000, ByteArray(1000), open = true)
        val out: OutputStream = socket.getOutputStream()
        out.write(("POST /upload_files HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary=BOUNDARY\r\n" +
            "Content-Length: 200000\r\n\r\n").toByteArray())
        out.write(body); out.flush()
        waitFor("upload begun") { message(a) == "Receiving: slow.cbz" }

        // Back during an upload shows the exit dialog, tagged "EXIT_FRAGMENT", instead of
        // finishing.
        a.onBackPressed()
        idle()
        val dialog = (a.supportFragmentManager.findFragmentByTag("EXIT_FRAGMENT") as ExitConfirmDialog).dialog as AlertDialog
        assertFalse(a.isFinishing)
        // Confirming closes the screen, removes the partial file and stops the server.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("screen closed") { a.isFinishing }
        assertFalse(File(lib, "slow.cbz").exists())
        socket.close()
        assertServerStopped()
    }
}
