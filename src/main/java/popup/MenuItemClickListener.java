/*
 * A click listener bound to one popup row. It reads the hosting MainActivity from the popup,
 * dismisses the popup, and then acts on its row number.
 */
package popup;

import android.content.Intent;
import android.view.View;

import app.cover.TripleSlots;

import com.selretia.renvovio.activity.GeneralSettingsActivity;
import com.selretia.renvovio.activity.MainActivity;
import com.selretia.renvovio.activity.WiFiImportActivity;

import reader.ui.InfoDialogFragment;
import reader.ui.ReaderSettingsDialog;

/**
 * The rows of the bookshelf's more-actions popup. Each click closes the popup first, then:
 * 0 general settings (result 37), 1 appearance dialog, 2 Wi-Fi import into the current folder
 * (result 64), 3 the volume-key help dialog.
 */
public final class MenuItemClickListener implements View.OnClickListener {
    public final TripleSlots popup;
    public final int row;

    public MenuItemClickListener(TripleSlots popup, int row) {
        this.popup = popup;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        // The activity is read before dismissPopup runs. The cast requires the popup to be hosted
        // by a MainActivity, or it throws ClassCastException.
        MainActivity activity = (MainActivity) popup.getActivity();
        popup.dismissPopup();
        switch (row) {
            case 0:
                activity.startActivityForResult(new Intent(activity, GeneralSettingsActivity.class), 37);
                break;
            case 1:
                // The tag names this dialog inside the fragment manager.
                new ReaderSettingsDialog().show(activity.getSupportFragmentManager(), "READER_SETTINGS_DIALOG");
                break;
            case 2: {
                Intent intent = new Intent(activity, WiFiImportActivity.class);
                // The folder currently shown in the bookshelf is passed under IMPORT_DIR.
                intent.putExtra("IMPORT_DIR", activity.getViewModel().currentDirectory);
                activity.startActivityForResult(intent, 64);
                break;
            }
            // Any row number other than 0, 1 or 2 opens the info dialog.
            default:
                new InfoDialogFragment().show(activity.getSupportFragmentManager(), "INFO_DIALOG");
                break;
        }
    }
}
