package app.ui.dialog

import android.content.Context
import android.widget.RadioGroup
import app.epub.PdfDocument
import app.reader.dialog.DialogClickListener
import app.ui.alert.AlertParams
import app.ui.alert.DialogWrapper
import app.ui.base.DialogFragmentBase
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import dialog.NoOpClickListener

class OrientationDialog : DialogFragmentBase() {

    lateinit var listener: BooleanOptionListener
    lateinit var dialog: DialogWrapper
    lateinit var radioGroup: RadioGroup

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host without the callback is rejected here at attach time, before any dialog is
            // built.
            listener = context as BooleanOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ViewOrientationListener")
        }

    }

    override fun onCreateDialog(): android.app.Dialog {
        // A detached fragment has no activity to build from, so it fails with a clear message.
        val hostActivity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = PdfDocument(hostActivity, R.style.DialogDark)
        val document = builder.source as AlertParams
        val inflater = requireActivity().layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_orientation, null)
        document.view = rootView
        document.title = getString(R.string.settings_category_orientation)
        builder.setNegativeButton(DialogClickListener(2, this))
        builder.setPositiveButton(NoOpClickListener())
        dialog = builder.buildDialog()

        if (rootView != null) {
            // This assumes the host is a PicActivity; under any other host this cast throws.
            val viewModel = (activity as PicActivity).viewModel
            val autoRotateEnabled = viewModel.browserSettings.autoRotate
            radioGroup = rootView.findViewById(R.id.Orientation)

            // The setting is a boolean, so exactly one of the two buttons is always checked.
            if (autoRotateEnabled) {
                radioGroup.check(R.id.enablerotate)
            }
            else {
                radioGroup.check(R.id.disablerotate)
            }
        }

        return dialog
    }

}
