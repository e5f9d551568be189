/*
 * Handles the two toolbar buttons of PicScrollController: mode 0 flips the right-to-left option,
 * and any other mode flips crop borders. Each branch reads the current flag from the view model,
 * stores the opposite through PicActivity, and changes the icon on the controller's binding button
 * to match. setupControlListeners attaches these listeners with modes 0 and 1.
 */
package app.pic;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PicActivity;

import app.archive.ArchivePageLoader;

import app.bookshelf.ViewerViewModel;

/**
 * OnClickListener implementations for PicScrollController's toolbar buttons.
 * Consolidates nav toggle and reading mode toggle handlers.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    /**
     * Mode 0 toggles the navigation option on binding.scrollDirection. Any other mode toggles the reading
     * flag on binding.scrollCrop.
     */
    public final int mode;
    public final PicScrollController host;

    public ToolbarClickListener(PicScrollController host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewerViewModel viewModel;
        switch (this.mode) {
            case 0:
                PicScrollController picScrollController = this.host;
                PicActivity picActivity = picScrollController.activity;
                ArchivePageLoader binding = picScrollController.binding;
                viewModel = picActivity.getViewModel();
                // Turning right-to-left off shows ic_less_than and turning it on shows
                // ic_greater_than, the same mapping updateControls uses.
                if (viewModel.getOptions().rightToLeft) {
                    picActivity.setNavigationOption(false);
                    ((ImageView) binding.scrollDirection).setImageResource(R.drawable.ic_less_than);
                } else {
                    picActivity.setNavigationOption(true);
                    ((ImageView) binding.scrollDirection).setImageResource(R.drawable.ic_greater_than);
                }
                // Unlike PicClickListener's navigation toggle, no showPages call follows; only the
                // layout direction and the previews are updated.
                picActivity.updateLayoutDirection();
                picActivity.swapPreviewViews();
                break;
            default:
                PicScrollController picScrollController2 = this.host;
                PicActivity picActivity2 = picScrollController2.activity;
                ImageView cropButton = (ImageView) picScrollController2.binding.scrollCrop;
                viewModel = picActivity2.getViewModel();
                // ic_night marks cropping on and ic_day marks it off, as in updateControls.
                if (viewModel.getOptions().cropBorders) {
                    picActivity2.setCropBorders(false);
                    cropButton.setImageResource(R.drawable.ic_day);
                } else {
                    picActivity2.setCropBorders(true);
                    cropButton.setImageResource(R.drawable.ic_night);
                }
                // Rebinding every page redraws it under the new crop setting. Before an adapter is
                // set, only the flag and icon change.
                RecyclerView.Adapter adapter = picScrollController2.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
