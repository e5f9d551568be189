package app.bookshelf;

import app.cover.KeyValueStore;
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

import com.selretia.renvovio.MyApplication;

import config.AppConfig;

import java.util.Comparator;

/**
 * Bookshelf UI state; appearanceSettings and coverManager are assigned after construction, and
 * their getters throw until then.
 */
public final class BookshelfViewModel extends ViewModel {

    public float scrollOffset;
    public int cachedPosition;

    public final ArrayDeque<Integer> sortedItems;
    public final MutableLiveData folderItems;
    public final MutableLiveData folderItemsSource;
    public Comparator sortComparator;

    public String currentAccount;

    public String directoryPath;

    public boolean hasPendingLoad;

    public BookshelfAppearanceSettings appearanceSettings;
    public CoverManager coverManager;

    public int columnCount;
    public int viewMode;

    public int pageSize;

    public String searchKeyword;
    public int rowCount;
    public int sortOrder;

    public int selectedIndex;

    public int viewportHeight;

    public BookshelfViewModel() {

        this.searchKeyword = "";

        this.rowCount = -1;
        this.sortedItems = new ArrayDeque<>();
        this.folderItems = new MutableLiveData();
        // Same LiveData object as folderItems under a second name, so both observe the same posts.
        this.folderItemsSource = folderItems;
        this.currentAccount = "";
        this.directoryPath = "";
        this.viewMode = 1;
    }

    /**
     * Throws instead of returning null when the settings were never assigned.
     */
    public final BookshelfAppearanceSettings getAppearanceSettings() {
        BookshelfAppearanceSettings bookshelfAppearanceSettings = appearanceSettings;
        if (bookshelfAppearanceSettings != null) {
            return bookshelfAppearanceSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bookshelfAppearanceSettings");
        throw null;
    }

    public final int getColumnCount() {
        // viewMode 1 uses the configured columns; any other mode adds 4, e.g. 3 configured columns
        // give 7.
        if (1 == viewMode) {
            return getAppearanceSettings().columnCount;
        }
        return getAppearanceSettings().columnCount + 4;
    }

    public final CoverManager getCoverManager() {
        CoverManager coverManager2 = coverManager;
        if (coverManager2 != null) {
            return coverManager2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("coverManager");
        throw null;
    }

    /**
     * Reads the account from preferences; the currentAccount field is not consulted.
     */
    public final String getCurrentAccount() {
        KeyValueStore appTheme = MyApplication.appTheme;
        return AppConfig.getPreferences().getCurrentAccount();
    }

    // MainActivity's names for the fields above.
    /** Screen width in pixels (columnCount). */
    public int getWidthPixels() { return columnCount; }
    public void setWidthPixels(int value) { columnCount = value; }
    /** Screen height in pixels (rowCount). */
    public int getHeightPixels() { return rowCount; }
    public void setHeightPixels(int value) { rowCount = value; }
    /** Display density (scrollOffset). */
    public float getDensity() { return scrollOffset; }
    public void setDensity(float value) { scrollOffset = value; }
    /** Status bar height in pixels (pageSize). */
    public int getHeaderHeight() { return pageSize; }
    public void setHeaderHeight(int value) { pageSize = value; }
    public int getCurrentHeaderHeight() { return cachedPosition; }
    public void setCurrentHeaderHeight(int value) { cachedPosition = value; }
    /** Configuration orientation; 1 (portrait) shows the configured columns (viewMode). */
    public int getOrientation() { return viewMode; }
    public void setOrientation(int value) { viewMode = value; }
    /** Whether settings were loaded and the first refresh launched (hasPendingLoad). */
    public boolean getInitialized() { return hasPendingLoad; }
    public void setInitialized(boolean value) { hasPendingLoad = value; }
    /** Tag of the grid fragment shown, its directory path; "" before the first (currentAccount). */
    public String getCurrentTag() { return currentAccount; }
    public void setCurrentTag(String value) { currentAccount = value; }
    /** The recent book's path (directoryPath). */
    public String getRecentFile() { return directoryPath; }
    public void setRecentFile(String value) { directoryPath = value; }
    /** The folder listed (searchKeyword). */
    public String getCurrentDirectory() { return searchKeyword; }
    public void setCurrentDirectory(String value) { searchKeyword = value; }
    /** Scroll positions of the parent folders, innermost first (sortedItems). */
    public ArrayDeque<Integer> getPositionStack() { return sortedItems; }
    /** Position to scroll to after the next listing (sortOrder). */
    public int getLastPosition() { return sortOrder; }
    public void setLastPosition(int value) { sortOrder = value; }

    public final String getRootDirectory() {
        return getCurrentAccount();
    }

    public final void loadDirectory(String directoryPath) {
        Intrinsics.checkNotNullParameter(directoryPath, "directoryPath");
        // Runs the loader on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new DirectoryLoader(directoryPath, this, null));
    }
}
