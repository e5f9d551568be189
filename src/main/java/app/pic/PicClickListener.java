package app.pic;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelKt;

import app.cover.PageImageLoader;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PicActivity;
import com.selretia.renvovio.activity.PickFolderActivity;

import cache.ImageSlot;

import continuation.BrowseBinding;

import coroutine.CoroutineLauncher;

import http.DispatchHandler;

import renvovio.filebrowser.FolderListAdapter;

import paging.PageIndexTriple;

import queue.ImageQueue;

import app.bookshelf.FolderBrowserViewModel;
import app.bookshelf.FolderScanner;
import app.cover.PicActivityModel;

import java.io.File;
import java.util.ArrayList;

/**
 * OnClickListener implementations for PicActivity and the folder picker.
 * Consolidates three click handlers: navigation option toggle, reading flag toggle
 * (which reloads the side pages), and entering a folder.
 */
public final class PicClickListener implements View.OnClickListener {

    /**
     * Mode 0 is the navigation toggle and mode 1 is the reading flag toggle; both take a
     * PicPageHandler and a BrowseBinding. Any other mode expects a FolderListAdapter and a File.
     */
    public final int mode;
    public final Object host;
    public final Object payload;

    public PicClickListener(Object obj, Object obj2, int i) {
        this.mode = i;
        this.host = obj;
        this.payload = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrowseBinding controlsBinding;
        PicActivity picActivity;
        PicActivityModel picActivityModel;
        PageIndexTriple pageIndexTriple;
        switch (this.mode) {
            case 0:
                PicPageHandler picPageHandler2 = (PicPageHandler) this.host;
                controlsBinding = (BrowseBinding) this.payload;
                picActivity = picPageHandler2.activity;
                picActivityModel = picActivity.getViewModel();
                // The icon follows the new value: ic_less_than when the option is off,
                // ic_greater_than when it is on.
                if (picActivityModel.getBrowserSettings().navigationOption) {
                    picActivity.setNavigationOption(false);
                    ((ImageView) controlsBinding.first).setImageResource(R.drawable.ic_less_than);
                } else {
                    picActivity.setNavigationOption(true);
                    ((ImageView) controlsBinding.first).setImageResource(R.drawable.ic_greater_than);
                }
                // Loading is turned off before the layout direction and preview views are rebuilt
                // for the new option.
                picPageHandler2.onLoadingChanged(false);
                picActivity.updateLayoutDirection();
                picActivity.swapPreviewViews();
                break;
            case 1:
                PicPageHandler picPageHandler = (PicPageHandler) this.host;
                ImageView imageView = (ImageView) ((BrowseBinding) this.payload).second;
                picActivity = picPageHandler.activity;
                picActivityModel = picActivity.getViewModel();
                if (picActivityModel.getBrowserSettings().readingFlag) {
                    picActivity.setReadingFlag(false);
                    imageView.setImageResource(R.drawable.ic_day);
                } else {
                    picActivity.setReadingFlag(true);
                    imageView.setImageResource(R.drawable.ic_night);
                }
                // Of the three visible indices, only the second and third are cancelled and
                // reloaded. The first is passed to loadPages as it stands.
                pageIndexTriple = picPageHandler.pageView.getThreeImageViewsIndex();
                PicActivityModel viewModel = picActivity.getViewModel();
                int firstIndex = ((Number) pageIndexTriple.first).intValue();
                int secondIndex = ((Number) pageIndexTriple.second).intValue();
                int thirdIndex = ((Number) pageIndexTriple.third).intValue();
                PageImageLoader pageLoader = viewModel.getPageLoader();
                ImageQueue imageQueue = pageLoader.imageQueue;
                int currentPage = pageLoader.model.currentPage;
                // empty the queue, keeping only the current page in its first slot
                for (int slot = 0; slot < 6; slot++) {
                    imageQueue.clearSlot(slot);
                }
                imageQueue.head = 0;
                imageQueue.tail = 0;
                imageQueue.cursor = 0;
                // Size 1 counts the single entry written next: slot 0 holding the loader model's
                // current page.
                imageQueue.size = 1;
                ((ImageSlot[]) imageQueue.slots)[0].pageIndex = currentPage;
                // Cancelling and nulling the side pages before loadPages makes them load again
                // instead of keeping their old bitmaps.
                pageLoader.cancelPage(secondIndex);
                pageLoader.cancelPage(thirdIndex);
                pageLoader.updatePage(secondIndex, null);
                pageLoader.updatePage(thirdIndex, null);
                pageLoader.loadPages(firstIndex, secondIndex, thirdIndex);
                break;
            default:
                FolderListAdapter folderListAdapter = (FolderListAdapter) this.host;
                File file = (File) this.payload;
                DispatchHandler dispatchHandler = folderListAdapter.handler;
                PickFolderActivity dialogActivity = (PickFolderActivity) dispatchHandler.target;
                FolderBrowserViewModel folderModel = dialogActivity.getViewModel();
                File currentFolder = folderModel.currentFolder;
                // With no current folder there is nothing to push or scan; the chosen folder just
                // becomes current.
                if (currentFolder != null) {
                    folderModel.folderStack.push(currentFolder);
                    // listFiles returns null for a non-directory or on an I/O error, and that null
                    // goes to FolderScanner unchanged.
                    File[] files = file.listFiles();
                    ArrayList list = new ArrayList<>();
                    CoroutineLauncher.launch(ViewModelKt.getViewModelScope(folderModel), null, new FolderScanner(files, list, folderModel, null), 3);
                }
                // This runs after the push, so the stack top is always the folder that was left.
                folderModel.currentFolder = file;
                dialogActivity.refreshUi();
                break;
        }
    }
}
