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
 * Same scan as ComicFolderScanner but only hidden folders are dropped; plain files are never
 * added.
 */
public final class FolderScanner extends LambdaImpl implements BinaryFunction {

    public final File[] files;
    public final ArrayList folders;
    public final FolderBrowserViewModel viewModel;

    public FolderScanner(File[] files, ArrayList folders, FolderBrowserViewModel viewModel, ResumeCallback continuation) {
        super(continuation);
        this.files = files;
        this.folders = folders;
        this.viewModel = viewModel;
    }

    @Override
    public final ResumeCallback create(ResumeCallback continuation, Object obj) {
        FolderScanner folderScanner = new FolderScanner(this.files, this.folders, this.viewModel, continuation);
        return folderScanner;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FolderScanner)this.create((ResumeCallback)continuation, (TaskScope)coroutineScope)).invokeSuspend(UnitValue.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineUtils.throwOnFailure(result);
        ArrayList folders = this.folders;
        File[] files = this.files;

        // A null listing skips the loop but still posts the list, so observers get whatever
        // folders already held.
        if (files != null) {
            int i = 0;
            while (i < files.length) {
                int next = i + 1;
                File file;
                try {
                    file = files[i];
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    throw new NoSuchElementException(arrayIndexOutOfBoundsException.getMessage());
                }
                // skip hidden folders
                if (file.isDirectory()) {
                    String name = file.getName();
                    NullChecks.requireValue((Object)name, (String)"getName(...)");
                    if (!FileUtils.startsWith((String)name, (String)".")) {
                        // Appends to the caller's list in listFiles order; a reused list keeps
                        // earlier entries.
                        folders.add(file);
                    }
                }
                i = next;
            }
        }

        // Posts the same list object that was passed in; delivery happens on the main thread.
        viewModel.folderItems.postValue(folders);
        return UnitValue.UNIT;

    }
}
