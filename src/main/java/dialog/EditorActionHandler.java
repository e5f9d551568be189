/*
 * Submits the typed page when the keyboard's Done action fires and then dismisses the dialog.
 * Every other editor action is left to the system.
 */
package dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final PageJumpDialog fragment;
    public final EditText editText;
    public final Ref.IntRef holder;

    public EditorActionHandler(PageJumpDialog fragment, EditText editText, Ref.IntRef holder) {
        this.fragment = fragment;
        this.editText = editText;
        this.holder = holder;
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnEditorActionListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks Done as handled. False lets the system run its default for other
        // actions, such as moving focus or inserting a newline.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final int totalPage=holder.element;
            fragment.submitPage(editText, totalPage);
            // submitPage runs first, so the field is read while the dialog is still showing.
            fragment.dialog.dismiss();
            return true;
        }
        return false;
    }
}
