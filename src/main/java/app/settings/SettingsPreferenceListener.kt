/*
 * Handles change and click events for the settings entries that need the hosting activity. One
 * instance is made per preference, and its mode constant picks the branch in onPreferenceChange
 * (boolean toggles) or in onPreferenceClick (store links, feedback mail, about dialog, folder
 * picker). Every toggle branch first asks GeneralSettingsActivity to record the change and
 * recreate, then stores the new Boolean in AppConfig. All branches cast the owner's activity to
 * GeneralSettingsActivity, so the fragment must be attached to that activity when an event
 * arrives.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.preference.Preference
import config.AppConfig
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.activity.GeneralSettingsActivity
import androidx.appcompat.app.AppCompatActivity

/**
 * owner supplies requireActivity for every branch and, in e-ink mode, its lateinit preference
 * fields.
 */
class SettingsPreferenceListener(val owner: SettingsFragment, val mode: Int) :
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Change modes and click modes share one numeric range, so the caller must register each mode
     * in the matching listener role; each when also has an else branch that catches unlisted
     * values.
     */
    companion object {
        const val EINK_MODE = 0

        //Main
        const val GPLAY = 1
        const val GPRO = 2
        const val FEEDBACK = 3
        const val ABOUT = 4
        const val RESET_LIB_DIR = 5

        const val SPLIT_AUTO_CROP = 6

        const val COVER_FADE_IN=7
        const val HIDE_NAVIGATION_BAR=8
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (mode) {
            // When e-ink is switched on, the fade-in and bluetooth-animation options are disabled;
            // newValue true sets both isEnabled to false.
            EINK_MODE -> {
                (owner.requireActivity() as GeneralSettingsActivity).recordChangeAndRecreate()
                // Two-state preferences deliver their new value as a Boolean.
                val state = newValue as Boolean
                owner.coverFadeIn.isEnabled = !state
                owner.animaWithBluetoothController.isEnabled = !state
                AppConfig.getInstance().einkMode = (state)
            }

            SPLIT_AUTO_CROP -> {
                (owner.requireActivity() as GeneralSettingsActivity).recordChangeAndRecreate()
                val state = newValue as Boolean
                AppConfig.getInstance().splitAutoCrop = (state)
            }

            COVER_FADE_IN -> {
                (owner.requireActivity() as GeneralSettingsActivity).recordChangeAndRecreate()
                val state = newValue as Boolean
                AppConfig.getInstance().coverFadeIn = (state)
            }

            else->{
                (owner.requireActivity() as GeneralSettingsActivity).recordChangeAndRecreate()
                // The else branch serves HIDE_NAVIGATION_BAR and any other mode used for change
                // events.
                val state = newValue as Boolean
                AppConfig.getInstance().hideNavigationBar = (state)
            }

        }
        // Returning true accepts the change, so the framework persists it.
        return true
    }

    override fun onPreferenceClick(pref: Preference): Boolean {
        when (mode) {
            GPLAY -> {
                val context: GeneralSettingsActivity = owner.requireActivity() as GeneralSettingsActivity
                // This builds a store link from the app's own package name; if no app handles
                // market: URIs, startActivity throws ActivityNotFoundException and a short toast
                // appears instead.
                val uri: Uri = Uri.parse("market://details?id=" + context.packageName)
                val myAppLinkToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "Couldn't launch Play Store!", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            GPRO -> {
                val context: GeneralSettingsActivity = owner.requireActivity() as GeneralSettingsActivity
                // This follows the same pattern as above, but with a fixed package id.
                val uri: Uri = Uri.parse("market://details?id=com.example.inkcomicpro")
                val myAppLinkToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "Couldn't launch Play Store!", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            FEEDBACK -> {
                val context = owner.requireActivity() as GeneralSettingsActivity
                // ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject
                // carries the version name and the body carries the manufacturer, model and SDK
                // level.
                val uri: Uri = Uri.parse("mailto:Support<support@mail.example>")
                val intent: Intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "MViewer Lite Feedback Version:" + context.getVersionName()
                )
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Manufacturer:" + Build.MANUFACTURER + " - Device name: " + Build.MODEL
                            + " - SDK Version: " + Build.VERSION.SDK_INT + "  "
                )
                // createChooser makes the user pick the email client each time.
                context.startActivity(Intent.createChooser(intent, "Select email client"))
            }

            ABOUT -> {
                val activity: AppCompatActivity = owner.requireActivity() as GeneralSettingsActivity
                // The tag lets the fragment manager find this dialog later.
                AboutDialog().show(activity.supportFragmentManager, "ABOUT_DIALOG")
            }

            else -> {
                // The else branch serves RESET_LIB_DIR and any unlisted click mode; it opens
                // PickFolderActivity starting at the external storage root, which is passed as the
                // "URI" extra.
                val activity: GeneralSettingsActivity = owner.requireActivity() as GeneralSettingsActivity
                val intent = Intent(activity, PickFolderActivity::class.java)
                intent.putExtra("URI", Environment.getExternalStorageDirectory().toString())
                // Starting it from the activity, not the fragment, sends the result with request
                // code 37 to the activity's onActivityResult.
                activity.startActivityForResult(intent, 37)
            }
        }
        // Returning true marks the click as handled.
        return true
    }
}
