/*
 * Coroutine body that renders one page at preview size through the ViewerViewModel's file reader
 * and returns the result, or null on failure. Each run gets a fresh instance from create, holding
 * the page index and target size.
 */
package app.bookshelf;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

import android.util.Log;

public final class PreviewLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ViewerViewModel viewModel;
    public final int pageIndex;
    public final int previewWidth;
    public final int previewHeight;

    public PreviewLoader(ViewerViewModel viewModel, int pageIndex, int previewWidth, int previewHeight, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.pageIndex = pageIndex;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PreviewLoader(this.viewModel, this.pageIndex, this.previewWidth, this.previewHeight, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewLoader)this.create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // Any exception is caught. It is logged under the tag loadPreview, its message is posted
        // to pageEvent (null when the exception has none), and null is returned instead of
        // rethrowing.
        try {
            return viewModel.getFileReader().renderPage(this.pageIndex, this.previewWidth, this.previewHeight, true);
        } catch (Exception exception) {
            Log.e("loadPreview", Log.getStackTraceString(exception));
            viewModel.pageEvent.postValue(exception.getMessage());
            return null;
        }
    }
}
