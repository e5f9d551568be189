/*
 * Coroutine body that keeps the subdirectories of a listed folder and posts them to the
 * FolderBrowserViewModel's folderItems. It drops names that start with a dot or with the app's own
 * prefix. The result list is the one the caller passed in, appended to in array order without
 * sorting.
 */
package app.bookshelf;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.ResultKt;

import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class ComicFolderScanner extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File[] files;
    public final ArrayList folders;
    public final FolderBrowserViewModel viewModel;

    public ComicFolderScanner(File[] files, ArrayList folders, FolderBrowserViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.files = files;
        this.folders = folders;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ComicFolderScanner(this.files, this.folders, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ComicFolderScanner)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        ResultKt.throwOnFailure(result);

        ArrayList folders = this.folders;

        File[] files = this.files;

        // files is null when listFiles failed or the path is not a directory. The loop is then
        // skipped and the list is posted as it was passed in, which from
        // FolderBrowserViewModel.loadFolder is a new empty list.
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
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    // Both prefix checks are case-sensitive (ignoreCase false), so ".cache" is
                    // dropped but a folder whose prefix differs only in letter case is kept.
                    if (!StringsKt.startsWith(name, ".", false)) {
                        name = file.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        if (!StringsKt.startsWith(name, "RenvoVio", false)) {
                            folders.add(file);
                        }
                    }
                }
                n = next;
            }
        }

        // postValue hands the list to LiveData observers on the main thread, whichever thread this
        // runs on.
        this.viewModel.folderItems.postValue(folders);
        return Unit.INSTANCE;
    }
}
