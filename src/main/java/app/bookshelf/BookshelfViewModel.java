package app.bookshelf;

import app.cover.AppTheme;
import app.cover.CoverManager;

import app.storage.BookshelfAppearanceSettings;

import checks.NullChecks;

import collections.ItemQueue;

import tasks.CoroutineLauncher;

import tasks.DispatcherHolder;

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

    public final ItemQueue sortedItems;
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
        this.sortedItems = new ItemQueue();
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
        NullChecks.throwUninitialized("bookshelfAppearanceSettings");
        throw null;
    }

    public final int getColumnCount() {
        // viewMode 1 uses the configured columns; any other mode adds 4, e.g. 3 configured columns
        // give 7.
        if (1 == viewMode) {
            return getAppearanceSettings().columns;
        }
        return getAppearanceSettings().columns + 4;
    }

    public final CoverManager getCoverManager() {
        CoverManager coverManager2 = coverManager;
        if (coverManager2 != null) {
            return coverManager2;
        }
        NullChecks.throwUninitialized("coverManager");
        throw null;
    }

    /**
     * Reads the account from preferences; the currentAccount field is not consulted.
     */
    public final String getCurrentAccount() {
        AppTheme appTheme = MyApplication.appTheme;
        return AppConfig.getPreferences().currentAccount;
    }

    public final void loadDirectory(String directoryPath) {
        NullChecks.requireParameter(directoryPath, "directoryPath");
        // Runs the loader on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // view model is cleared.
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), DispatcherHolder.IO, new DirectoryLoader(directoryPath, this, null), 2);
    }
}
