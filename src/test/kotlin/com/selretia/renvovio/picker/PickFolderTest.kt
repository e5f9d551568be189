/*
 * Drives the folder picker through Robolectric as the empty bookshelf's import button starts it,
 * and checks what the picker lists, what it returns and what the shelf does with the result. Each
 * test builds a small storage tree in a temporary folder and points external storage at it. The
 * tests then step the main looper until the list or the shelf reaches the expected state, because
 * rows and the grid fill in over later looper passes. openPicker grants storage access before the
 * import click, so the picker starts rather than the settings screen. Tests that use the
 * TwoVolumesContext shadow must set its static root before the picker starts.
 */
package com.selretia.renvovio.picker

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import config.AppConfig
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.grantStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A device with a removable volume: getExternalFilesDirs names two volumes; with
 * no sdRoot the second is listed as null, as an unmounted volume is.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class TwoVolumesContext : ShadowContextImpl() {
    /**
     * Keeps the real first entry from the default shadow and builds the second from sdRoot, so the
     * array always has two slots. sdRoot lives in a companion object and so outlasts a single
     * test, which is why each test using this shadow assigns it before starting anything.
     */
    @Implementation
    override fun getExternalFilesDirs(type: String?): Array<File?> =
        arrayOf(super.getExternalFilesDirs(type)[0], sdRoot?.let { File(it, "Android/data/com.selretia.renvovio/files") })

    /** The removable volume's root. */
    companion object { var sdRoot: File? = null }
}

/** The folder picker, as the bookshelf's empty state and the settings screen start it. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PickFolderTest {
    /**
     * A fresh folder per test, deleted afterwards, so trees made by earlier tests never show up in
     * the picker.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var storage: File
    /**
     * A getter, so each access returns the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun makeStorage() {
        // The storage root: two comic folders (one nested), a hidden folder, the app's own folder, a file.
        storage = tmp.newFolder("storage")
        File(storage, "Comics/Vol1").mkdirs()
        File(storage, "Comics/.thumbs").mkdirs()
        File(storage, "Manga").mkdirs()
        File(storage, ".hidden").mkdirs()
        // At the root the picker is expected to list only Comics and Manga (see the first test),
        // so .hidden, RenvoVio and note.txt check that these are left out.
        File(storage, "RenvoVio").mkdirs()
        File(storage, "note.txt").writeText("x")
        // book.cbz gives Comics one readable book, which assertShelfShowsComics waits for in the
        // bookshelf grid after the folder is picked.
        ZipOutputStream(File(storage, "Comics/book.cbz").outputStream()).use {
            it.putNextEntry(ZipEntry("1.png")); it.write(byteArrayOf(1, 2, 3)); it.closeEntry()
        }
        // Makes the temporary folder the external storage root, which the bookshelf then passes as
        // the picker's start folder in the URI extra.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        // A device always has a primary volume; Environment.isExternalStorageManager() reads it.
        ShadowEnvironment.addExternalDir("primary")
    }

    /**
     * Runs every task already queued on the main looper; Robolectric's paused looper otherwise
     * leaves posted UI updates pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Polls up to 100 times with a 50 ms sleep, so a condition gets roughly five seconds plus
        // idling time before the test fails with the named wait.
        repeat(100) { idle(); if (cond()) return; Thread.sleep(50) }
        fail("timed out waiting for $what")
    }

    /**
     * The empty-state binding stays null until the empty shelf is shown, so this returns only once
     * the import button exists.
     */
    private fun startBookshelf(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the bookshelf's empty state") { main.emptyStateBinding != null }
        return main
    }

    /** Import button on the empty shelf -> the started picker intent (request 34). */
    private fun clickImport(main: MainActivity): Intent {
        main.emptyStateBinding!!.importButton.performClick()
        // The shadow hands back the most recent start-for-result and removes it from its queue, so
        // a later call sees only newer starts.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(34, started.requestCode)
        return started.intent
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the binding exists
     * on return, though the rows may still be loading.
     */
    private fun startPicker(intent: Intent): PickFolderActivity =
        Robolectric.buildActivity(PickFolderActivity::class.java, intent).setup().get()

    /**
     * Granting access before the bookshelf starts makes the import click go straight to the
     * picker; without it the click opens the all-files settings page, as
     * allFilesAccessAskedFirstThenPickerOrToast shows.
     */
    private fun openPicker(): Pair<MainActivity, PickFolderActivity> {
        grantStorage(app)
        val main = startBookshelf()
        return main to startPicker(clickImport(main))
    }

    /** The folder names in the picker's list as shown on screen. */
    private fun rows(picker: PickFolderActivity): Set<String> {
        // Idling first lets pending list updates bind before the children are read.
        idle()
        val rv = picker.binding.folderRv
        // Only attached children are read, so rows scrolled off screen are missing, and the Set
        // ignores order and merges duplicate names.
        return (0 until rv.childCount).map {
            rv.getChildAt(it).findViewById<TextView>(R.id.pickFolderName)!!.text.toString()
        }.toSet()
    }

    private fun waitRows(picker: PickFolderActivity, vararg names: String) {
        // With no names given, the wait ends when the list is empty, which is how an empty folder
        // looks.
        waitFor("rows ${names.toList()}") { rows(picker) == names.toSet() }
    }

    private fun tapRow(picker: PickFolderActivity, name: String) {
        val rv = picker.binding.folderRv
        // Called for its idle, so the list is laid out before the search; first throws if no shown
        // row carries the name.
        rows(picker)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.pickFolderName)!!.text == name }.performClick()
    }

    private fun pathShown(picker: PickFolderActivity) = picker.binding.pathTv.text.toString()

    @Test
    fun browseStartFolderListsVisibleSubfolders() {
        val (_, picker) = openPicker()
        waitRows(picker, "Comics", "Manga")
        assertEquals("Current folder: " + storage.path, pathShown(picker))
        assertEquals(View.GONE, picker.binding.storageIv.visibility)
    }

    @Test
    fun enterByRowAndGoUpByReturnRowOrBack() {
        val (_, picker) = openPicker()
        waitRows(picker, "Comics", "Manga")
        // Trace: the root lists Comics and Manga, and entering Comics shows Vol1 and the return
        // row. Vol1 is empty, and the return row goes back to Comics. Back then returns to the
        // root and hides the return row, and a second back finishes the picker.
        tapRow(picker, "Comics")
        waitRows(picker, "Vol1")
        assertTrue(pathShown(picker).endsWith(File(storage, "Comics").path))
        assertEquals(View.VISIBLE, picker.binding.returnCl.visibility)
        tapRow(picker, "Vol1")
        waitRows(picker)
        picker.binding.returnCl.performClick()
        waitRows(picker, "Vol1")
        picker.onBackPressed()
        waitRows(picker, "Comics", "Manga")
        assertTrue(pathShown(picker).endsWith(storage.path))
        assertEquals(View.GONE, picker.binding.returnCl.visibility)
        assertFalse(picker.isFinishing)
        picker.onBackPressed()
        assertTrue(picker.isFinishing)
    }

    @Test
    @Config(shadows = [TwoVolumesContext::class])
    fun storageButtonSwitchesBetweenVolumes() {
        val sd = tmp.newFolder("sdcard")
        File(sd, "SdComics").mkdirs()
        File(sd, "Android/data/com.selretia.renvovio/files").mkdirs()
        TwoVolumesContext.sdRoot = sd
        val (_, picker) = openPicker()
        // The button shows only because the shadow reports a second volume that is present.
        assertEquals(View.VISIBLE, picker.binding.storageIv.visibility)
        waitRows(picker, "Comics", "Manga")
        tapRow(picker, "Comics")
        // Switching volumes starts at the other volume's root even from inside Comics, so the
        // return row hides. The sd root also lists Android, the folder that holds the app's files
        // directory made above.
        picker.binding.storageIv.performClick()
        waitRows(picker, "SdComics", "Android")
        assertEquals(sd, picker.viewModel.currentFolder)
        assertEquals(View.GONE, picker.binding.returnCl.visibility)
        // Switching back lands on the primary root, not on Comics where the user was before.
        picker.binding.storageIv.performClick()
        waitRows(picker, "Comics", "Manga")
        assertTrue(pathShown(picker).endsWith(storage.path))
    }

    @Test
    @Config(shadows = [TwoVolumesContext::class])
    fun unmountedSecondVolumeIsLeftOutOfPickerAndShelf() {
        TwoVolumesContext.sdRoot = null
        val (_, picker) = openPicker()
        // A null second entry counts as no second volume, so the switch stays hidden.
        assertEquals(View.GONE, picker.binding.storageIv.visibility)
        // A library off the primary volume makes the bookshelf look for the removable volume's root.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_preview_confirmation), tmp.newFolder("elsewhere").path).commit()
        // Cleared as at a new process (see the restart test), so the next MainActivity takes the
        // library from the preference just written.
        AppConfig.getInstance().libDir = ""
        // The shelf must still start, without finishing, when the library lies off the primary
        // volume and there is no removable root.
        assertFalse(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun okReturnsCurrentFolderButNotAtTopAndCancelReturnsNothing() {
        val (main, picker) = openPicker()
        waitRows(picker, "Comics", "Manga")
        // At the storage root OK is refused: the picker stays open and the button is drawn struck
        // through.
        picker.binding.okBtn.performClick()
        assertFalse(picker.isFinishing)
        assertTrue(picker.binding.okBtn.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        tapRow(picker, "Manga")
        // Inside Manga the strike-through is gone, and OK finishes with RESULT_OK and the folder's
        // full path in PICKED_FOLDER.
        assertTrue(picker.binding.okBtn.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0)
        picker.binding.okBtn.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(File(storage, "Manga").path, shadowOf(picker).resultIntent.getStringExtra("PICKED_FOLDER"))

        // A second picker built from the same intent; actionBtn acts as cancel, finishing with
        // RESULT_CANCELED and no result intent.
        val other = startPicker(picker.intent)
        other.binding.actionBtn.performClick()
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
        assertNull(shadowOf(other).resultIntent)
        // The bookshelf ignores the cancelled pick: still the empty shelf, nothing saved.
        shadowOf(main).receiveResult(other.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(View.GONE, main.binding.content.visibility)
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_preview_confirmation), null))
    }

    @Test
    fun recreatedPickerKeepsItsFolderAndWayBack() {
        grantStorage(app)
        // Keeps the controller so that recreate() can run a full destroy-and-create cycle on the
        // same picker.
        val controller = Robolectric.buildActivity(PickFolderActivity::class.java, clickImport(startBookshelf())).setup()
        waitRows(controller.get(), "Comics", "Manga")
        tapRow(controller.get(), "Comics")
        // recreate() returns the new instance. It must reopen Comics and still lead back to the
        // root, so back returns there.
        val picker = controller.recreate().get()
        waitRows(picker, "Vol1")
        assertTrue(pathShown(picker).endsWith(File(storage, "Comics").path))
        assertEquals(View.VISIBLE, picker.binding.returnCl.visibility)
        picker.onBackPressed()
        waitRows(picker, "Comics", "Manga")
    }

    /** Picks storage/Comics in a started picker and returns its result intent. */
    private fun pickComics(intent: Intent): Intent {
        val picker = startPicker(intent)
        waitRows(picker, "Comics", "Manga")
        tapRow(picker, "Comics")
        picker.binding.okBtn.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent
    }

    private fun assertShelfShowsComics(main: MainActivity) {
        val comics = File(storage, "Comics").path
        waitFor("the grid of the picked folder") {
            // The fragment can exist before its grid is filled, so the wait needs it added and its
            // adapter listing book.cbz before the checks below.
            main.findReaderFragment()?.let { f -> f.isAdded && f.adapter.files.any { it.path.endsWith("book.cbz") } } == true
        }
        // The shelf's root directory must be the picked path itself, not the storage root above
        // it.
        assertEquals(comics, main.getViewModel().getRootDirectory())
        assertEquals(View.VISIBLE, main.binding.content.visibility)
    }

    @Test
    fun bookshelfImportShowsPickedFolderAlsoAfterRestart() {
        grantStorage(app)
        val main = startBookshelf()
        val started = clickImport(main)
        assertEquals(storage.path, started.getStringExtra("URI"))
        // Delivers the picker's result to the bookshelf as the answer to the request it started.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, pickComics(started))
        assertShelfShowsComics(main)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The pick is stored under this preference key, and the restart below depends on it.
        assertEquals(File(storage, "Comics").path, prefs.getString(app.getString(R.string.key_preview_confirmation), null))

        AppConfig.getInstance().libDir = "" // a new process starts with a fresh singleton
        // A new MainActivity must rebuild the same shelf from the stored path alone.
        val restarted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertShelfShowsComics(restarted)
    }

    @Test
    fun allFilesAccessAskedFirstThenPickerOrToast() {
        // All-files access not granted (the app-op denied, as on a fresh install).
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val main = startBookshelf()
        main.emptyStateBinding!!.importButton.performClick()
        val ask = shadowOf(main).nextStartedActivityForResult
        // The first click opens the system settings page for all-files access instead of the
        // picker.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.action)
        // Came back without granting: the toast, no picker.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(main.getString(R.string.request_permission_offer), ShadowToast.getTextOfLatestToast())
        // Null shows that no picker was started after the refusal.
        assertNull(shadowOf(main).nextStartedActivityForResult)

        main.emptyStateBinding!!.importButton.performClick()
        val again = shadowOf(main).nextStartedActivityForResult
        // Access is granted while the settings page is open and the result is still
        // RESULT_CANCELED. The picker starting anyway shows that the decision rests on the
        // permission being present, not on the result code.
        grantStorage(app)
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        idle()
        val picker = shadowOf(main).nextStartedActivityForResult
        // Request 34 and the PickFolderActivity component confirm that this is the same picker
        // start the import button makes when access is already granted.
        assertEquals(34, picker.requestCode)
        assertEquals(PickFolderActivity::class.java.name, picker.intent.component!!.className)
    }
}
