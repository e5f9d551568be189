/*
 * A dialog click listener with an empty body, for a button that needs a listener but has no action
 * of its own.
 */
package dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
