package app.listener;

import android.content.Intent;
import android.view.View;

import app.databinding.MainBinding;
import app.text.FileUtils;

import com.selretia.renvovio.activity.PickFolderActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * One click handler for the folder picker; kind selects the action. Values outside 0..2 close the
 * picker.
 */
public final class PickFolderClickListener implements View.OnClickListener {
    public final int kind;
    public final PickFolderActivity activity;

    public PickFolderClickListener(PickFolderActivity pickFolderActivity, int i) {
        this.kind = i;
        this.activity = pickFolderActivity;
    }

    /**
     * kind 0 switches storage, 1 goes up a level, 2 returns the current folder, and any other
     * value cancels.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        PickFolderActivity activity = this.activity;
        switch (i) {
            case 0:
                int i1 = PickFolderActivity.NONE;
                // Toggle between the initial storage and the storage root
                if (FileUtils.startsWith(String.valueOf(activity.getViewModel().currentDir), activity.storageRoot)) {
                    // The current folder starts with storageRoot, so the picker moves to
                    // initialPath. The else path does the opposite.
                    activity.getViewModel().currentDir = new File(activity.initialPath);
                    File file = activity.getViewModel().currentDir;
                    if (file != null) {
                        activity.getViewModel().openFolder(file);
                    }
                    // The navigation stack is cleared on each switch, so going up cannot lead back
                    // into the tree just left.
                    activity.getViewModel().folderStack.clear();
                    activity.refreshUi();
                    MainBinding mainBinding = activity.binding;
                    if (mainBinding != null) {
                        // Each branch sets its own storage icon, so the icon shows which tree is
                        // open.
                        mainBinding.ivStorage.setImageResource(2131230982);
                        return;
                    } else {
                        Intrinsics.g("binding");
                        throw null;
                    }
                }
                activity.getViewModel().currentDir = new File(activity.storageRoot);
                File file2 = activity.getViewModel().currentDir;
                if (file2 != null) {
                    activity.getViewModel().openFolder(file2);
                }
                activity.getViewModel().folderStack.clear();
                activity.refreshUi();
                MainBinding mainBinding2 = activity.binding;
                if (mainBinding2 != null) {
                    mainBinding2.ivStorage.setImageResource(2131230986);
                    return;
                } else {
                    Intrinsics.g("binding");
                    throw null;
                }
            case 1:
                int i2 = PickFolderActivity.NONE;
                Intrinsics.b(view);
                // The screen is refreshed after navigating so the list matches the new folder.
                activity.navigateUp(view);
                activity.refreshUi();
                return;
            case 2:
                int i3 = PickFolderActivity.NONE;
                // An empty stack means the top of a tree. Confirming there returns nothing and the
                // picker stays open.
                if (!activity.getViewModel().folderStack.empty()) {
                    Intent intent = new Intent();
                    intent.putExtra("PICKED_FOLDER", String.valueOf(activity.getViewModel().currentDir));
                    // -1 is Activity.RESULT_OK. The chosen path is sent as a string under
                    // "PICKED_FOLDER".
                    activity.setResult(-1, intent);
                    activity.finish();
                    return;
                }
                return;
            default:
                int i4 = PickFolderActivity.NONE;
                // Finishing without setResult gives the caller RESULT_CANCELED.
                activity.finish();
                return;
        }
    }
}
