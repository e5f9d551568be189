/*
 * A DialogFragment that builds a fresh AlertDialog in each onCreateDialog, so the dialog is
 * rebuilt after recreation. OK passes the host activity to DialogClickListener kind 0, and Cancel
 * only dismisses.
 */
package app.reader.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selretia.renvovio.R

/**
 * Asks before leaving the Wi-Fi screen while a file is uploading. OK stops the import through
 * [DialogClickListener] kind 0, which also closes the screen.
 */
class ExitConfirmDialog : DialogFragment() {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.wifi_exit_title)
            .setMessage(R.string.wifi_exit_message)
            .setPositiveButton(android.R.string.ok, DialogClickListener(0, requireActivity()))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
