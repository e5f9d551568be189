/*
 * Shows a dialog with two radio groups, one turning automatic rotation on or off and one choosing
 * vertical scrolling or pages, each preset from the host PicActivity's view model options.
 * onAttach must run first to capture the host as listener. onCreateDialog then builds the dialog,
 * assigns both groups and checks the current settings.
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
import dialog.NoOpClickListener

class OrientationDialog : DialogFragment() {

    /**
     * Assigned in onAttach from the host context, so reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: BooleanOptionListener
    /**
     * Holds the AlertDialog built in onCreateDialog and stays null before that.
     */
    @JvmField var dialog: AlertDialog? = null
    /**
     * Both groups are assigned only in onCreateDialog when the inflated view is non-null, so
     * reading them earlier throws.
     */
    lateinit var rotationGroup: RadioGroup
    /** Vertical scrolling or pages; rotationGroup holds the rotation choice. */
    lateinit var adaptationGroup: RadioGroup

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement BooleanOptionListener fails here at attach time, with
            // the context named in the message.
            listener = context as BooleanOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ViewOrientationListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        // Throws at once if the fragment is detached, because the builder below needs the activity
        // as its context.
        val hostActivity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = PdfDocument(hostActivity, R.style.DialogDark)
        val inflater = requireActivity().layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_orientation, null)
        builder.view = rootView
        builder.title = getString(R.string.settings_category_orientation)
        builder.setPositiveButton(DialogClickListener(2, this))
        builder.setNegativeButton(NoOpClickListener())
        dialog = builder.buildDialog()

        if (rootView != null) {
            // The host must be PicActivity, or this cast throws even though the host passed the
            // listener check in onAttach.
            val viewModel = (activity as PicActivity).viewModel
            val autoRotateEnabled = viewModel.options.autoRotate
            rotationGroup = rootView.findViewById<RadioGroup>(R.id.Orientation)!!

            // If autoRotate is true, enablerotate is checked; if false, disablerotate is checked.
            // Either way exactly one option starts selected.
            if (autoRotateEnabled) {
                rotationGroup.check(R.id.enablerotate)
            }
            else {
                rotationGroup.check(R.id.disablerotate)
            }
            // Likewise one of vertical scrolling or pages is checked.
            adaptationGroup = rootView.findViewById<RadioGroup>(R.id.PageAdaptation)!!
            // If scrollMode is true, page_height_adaptation is selected; if false,
            // page_original_adaptation is selected.
            adaptationGroup.check(if (viewModel.options.scrollMode) R.id.page_height_adaptation else R.id.page_original_adaptation)
        }

        // Cannot be null here, because it was assigned from buildDialog above.
        return dialog!!
    }

}
