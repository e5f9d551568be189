/*
 * Shows a dialog whose single radio group selects the reading mode, preset from the pageMode
 * option in the host PicActivity's view model. onAttach captures the host as NoticeDialogListener.
 * onCreateDialog builds the dialog through the PdfDocument builder, then assigns the group and
 * checks the button that matches the stored mode.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.RadioGroup
import app.epub.PdfDocument
import app.reader.dialog.DialogClickListener
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import dialog.NoticeDialogListener
import dialog.NoOpClickListener

class ReadModeDialog : DialogFragment() {

    /**
     * Assigned in onAttach, where a host that does not implement NoticeDialogListener makes attach
     * throw a ClassCastException naming the context.
     */
    lateinit var listener: NoticeDialogListener
    @JvmField var dialog: AlertDialog? = null
    /**
     * Assigned only in onCreateDialog when the inflated view is non-null, so reading it earlier
     * throws.
     */
    lateinit var radioGroup: RadioGroup

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val hostActivity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = PdfDocument(hostActivity, R.style.DialogDark)
        val inflater = requireActivity().layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_readingmode, null)
        builder.view = rootView
        builder.title = getString(R.string.settings_category_readingmode)
        builder.setPositiveButton(DialogClickListener(1, this))
        builder.setNegativeButton(NoOpClickListener())
        dialog = builder.buildDialog()

        if (rootView != null) {
            // The host must be PicActivity, or this cast throws.
            val viewModel = (activity as PicActivity).viewModel
            val pageMode = viewModel.options.pageMode
            radioGroup = rootView.findViewById<RadioGroup>(R.id.Readingmode)!!

            // Maps pageMode values 0 to 3 onto the four chunk buttons; for example, 2 checks
            // chunk_TwoScroll. Any other value matches no branch and leaves the group with nothing
            // checked.
            when (pageMode) {
                0 -> radioGroup.check(R.id.chunk_FullScroll)
                1 -> radioGroup.check(R.id.chunk_OneScroll)
                2 -> radioGroup.check(R.id.chunk_TwoScroll)
                3 -> radioGroup.check(R.id.chunk_ThreeScroll)
            }
        }

        return dialog!!
    }


}
