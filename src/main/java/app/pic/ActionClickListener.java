package app.pic;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.ui.dialog.ReadModeDialog;

import com.selretia.renvovio.activity.SettingsActivity;

import textfield.ClearTextDelegate;
import textfield.IconClickDelegate;
import textfield.PasswordToggleDelegate;

/**
 * OnClickListener implementations for various UI components.
 * Consolidates handlers for dialogs, activities, and UI controls.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Mode 0 expects a PicPageHandler, 2 a ClearTextDelegate, 3 an IconClickDelegate, 4 a
     * PasswordToggleDelegate, and any other value a SettingsActivity.
     */
    public final int mode;
    public final Object target;

    public ActionClickListener(int mode, Object object) {
        this.mode = mode;
        this.target = object;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PicPageHandler picPageHandler = (PicPageHandler) this.target;
                // Code that looks up this dialog must use the same "PAGE_MODE_FRAGMENT" tag.
                new ReadModeDialog().show(picPageHandler.activity.getSupportFragmentManager(), "PAGE_MODE_FRAGMENT");
                break;
            case 1:
                ((com.google.android.material.datepicker.l_2) this.target).S();
                throw null;
            case 2:
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) this.target;
                EditText editText = clearTextDelegate.editText;
                // Without an EditText nothing is cleared and the icon state is left as it is.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.refreshIconState();
                    break;
                }
                break;
            case 3:
                IconClickDelegate iconClickDelegate = (IconClickDelegate) this.target;
                iconClickDelegate.onIconClick();
                break;
            case 4:
                PasswordToggleDelegate passwordDelegate = (PasswordToggleDelegate) this.target;
                EditText passwordText = passwordDelegate.editText;
                if (passwordText != null) {
                    // The selection end is saved before switching the transformation method and
                    // put back afterwards, so the cursor keeps its position. A value of -1 means
                    // no selection and is not restored.
                    int selectionEnd = passwordText.getSelectionEnd();
                    EditText shownText = passwordDelegate.editText;
                    // show the password if it is hidden, hide it otherwise
                    if (shownText != null && shownText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd);
                    }
                    // The icon is refreshed after the switch so it shows the new visibility state.
                    passwordDelegate.refreshIconState();
                    break;
                }
                break;
            default:
                // Any mode above 4 closes the settings screen.
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                int state = SettingsActivity.state;
                settingsActivity.finish();
                break;
        }
    }
}
