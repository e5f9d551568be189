/*
 * Forwards a dialog button press to PageJumpDialog.submitPage, passing the page-number field and
 * the total page count held in a shared IntRef.
 */
package dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final PageJumpDialog fragment;
    public final EditText editText;
    public final Ref.IntRef holder;

    public ConfirmClickListener(PageJumpDialog fragment, EditText editText, Ref.IntRef holder) {
        this.fragment = fragment;
        this.editText = editText;
        this.holder = holder;
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The count is read at click time, not in the constructor, so a total stored in holder
        // after this listener is built is still used.
        final int totalPage=holder.element;
        fragment.submitPage(editText, totalPage);
    }
}
