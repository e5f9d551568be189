package dialog

import D0.c_2
import a0.r_2
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PicActivity
import g.d_2
import g.h
import kotlin.jvm.internal.Ref

/**
 * 弹出对话框
 */
class PageJumpDialog : r_2() {
    var dialog: h? = null
    lateinit var listener: NoticeDialogListener

    override fun Q(): Dialog {
        val host = i()
        if (host == null) {
            throw IllegalStateException("Activity cannot be null")
        } else {
            val builder = c_2(host, R.style.DialogTheme)
            val p = builder.g_3 as d_2
            val inflater = J().getLayoutInflater()
            val v = inflater.inflate(R.layout.dialog_page_jump, null as ViewGroup?)
            val activity = J()
            val maxPage = Ref.IntRef()
            if (activity is PicActivity) {
                maxPage.element = activity.getPageIndex()
            } else if (activity is MainActivity) {
                val pdfReaderFragment = activity.findReaderFragment()
                maxPage.element = if (pdfReaderFragment != null) pdfReaderFragment.pageCount else 0
            }
            val editText: EditText = v.findViewById(R.id.editText)
            val action = EditorActionHandler(this, editText, maxPage)
            editText.setOnEditorActionListener(action)
            p.o = v
            p.d = this.o(R.string.jump_page) + "(1-" + maxPage.element + "):"
            builder.c(ConfirmClickListener(this, editText, maxPage))
            builder.b(NoOpClickListener())
            dialog = builder.a()
            return dialog as h
        }
    }

    fun submitPage(editText: EditText, maxPage: Int) {
        val page = editText.getText().toString().toIntOrNull()
        if (page != null && page in 1..maxPage) {
            listener.onPageSelected(page - 1)
        }
    }

    override fun w(context: Context) {
        super.w(context)

        try {
            listener = context as NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }
}
