/*
 * Handles taps on the picture viewer's controls, with one class serving several buttons through
 * the kind passed at construction. Kinds 0, 5, 6 and 7, and any value not listed, jump to the page
 * of a preview label (tvPre4, tvPre0, tvPre1, tvPre2 and tvPre3 respectively). Kinds 1 and 2 open
 * dialogs, kind 3 toggles the controls, and kind 4 saves progress and closes the activity.
 * Branches that use the activity's binding or view model read them at click time, so a click
 * before those are set throws UninitializedPropertyAccessException.
 */
package app.listener;

import android.view.View;
import android.widget.TextView;

import app.bookshelf.ViewerViewModel;
import app.databinding.ActivityPicBinding;
import app.ui.dialog.OrientationDialog;

import com.selretia.renvovio.activity.PicActivity;

import dialog.PageJumpDialog;

import kotlin.jvm.internal.Intrinsics;

public final class PicClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values above 7 or below 0 behave like the default and jump
     * through tvPre3.
     */
    public final int kind;
    public final PicActivity activity;

    public PicClickListener(PicActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String propertyName;
        final PicActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                ActivityPicBinding picBinding = activity.binding;
                if (picBinding != null) {
                    TextView tvPre4 = picBinding.tvPre4;
                    Intrinsics.checkNotNullExpressionValue(tvPre4, "tvPre4");
                    // The label view itself is handed to jumpToPage, not a page number.
                    activity.jumpToPage(tvPre4);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 1:
                PageJumpDialog pageJumpDialog = new PageJumpDialog();
                // The tag names the dialog fragment in the fragment manager. Each click creates
                // and shows a new dialog instance.
                pageJumpDialog.show(activity.getSupportFragmentManager(), "JUMP_PAGE_FRAGMENT");
                return;
            case 2:
                OrientationDialog orientationDialog = new OrientationDialog();
                orientationDialog.show(activity.getSupportFragmentManager(), "VIEW_ORIENTATION_FRAGMENT");
                return;
            case 3:
                ViewerViewModel viewerViewModel = activity.viewModel;
                if (viewerViewModel != null) {
                    // Taps toggle the controls only while loadingView is not TRUE. Otherwise
                    // the click does nothing.
                    if (!Intrinsics.areEqual(viewerViewModel.loadingView.getValue(), Boolean.TRUE)) {
                        ViewerViewModel viewerViewModel2 = activity.viewModel;
                        if (viewerViewModel2 != null) {
                            // The view model is read a second time here. Both reads must find it
                            // initialized, or the click throws instead of toggling.
                            viewerViewModel2.toggleControlsVisible();
                            return;
                        }
                        propertyName = "viewModel";
                    } else {
                        return;
                    }
                } else {
                    propertyName = "viewModel";
                }
                Intrinsics.throwUninitializedPropertyAccessException(propertyName);
                throw null;
            case 4:
                // Progress is saved before finishWithAnimation is called, so the save runs before
                // the activity starts finishing.
                activity.saveReadingProgress();
                activity.finishWithAnimation();
                return;
            case 5:
                ActivityPicBinding picBinding2 = activity.binding;
                if (picBinding2 != null) {
                    TextView tvPre0 = picBinding2.tvPre0;
                    Intrinsics.checkNotNullExpressionValue(tvPre0, "tvPre0");
                    activity.jumpToPage(tvPre0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 6:
                ActivityPicBinding picBinding3 = activity.binding;
                if (picBinding3 != null) {
                    TextView tvPre1 = picBinding3.tvPre1;
                    Intrinsics.checkNotNullExpressionValue(tvPre1, "tvPre1");
                    activity.jumpToPage(tvPre1);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 7:
                ActivityPicBinding picBinding4 = activity.binding;
                if (picBinding4 != null) {
                    TextView tvPre2 = picBinding4.tvPre2;
                    Intrinsics.checkNotNullExpressionValue(tvPre2, "tvPre2");
                    activity.jumpToPage(tvPre2);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            default:
                ActivityPicBinding picBinding5 = activity.binding;
                if (picBinding5 != null) {
                    TextView tvPre3 = picBinding5.tvPre3;
                    Intrinsics.checkNotNullExpressionValue(tvPre3, "tvPre3");
                    activity.jumpToPage(tvPre3);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}
