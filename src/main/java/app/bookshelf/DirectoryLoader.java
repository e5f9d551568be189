/*
 * Coroutine body that lists one directory and picks a FileComparator from the appearance settings'
 * sort mode. It stores that comparator on the BookshelfViewModel and posts the sorted list to
 * folderItems. create gives each run a fresh instance holding the path and the view model.
 */
package app.bookshelf;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import sorting.FileComparator;

import java.util.Arrays;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public final class DirectoryLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String folderPath;
    public final BookshelfViewModel viewModel;

    public DirectoryLoader(String folderPath, BookshelfViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.folderPath = folderPath;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DirectoryLoader(this.folderPath, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((DirectoryLoader)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ArrayList fileList;

        ResultKt.throwOnFailure(result);

        // listFiles returns null for a missing path, a non-directory or an I/O error. In that case
        // nothing is posted, though sortComparator is still updated.
        File[] files = new File(this.folderPath).listFiles();

        if (files != null) {
            fileList = new ArrayList(Arrays.asList(files));
        } else {
            fileList = null;
        }

        // Set before the switch so that sort modes outside 0 to 5 keep this comparator.
        this.viewModel.sortComparator = new FileComparator(6);
        // Throws if appearance settings were never assigned on the view model.
        int sortMode = this.viewModel.getAppearanceSettings().sortMode;

        // the appearance setting's sort mode picks the comparator variant
        switch (sortMode) {
            case 0:
                this.viewModel.sortComparator = new FileComparator(6);
                break;
            case 1:
                this.viewModel.sortComparator = new FileComparator(7);
                break;
            case 2:
                this.viewModel.sortComparator = new FileComparator(8);
                break;
            case 3:
                this.viewModel.sortComparator = new FileComparator(9);
                break;
            case 4:
                this.viewModel.sortComparator = new FileComparator(4);
                break;
            default:
                if (sortMode == 5) {
                    this.viewModel.sortComparator = new FileComparator(5);
                }
                break;
        }

        if (fileList != null) {

            Comparator cmp = viewModel.sortComparator;
            if (cmp == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cmp");
                throw null;
            }
            // Sorts in place before posting, so observers only receive the ordered list.
            fileList.sort(cmp);
            viewModel.folderItems.postValue(fileList);
        }

        return Unit.INSTANCE;
    }
}
