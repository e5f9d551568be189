/*
 * Runs as a coroutine body that installs a page reader on the activity's view model according to
 * the file extension and then opens the activity's file with that reader. The coroutine runtime
 * calls invoke, which builds a fresh instance bound to the given continuation through create and
 * then starts invokeSuspend with Unit. Whatever the reader's open call returns becomes the
 * coroutine's result.
 */
package app.listener;

import app.archive.ArchivePageLoader;
import app.bookshelf.ViewerViewModel;
import app.epub.EpubReader;
import app.epub.PdfDocument;
import app.font.ComponentBridge;

import com.selretia.renvovio.activity.PicActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class LoadBookContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PicActivity activity;
    public final String extension;

    public LoadBookContinuation(PicActivity activity, String extension, Continuation continuation) {
        // Arity 2 matches Function2, whose two arguments are the scope and the continuation.
        super(2, continuation);
        this.activity = activity;
        this.extension = extension;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadBookContinuation(this.activity, this.extension, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // The scope is cast only for its type. create ignores the value, so each invocation runs a
        // new instance carrying the same activity and extension.
        return ((LoadBookContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any reader is chosen.
        ResultKt.throwOnFailure(result);
        PicActivity activity = this.activity;
        ViewerViewModel viewModel = activity.viewModel;
        // An unset view model fails with UninitializedPropertyAccessException rather than a plain
        // null pointer.
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String filePath = activity.filePath;
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        String extension = this.extension;
        // Pick the page reader matching the file extension; unknown ones keep the current reader
        switch (extension) {
            case "7z":
            case "cbr":
            case "rar":
                viewModel.fileReader = new ArchivePageLoader(2, false);
                break;
            case "cbz":
            case "zip":
                viewModel.fileReader = new ArchivePageLoader(3, false);
                break;
            case "pdf":
                viewModel.fileReader = new PdfDocument();
                break;
            case "epub":
                viewModel.fileReader = new EpubReader(0);
                break;
            case "mobi":
                viewModel.fileReader = new ComponentBridge(6, false);
                break;
            default:
                break;
        }
        // The reader is read back through getFileReader, so for an unmatched extension such as
        // "txt" the reader already on the view model opens the file. A null extension throws
        // NullPointerException at the string switch before this point.
        return viewModel.getFileReader().open(filePath, extension);
    }
}
