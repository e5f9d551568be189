/*
 * A DialogFragment showing an AlertDialog titled with the app name and a message formatted from
 * the about_version string and the host's version name. Its only button dismisses it.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.GeneralSettingsActivity

/**
 * The settings' "about" entry: the app name and its version name.
 */
class AboutDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires a GeneralSettingsActivity host; any other host throws
        // ClassCastException.
        val activity = requireActivity() as GeneralSettingsActivity
        return AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.about_version, activity.getVersionName()))
            .setPositiveButton(R.string.about_ok, null)
            .create()
    }
}
