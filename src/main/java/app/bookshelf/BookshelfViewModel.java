/*
 * ViewModel holding bookshelf layout measurements, navigation state and the current sort
 * comparator. Its appearance settings and cover manager must be assigned before their getters are
 * used. loadDirectory starts a DirectoryLoader on the IO dispatcher. That loader sorts the
 * folder's files with a comparator chosen from the settings, stores the comparator in
 * sortComparator and posts the list to folderItems.
 */
package app.bookshelf;

import app.cover.CoverManager;

import app.storage.BookshelfAppearanceSettings;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArrayDeque;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Dispatchers;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import config.AppConfig;

import java.util.Comparator;

public final class BookshelfViewModel extends ViewModel {

    public float density;
    public int currentHeaderHeight;

    public final ArrayDeque<Integer> positionStack;
    /**
     * Receives the sorted file list from DirectoryLoader through postValue, so observers get it on
     * the main thread.
     */
    public final MutableLiveData folderItems;
    public Comparator sortComparator;

    public String currentTag;

    public String recentFile;

    public boolean initialized;

    public BookshelfAppearanceSettings appearanceSettings;
    public CoverManager coverManager;

    public int widthPixels;
    public int orientation;

    public int headerHeight;

    public String currentDirectory;
    public int heightPixels;
    public int lastPosition;

    public int navigationBarHeight;

    public int statusBarHeight;

    public BookshelfViewModel() {

        this.currentDirectory = "";

        this.heightPixels = -1;
        this.positionStack = new ArrayDeque<>();
        this.folderItems = new MutableLiveData();
        this.currentTag = "";
        this.recentFile = "";
        this.orientation = 1;
    }

    public final BookshelfAppearanceSettings getAppearanceSettings() {
        // Throws UninitializedPropertyAccessException when appearanceSettings was never set;
        // getColumnCount and DirectoryLoader both read the settings through here.
        BookshelfAppearanceSettings bookshelfAppearanceSettings = appearanceSettings;
        if (bookshelfAppearanceSettings != null) {
            return bookshelfAppearanceSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bookshelfAppearanceSettings");
        throw null;
    }

    public final int getColumnCount() {
        // Orientation 1 (portrait) uses the configured columns; any other adds 4, e.g. 3
        // configured columns give 7.
        if (1 == orientation) {
            return getAppearanceSettings().columnCount;
        }
        return getAppearanceSettings().columnCount + 4;
    }

    public final CoverManager getCoverManager() {
        // Same rule for coverManager: it throws UninitializedPropertyAccessException until the
        // field is assigned.
        CoverManager manager = coverManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("coverManager");
        throw null;
    }

    /**
     * Reads the root folder from the settings; the currentTag field is not consulted.
     */
    public final String getRootDirectory() {
        return AppConfig.getInstance().libDir;
    }

    public final void loadDirectory(String directoryPath) {
        Intrinsics.checkNotNullParameter(directoryPath, "directoryPath");
        // Launched in viewModelScope on the IO dispatcher, so the load is cancelled when the
        // ViewModel is cleared. A null path throws before anything is launched.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new DirectoryLoader(directoryPath, this, null));
    }
}
