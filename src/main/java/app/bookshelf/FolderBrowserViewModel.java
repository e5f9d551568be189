/*
 * ViewModel for browsing folders. loadFolder lists the folder on the calling thread, then launches
 * a ComicFolderScanner in viewModelScope. The scanner keeps the visible subfolders and posts them
 * to folderItems.
 */
package app.bookshelf;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public final class FolderBrowserViewModel extends ViewModel {

    public File currentFolder;

    public boolean initialized;

    public final Stack folderStack = new Stack();
    public final MutableLiveData folderItems = new MutableLiveData();

    public final void loadFolder(File folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        File[] files = folder.listFiles();
        ArrayList<Object> folders = new ArrayList<>();
        // EmptyCoroutineContext adds nothing, so the scanner runs on viewModelScope's own
        // dispatcher.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ComicFolderScanner(files, folders, this, null));
    }
}
