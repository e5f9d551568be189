/*
 * Handles clicks in the folder picker, with one class serving four controls chosen by kind. Kind 0
 * switches the listing between the initial path and the storage root and swaps the storage icon.
 * Kind 1 goes up one folder, kind 2 returns the current folder as the activity's result, and any
 * other kind closes the picker without a result. Kinds 0 and 1 change the view model's folder
 * state and then ask the activity to refresh its views.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.databinding.MainBinding;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PickFolderActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PickFolderClickListener implements View.OnClickListener {
    public final int kind;
    public final PickFolderActivity activity;

    public PickFolderClickListener(PickFolderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PickFolderActivity activity = this.activity;
        switch (this.kind) {
            // The test is a case-sensitive prefix match on the path text. If the current folder
            // lies anywhere under storageRoot, the listing moves to initialPath; otherwise it
            // moves to storageRoot. A null folder is compared as the text "null".
            case 0:
                // Toggle between the initial storage and the storage root
                if (StringsKt.startsWith(String.valueOf(activity.getViewModel().currentFolder), activity.storageRoot, false)) {
                    activity.getViewModel().currentFolder = new File(activity.initialPath);
                    File file = activity.getViewModel().currentFolder;
                    if (file != null) {
                        activity.getViewModel().loadFolder(file);
                    }
                    // The folder stack is cleared after the jump, so kind 2 returns nothing until
                    // the stack holds entries again.
                    activity.getViewModel().folderStack.clear();
                    activity.refreshUi();
                    MainBinding binding = activity.binding;
                    if (binding != null) {
                        binding.storageIv.setImageResource(R.drawable.ic_internal_storage);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                activity.getViewModel().currentFolder = new File(activity.storageRoot);
                File file2 = activity.getViewModel().currentFolder;
                if (file2 != null) {
                    activity.getViewModel().loadFolder(file2);
                }
                activity.getViewModel().folderStack.clear();
                activity.refreshUi();
                MainBinding binding2 = activity.binding;
                if (binding2 != null) {
                    binding2.storageIv.setImageResource(R.drawable.ic_removable_storage);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 1:
                // Throws if the click arrives with a null view.
                Intrinsics.checkNotNull(view);
                activity.navigateUp(view);
                activity.refreshUi();
                return;
            case 2:
                // With an empty folder stack the click does nothing and the picker stays open.
                if (!activity.getViewModel().folderStack.empty()) {
                    Intent intent = new Intent();
                    intent.putExtra("PICKED_FOLDER", String.valueOf(activity.getViewModel().currentFolder));
                    // The chosen path is sent as a string under "PICKED_FOLDER".
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                return;
            default:
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                activity.finish();
                return;
        }
    }
}
