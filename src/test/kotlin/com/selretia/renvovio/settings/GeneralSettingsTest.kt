/*
 * Drives the general settings screen end to end under Robolectric: a test opens it from the
 * bookshelf's more-actions popup, clicks preference rows by key, then hands the screen's result
 * back to the bookshelf to see what changed. openSettings checks request code 37 and builds the
 * settings activity from the exact intent the bookshelf started. back presses the screen's back
 * button and passes the result code and intent to the bookshelf through receiveResult. Values are
 * checked both in the default SharedPreferences and in the AppConfig singleton, which a fresh
 * MainActivity start reloads. The main looper is idled between steps because clicks post their
 * work and can recreate the activity.
 */
package com.selretia.renvovio.settings

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceManager
import app.settings.SettingsFragment
import com.selretia.renvovio.AppTestRunner
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.GeneralSettingsActivity
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.grantStorage
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** General settings, started from the bookshelf's more-actions popup (request 37). */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class GeneralSettingsTest {
    /**
     * Each test gets fresh folders, deleted afterwards, to use as the library folder and the
     * picked folder.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the default preferences again instead of holding one
     * reference for the whole test.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Runs every task already posted to the paused main looper. Without it, posted clicks,
     * recreations and result handling would not have happened yet when the assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() drives create, start and resume plus the first layout; the idle afterwards lets work
     * posted during startup finish.
     */
    private fun startMain(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Selecting the R.id.more item shows the popup, and its window is read back so callers can
     * click rows or read its animation style. Every call reopens it, which is why the first test
     * dismisses it before opening settings again.
     */
    private fun popup(main: MainActivity): PopupWindow {
        main.onOptionsItemSelected(RoboMenuItem(R.id.more))
        return main.moreActionsPopupWindow.popupWindow as PopupWindow
    }

    /** The settings row of the more-actions popup; returns the started screen and its request intent. */
    private fun openSettings(main: MainActivity): Pair<ActivityController<GeneralSettingsActivity>, Intent> {
        popup(main).contentView.findViewById<android.view.View>(R.id.rowSettings)!!.performClick()
        // Reading nextStartedActivityForResult consumes the recorded start, so each call sees only
        // the latest one.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(37, started.requestCode)
        // Building from the recorded intent keeps whatever extras the bookshelf put into it.
        return Robolectric.buildActivity(GeneralSettingsActivity::class.java, started.intent).setup() to started.intent
    }

    /** Back button; the screen's result goes to the bookshelf's onActivityResult. */
    private fun back(main: MainActivity, s: Pair<ActivityController<GeneralSettingsActivity>, Intent>): Int {
        val a = s.first.get()
        a.binding.backButton.performClick()
        assertTrue(a.isFinishing)
        // This code is what the bookshelf receives: the tests expect RESULT_OK after a change and
        // RESULT_CANCELED when nothing changed.
        val rc = shadowOf(a).resultCode
        // Passing the original request intent lets the shadow match it to request 37, so the
        // bookshelf's onActivityResult runs as it would in the app.
        shadowOf(main).receiveResult(s.second, rc, shadowOf(a).resultIntent)
        idle()
        return rc
    }

    /**
     * Looks the fragment up by tag on every call, so after a recreation it finds the new instance
     * rather than a stale one.
     */
    private fun fragment(a: Activity) =
        (a as GeneralSettingsActivity).supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment

    /** Clicks the preference's row in the settings list (the screen may be recreated by it). */
    private fun click(c: ActivityController<GeneralSettingsActivity>, key: String) {
        // Idling first lets a pending recreation finish, so the list and adapter belong to the
        // screen that is currently shown.
        idle()
        val list = fragment(c.get()).listView
        // Maps the key to its row. The !! below fails if that row has no laid-out view holder,
        // which the tall h2000dp test screen avoids.
        val pos = (list.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /** The header's title and the e-ink row's title and summary stand out from the screen's background. */
    private fun assertReadable(a: GeneralSettingsActivity) {
        // The cast holds only while the root's background is a plain ColorDrawable.
        val background = (a.binding.root.background as ColorDrawable).color
        val list = fragment(a).listView
        val row = list.findViewHolderForAdapterPosition((list.adapter as PreferenceGroupAdapter)
            .getPreferenceAdapterPosition(app.getString(R.string.key_use_eink_mode)))!!.itemView
        for (text in listOf(a.binding.titleView, row.findViewById(android.R.id.title), row.findViewById<TextView>(android.R.id.summary)))
            // Requires a contrast ratio of at least 3.0 against the background; the failure
            // message is the offending text.
            assertTrue(text!!.text.toString(), ColorUtils.calculateContrast(text.currentTextColor, background) >= 3.0)
    }

    /**
     * The bookshelf content's background colour: black when e-ink mode is off and dimgray when it
     * is on.
     */
    private fun content(main: MainActivity) = (main.binding.content.background as ColorDrawable).color

    @Test
    fun einkModeOffAndOnChangesBookshelfAnimationsAndBackground() {
        // Starting state with e-ink mode off: black background, and a touch listener on
        // quickAction.
        val main = startMain()
        assertEquals(main.getColor(R.color.Black), content(main))
        assertNotNull(shadowOf(main.binding.quickAction).onTouchListener)

        // Declared as var because the second half of the test reopens the screen.
        var s = openSettings(main)
        idle()
        assertReadable(s.first.get())
        // Turning e-ink mode on recreates the screen, so s.first.get() is read again after the
        // click instead of reusing the earlier activity.
        click(s.first, app.getString(R.string.key_use_eink_mode))
        assertTrue(prefs.getBoolean(app.getString(R.string.key_use_eink_mode), false))
        assertReadable(s.first.get())
        // The recreated screen shows one settings list, in e-ink mode, with fade-in and key animation switched off.
        assertEquals(1, s.first.get().supportFragmentManager.fragments.count { it is SettingsFragment })
        val f = fragment(s.first.get())
        assertTrue(f.einkMode.isChecked)
        assertFalse(f.coverFadeIn.isEnabled)
        assertFalse(f.animaWithBluetoothController.isEnabled)
        // The bookshelf applies the change only once it receives the result: dimgray background,
        // no quickAction touch listener and popup animation style 0.
        assertEquals(Activity.RESULT_OK, back(main, s))
        assertEquals(main.getColor(R.color.dimgray), content(main))
        assertNull(shadowOf(main.binding.quickAction).onTouchListener)
        assertEquals(0, popup(main).animationStyle)
        popup(main).dismiss()

        // Second round turns e-ink mode off again and expects every bookshelf change reverted.
        s = openSettings(main)
        click(s.first, app.getString(R.string.key_use_eink_mode))
        // Checks the AppConfig singleton rather than the preferences, showing that the click also
        // updates the live value.
        assertFalse(AppConfig.getInstance().einkMode)
        assertEquals(Activity.RESULT_OK, back(main, s))
        assertEquals(main.getColor(R.color.Black), content(main))
        assertNotNull(shadowOf(main.binding.pageDown).onTouchListener)
        assertEquals(R.style.MoreActionsPopupAnimation, popup(main).animationStyle)
    }

    @Test
    fun eachSettingIsSavedAndReadUnderTheReadersNamesAtNextStart() {
        // Only the controller is needed, because nothing here goes back to the bookshelf.
        val s = openSettings(startMain()).first
        val boxes = listOf(R.string.key_split_auto_crop, R.string.key_fade_in, R.string.key_hide_navigation_bar,
            R.string.key_disable_all_touch, R.string.key_bluetooth, R.string.key_ctlByBT, R.string.key_toClick)
        // Records each box's starting state so the test does not depend on defaults; every click
        // should invert it.
        val before = boxes.map { (fragment(s.get()).findPreference<CheckBoxPreference>(app.getString(it)))!!.isChecked }
        boxes.forEach { click(s, app.getString(it)) }
        // The page-turning list: its dialog, entry 0 ("Swipe only").
        click(s, app.getString(R.string.key_pageTurningMethod))
        // The list preference's dialog is the last fragment added; clicking position 0 selects the
        // first entry.
        val dialog = (s.get().supportFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog
        dialog.listView.performItemClick(null, 0, 0L)
        idle()
        // The value is stored as the string "0", and the summary then shows entry 0's text.
        assertEquals("0", prefs.getString(app.getString(R.string.key_pageTurningMethod), null))
        assertEquals(app.resources.getStringArray(R.array.page_turning_method_entries)[0],
            fragment(s.get()).pageTurningMethod.summary)
        // Uses before[i] as the default, so a key that was never written would read back unchanged
        // and fail the assertion.
        boxes.forEachIndexed { i, k -> assertEquals(!before[i], prefs.getBoolean(app.getString(k), before[i])) }

        // A new start of the app loads them again.
        with(AppConfig.getInstance()) {
            // Puts the old values back into the singleton, with a different page-turning method,
            // so the checks below can only pass if startMain reloads everything from preferences.
            splitAutoCrop = before[0]; coverFadeIn = before[1]; hideNavigationBar = before[2]; disableAllTouch = before[3]
            useBluetooth = before[4]; ctlByBT = before[5]; toClick = before[6]; pageTurningMethod = "2"
        }
        startMain()
        with(AppConfig.getInstance()) {
            assertEquals(listOf(splitAutoCrop, coverFadeIn, hideNavigationBar, disableAllTouch, useBluetooth, ctlByBT, toClick),
                before.map { !it })
            assertEquals("0", pageTurningMethod)
        }
    }

    @Test
    fun rateProFeedbackStartTheirIntentsAndAboutShowsVersion() {
        val s = openSettings(startMain()).first
        val a = s.get()
        // These keys are literal strings, not string resources.
        click(s, "go_to_rate")
        // Rate opens the store page of the app's own package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(a).nextStartedActivity.dataString)
        click(s, "get_pro_version")
        val pro = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pro.action)
        // For the pro version only the action and the URI prefix are checked.
        assertTrue(pro.dataString!!.startsWith("market://details?id="))
        click(s, "feedback")
        // The started intent carries the mail intent in EXTRA_INTENT; the !! fails if it is
        // absent.
        val mail = shadowOf(a).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail subject must end with the version name that the settings activity reports.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(a.getVersionName()))
        click(s, "about")
        // About shows a dialog rather than starting an activity, so the latest shown dialog is
        // inspected.
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.isShowing)
        assertEquals(app.getString(R.string.about_version, a.getVersionName()),
            about.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun libraryFolderEntryPicksFolderAndBookshelfListsIt() {
        val lib = tmp.newFolder("lib")
        val picked = tmp.newFolder("picked")
        // commit() writes synchronously, so the library folder is stored before the bookshelf
        // starts and reads it.
        prefs.edit().putString(app.getString(R.string.key_preview_confirmation), lib.path).commit()
        grantStorage(app)
        val main = startMain()
        val s = openSettings(main)
        val a = s.first.get()
        val summary = "Current folder: "
        assertEquals(summary + lib.path, fragment(a).resetLibDir.summary)
        click(s.first, app.getString(R.string.key_set_lib_dir))
        // The folder picker is started from the settings screen, also with request code 37.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(37, pick.requestCode)
        assertEquals(PickFolderActivity::class.java.name, pick.intent.component!!.className)
        // The picker returns its path under "PICKED_FOLDER", and the entry's summary updates at
        // once.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("PICKED_FOLDER", picked.path))
        assertEquals(summary + picked.path, fragment(a).resetLibDir.summary)
        assertEquals(Activity.RESULT_OK, back(main, s))
        // The bookshelf switches to the new root some time after it receives the result, so this
        // polls in 50 ms steps for up to 15 s. The loop itself never fails; the assertions after
        // it do.
        val end = System.currentTimeMillis() + 15000
        while (main.getViewModel().getRootDirectory() != picked.path && System.currentTimeMillis() < end) {
            idle(); Thread.sleep(50)
        }
        // The new folder is both the live value and the stored preference.
        assertEquals(picked.path, AppConfig.getInstance().libDir)
        assertEquals(picked.path, prefs.getString(app.getString(R.string.key_preview_confirmation), null))
    }

    @Test
    fun backWithoutChangeOrCancelledPickerLeavesBookshelfAlone() {
        // No library folder yet: the entry cannot be clicked.
        assertFalse(fragment(openSettings(startMain()).first.get()).resetLibDir.isEnabled)
        val lib = tmp.newFolder("lib")
        prefs.edit().putString(app.getString(R.string.key_preview_confirmation), lib.path).commit()
        val main = startMain()

        val s = openSettings(main)
        val a = s.first.get()
        click(s.first, app.getString(R.string.key_set_lib_dir))
        val pick = shadowOf(a).nextStartedActivityForResult
        // A cancelled picker with no data must leave the summary on the old folder.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.mpref_resetlibdir_summ_title) + lib.path, fragment(a).resetLibDir.summary)
        // Nothing changed, so the screen reports RESULT_CANCELED and the bookshelf keeps its
        // folder.
        assertEquals(Activity.RESULT_CANCELED, back(main, s))
        assertEquals(lib.path, AppConfig.getInstance().libDir)
    }
}
