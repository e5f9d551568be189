/*
 * Builds a page-jump dialog. It reads the page count from the hosting PicActivity, or from the
 * reader fragment of a MainActivity, and shows the range 1 to that count in the title. The input
 * field and the OK button get handlers that share that count. A valid entry goes to the host,
 * which onAttach casts to NoticeDialogListener, as a zero-based page index. onAttach must run
 * before submitPage, because listener is only set there.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PicActivity
import kotlin.jvm.internal.Ref

/**
 * 弹出对话框
 */
class PageJumpDialog : DialogFragment() {
    /**
     * Holds the dialog from the most recent onCreateDialog call; it stays null until then.
     */
    @JvmField var dialog: AlertDialog? = null
    lateinit var listener: NoticeDialogListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val host = activity
        if (host == null) {
            throw IllegalStateException("Activity cannot be null")
        } else {
            val builder = AlertDialog.Builder(host, R.style.DialogTheme)
            val inflater = requireActivity().getLayoutInflater()
            val view = inflater.inflate(R.layout.dialog_page_jump, null)
            val activity = requireActivity()
            // A mutable holder that starts at 0 and is passed to both the editor and the confirm
            // handlers. For any other host activity, or a missing reader fragment, it stays 0: the
            // title then reads "(1-0):" and submitPage accepts no page.
            val maxPage = Ref.IntRef()
            if (activity is PicActivity) {
                maxPage.element = activity.getPageCount()
            } else if (activity is MainActivity) {
                val readerFragment = activity.findReaderFragment()
                maxPage.element = if (readerFragment != null) readerFragment.pageCount else 0
            }
            val editText: EditText = view.findViewById<EditText>(R.id.editText)!!
            val action = EditorActionHandler(this, editText, maxPage)
            editText.setOnEditorActionListener(action)
            builder.setView(view)
            // With a count of 120, the title becomes the jump_page string followed by "(1-120):".
            builder.setTitle(this.getString(R.string.jump_page) + "(1-" + maxPage.element + "):")
            builder.setPositiveButton(android.R.string.ok, ConfirmClickListener(this, editText, maxPage))
            builder.setNegativeButton(android.R.string.cancel, NoOpClickListener())
            dialog = builder.create()
            return dialog as AlertDialog
        }
    }

    fun submitPage(editText: EditText, maxPage: Int) {
        val page = editText.getText().toString().toIntOrNull()
        // Text that is not an integer, or that falls outside 1..maxPage, is dropped without
        // feedback. For example, "5" with maxPage 10 calls onPageSelected(4).
        if (page != null && page in 1..maxPage) {
            listener.onPageSelected(page - 1)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // later when a page is chosen.
            listener = context as NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }
}
