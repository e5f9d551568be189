package app.bookshelf;

import app.coroutines.ResumeCallback;

import continuation.LambdaImpl;

import functions.BinaryFunction;

import tasks.TaskScope;

import core.UnitValue;

import core.CoroutineUtils;

import android.util.Log;

/**
 * Renders one page at the requested preview size through the view model's file reader.
 */
public final class PreviewLoader extends LambdaImpl implements BinaryFunction {

    public final ViewerViewModel previewManager;
    public final int pageIndex;
    public final int previewWidth;
    public final int previewHeight;

    public PreviewLoader(ViewerViewModel previewManager, int pageIndex, int previewWidth, int previewHeight, ResumeCallback continuation) {
        super(continuation);
        this.previewManager = previewManager;
        this.pageIndex = pageIndex;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public final ResumeCallback create(ResumeCallback continuation, Object obj) {
        PreviewLoader previewLoader = new PreviewLoader(this.previewManager, this.pageIndex, this.previewWidth, this.previewHeight, continuation);
        return previewLoader;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewLoader)this.create((ResumeCallback)continuation, (TaskScope)coroutineScope)).invokeSuspend(UnitValue.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ViewerViewModel viewModel = this.previewManager;
        // Sits outside the try, so a failed resume propagates rather than being posted as a
        // message.
        CoroutineUtils.throwOnFailure(object);
        try {
            return viewModel.getFileReader().renderPage(this.pageIndex, this.previewWidth, this.previewHeight, true);
        } catch (Exception exception) {
            Log.e((String)"loadPreview", (String)Log.getStackTraceString((Throwable)exception));
            viewModel.thumbnailLive.postValue(exception.getMessage());
            return null;
        }
    }
}
