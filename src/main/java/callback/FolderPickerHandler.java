/*
 * Handles the result of the all-files-access settings screen. It checks the permission itself,
 * then either starts the folder picker on the stored activity or shows a short toast.
 */
package callback;

import android.os.Environment;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;

/**
 * Result of the system screen that grants all-files access (kind 2): opens the folder picker once
 * access is granted, otherwise tells the user the permission is needed.
 */
public final class FolderPickerHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public FolderPickerHandler(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The result code is never read, because Environment reports whether access is granted.
        // Leaving the settings screen with the back button still opens the picker once access is
        // on.
        if (Environment.isExternalStorageManager()) {
            MainActivity.startFolderPicker(activity, activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.request_permission_offer), Toast.LENGTH_SHORT).show();
        }
    }
}
