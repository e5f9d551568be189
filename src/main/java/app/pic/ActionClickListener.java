package app.pic;

import android.app.Activity;
import android.view.View;

import app.ui.dialog.ReadModeDialog;

/**
 * OnClickListener implementations for various UI components.
 * Consolidates handlers for dialogs, activities, and UI controls.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Mode 0 expects a PicPageHandler; modes 4 and 5 (any other value) expect a settings activity.
     */
    public final int mode;
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PicPageHandler picPageHandler = (PicPageHandler) this.target;
                // Code that looks up this dialog must use the same "PAGE_MODE_FRAGMENT" tag.
                new ReadModeDialog().show(picPageHandler.activity.getSupportFragmentManager(), "PAGE_MODE_FRAGMENT");
                break;
            case 4:
            default:
                // Modes 4 and 5 are the back buttons of the two settings screens, which close them.
                Activity settingsActivity = (Activity) this.target;
                settingsActivity.finish();
                break;
        }
    }
}
