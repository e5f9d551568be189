/*
 * Coroutine body that keeps the subdirectories of a listed folder whose names do not start with a
 * dot, and posts them to a FolderBrowserViewModel's folderItems. Unlike ComicFolderScanner it
 * applies no other name filter. create builds a fresh instance per run, and invoke runs it at
 * once.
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

public final class FolderScanner extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File[] files;
    public final ArrayList folders;
    public final FolderBrowserViewModel viewModel;

    public FolderScanner(File[] files, ArrayList folders, FolderBrowserViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.files = files;
        this.folders = folders;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FolderScanner(this.files, this.folders, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FolderScanner)this.create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        ResultKt.throwOnFailure(result);
        ArrayList folders = this.folders;
        File[] files = this.files;

        // A null array, which listFiles returns on failure, skips the loop, so the caller's list
        // is posted unchanged.
        if (files != null) {
            int i = 0;
            while (i < files.length) {
                int next = i + 1;
                File file;
                try {
                    file = files[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                // skip hidden folders
                if (file.isDirectory()) {
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    if (!StringsKt.startsWith(name, ".", false)) {
                        folders.add(file);
                    }
                }
                i = next;
            }
        }

        // The list keeps the order of the listFiles array and is not sorted here.
        viewModel.folderItems.postValue(folders);
        return Unit.INSTANCE;

    }
}
