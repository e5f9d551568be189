/*
 * Handles three kinds of clicks, chosen by mode. In the page viewer it flips the right-to-left
 * option or the crop option through PicActivity and changes the button icon to match; in the
 * folder picker it steps into the tapped folder. Both toggles read the old flag from the view
 * model and write the opposite, so each click reverses the previous one. Host and payload are cast
 * according to mode, so a mismatched pair fails with ClassCastException.
 */
package app.pic;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelKt;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PicActivity;
import com.selretia.renvovio.activity.PickFolderActivity;

import continuation.BrowseBinding;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import renvovio.filebrowser.FolderListAdapter;

import app.bookshelf.FolderBrowserViewModel;
import app.bookshelf.ViewerViewModel;
import app.bookshelf.FolderScanner;

import java.io.File;
import java.util.ArrayList;

/**
 * OnClickListener implementations for PicActivity and the folder picker.
 * Consolidates three click handlers: navigation option toggle, crop toggle
 * (which reloads the side pages), and entering a folder.
 */
public final class PicClickListener implements View.OnClickListener {

    /**
     * Mode 0 is the navigation toggle and mode 1 is the crop toggle; both take a
     * PicPageHandler and a BrowseBinding. Any other mode expects a FolderListAdapter and a File.
     */
    public final int mode;
    public final Object host;
    public final Object payload;

    public PicClickListener(Object host, Object payload, int mode) {
        this.mode = mode;
        this.host = host;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrowseBinding controlsBinding;
        PicActivity picActivity;
        ViewerViewModel viewModel;
        switch (this.mode) {
            case 0:
                PicPageHandler picPageHandler2 = (PicPageHandler) this.host;
                controlsBinding = (BrowseBinding) this.payload;
                picActivity = picPageHandler2.activity;
                viewModel = picActivity.getViewModel();
                // Switching off shows ic_less_than and switching on shows ic_greater_than, the
                // same mapping PicScrollController.updateControls uses.
                if (viewModel.getOptions().rightToLeft) {
                    picActivity.setNavigationOption(false);
                    controlsBinding.browseDirection.setImageResource(R.drawable.ic_less_than);
                } else {
                    picActivity.setNavigationOption(true);
                    controlsBinding.browseDirection.setImageResource(R.drawable.ic_greater_than);
                }
                // showPages(false) runs after setNavigationOption, followed by the layout
                // direction update and the preview swap, so the pages are shown again after the
                // option has changed.
                picPageHandler2.showPages(false);
                picActivity.updateLayoutDirection();
                picActivity.swapPreviewViews();
                break;
            case 1:
                PicPageHandler picPageHandler = (PicPageHandler) this.host;
                ImageView cropImage = ((BrowseBinding) this.payload).cropImage;
                picActivity = picPageHandler.activity;
                viewModel = picActivity.getViewModel();
                if (viewModel.getOptions().cropBorders) {
                    picActivity.setCropBorders(false);
                    cropImage.setImageResource(R.drawable.ic_day);
                } else {
                    picActivity.setCropBorders(true);
                    cropImage.setImageResource(R.drawable.ic_night);
                }
                // Unlike the navigation toggle, only reloadCurrentPage runs here, with no layout
                // or preview change.
                picPageHandler.reloadCurrentPage();
                break;
            default:
                FolderListAdapter folderListAdapter = (FolderListAdapter) this.host;
                File file = (File) this.payload;
                PickFolderActivity dialogActivity = folderListAdapter.activity;
                FolderBrowserViewModel folderModel = dialogActivity.getViewModel();
                File currentFolder = folderModel.currentFolder;
                // The current folder is pushed onto folderStack, and a scan started, only when a
                // folder is already set. With none set, the tapped folder simply becomes current.
                if (currentFolder != null) {
                    folderModel.folderStack.push(currentFolder);
                    // File.listFiles returns null when the path is not a readable directory, and
                    // that null is passed to FolderScanner as it is.
                    File[] files = file.listFiles();
                    ArrayList list = new ArrayList<>();
                    // launch returns at once, so refreshUi below can run while the scan in the
                    // view model scope is still going. The new empty list is handed to
                    // FolderScanner together with the files.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(folderModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderScanner(files, list, folderModel, null));
                }
                folderModel.currentFolder = file;
                dialogActivity.refreshUi();
                break;
        }
    }
}
