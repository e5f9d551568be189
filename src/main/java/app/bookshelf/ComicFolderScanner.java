package app.bookshelf;

import app.coroutines.ResumeCallback;

import continuation.LambdaImpl;

import functions.BinaryFunction;

import checks.NullChecks;

import text.FileUtils;

import tasks.TaskScope;

import core.UnitValue;

import core.CoroutineUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Filters a folder listing down to its visible subfolders, excluding the app's own, and posts them
 * to the view model.
 */
public final class ComicFolderScanner extends LambdaImpl implements BinaryFunction {

    public final File[] files;
    public final ArrayList folders;
    public final FolderBrowserViewModel viewModel;

    public ComicFolderScanner(File[] files, ArrayList folders, FolderBrowserViewModel viewModel, ResumeCallback continuation) {
        super(continuation);
        this.files = files;
        this.folders = folders;
        this.viewModel = viewModel;
    }

    @Override
    public final ResumeCallback create(ResumeCallback continuation, Object obj) {
        ComicFolderScanner scanner = new ComicFolderScanner(this.files, this.folders, this.viewModel, continuation);
        return scanner;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ComicFolderScanner)create((ResumeCallback)continuation, (TaskScope)coroutineScope)).invokeSuspend(UnitValue.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineUtils.throwOnFailure(result);

        ArrayList folders = this.folders;

        File[] files = this.files;

        // A null listing skips the loop but still posts the list, so observers get whatever
        // folders already held.
        if (files != null) {
            int n = 0;
            while (n < files.length) {
                File file;
                int next = n + 1;
                try {
                    file = files[n];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                // skip hidden folders and the app's own folders
                if (file.isDirectory()) {
                    String name = file.getName();
                    NullChecks.requireValue((Object)name, (String)"getName(...)");
                    // Hidden names are rejected first; the name is read again before the second
                    // prefix check.
                    if (!FileUtils.startsWith((String)name, (String)".")) {
                        name = file.getName();
                        NullChecks.requireValue((Object)name, (String)"getName(...)");
                        if (!FileUtils.startsWith((String)name, (String)"RenvoVio")) {
                            // Appends to the caller's list, so a list reused across calls keeps
                            // earlier entries; order follows listFiles.
                            folders.add(file);
                        }
                    }
                }
                n = next;
            }
        }

        // Posts the same list object that was passed in; delivery happens on the main thread.
        this.viewModel.folderItems.postValue(folders);
        return UnitValue.UNIT;
    }
}
