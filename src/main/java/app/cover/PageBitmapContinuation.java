/*
 * Renders one page of the model's open document as a suspend lambda. invokeSuspend picks the
 * render size from the orientation and returns document.renderPage's result for pageIndex. create
 * copies the captured model and page index onto a new continuation, and invoke runs that copy with
 * Unit. Any exception inside the render is caught: its stack trace is logged, its message is
 * posted to pageEvent and null is returned, so callers must treat null as a failed render.
 */
package app.cover;

import android.util.Log;

import app.epub.Document;
import app.bookshelf.ViewerViewModel;
import config.AppConfig;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PageBitmapContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int pageIndex;
    public final PicActivityModel pageModel;

    public PageBitmapContinuation(PicActivityModel pageModel, int pageIndex, Continuation continuation) {
        super(2, continuation);
        this.pageModel = pageModel;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PageBitmapContinuation(this.pageModel, this.pageIndex, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PageBitmapContinuation) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * In portrait (orientation 1) the page is rendered at portraitWidth x portraitHeight; otherwise
     * the two are swapped.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown here, outside the try, so it is not caught or
        // posted.
        ResultKt.throwOnFailure(result);
        ViewerViewModel viewModel = this.pageModel.pageState;
        try {
            int width = 0;
            int height = 0;

            if (1 == viewModel.orientation) {
                width = viewModel.portraitWidth;
                height = viewModel.portraitHeight;
            } else {
                width = viewModel.portraitHeight;
                height = viewModel.portraitWidth;
            }
            Document document = viewModel.getFileReader();
            // The splitAutoCrop setting is read at render time.
            return document.renderPage(pageIndex, width, height, AppConfig.getInstance().splitAutoCrop);
        } catch (Exception e) {
            Log.e("loadImageByPageIndex", Log.getStackTraceString(e));
            // String.valueOf turns a null message into the text "null", so an event is posted even
            // for exceptions without a message.
            String key = String.valueOf(e.getMessage());
            viewModel.pageEvent.postValue(key);
            return null;
        }
    }
}
