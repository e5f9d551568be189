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
    public final int $pageIndex;
    public final PicActivityModel this$0;

    public PageBitmapContinuation(PicActivityModel picActivityModel, int i, Continuation continuation) {
        super(2, continuation);
        this.this$0 = picActivityModel;
        this.$pageIndex = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PageBitmapContinuation(this.this$0, this.$pageIndex, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PageBitmapContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * At zoomLevel 1, currentIndex is passed before pageCount; at any other level the two are
     * swapped.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int pageIndex = this.$pageIndex;
        ViewerViewModel viewModel = this.this$0.pageState;
        try {
            int myInt1 = 0;
            int myInt2 = 0;

            if (1 == viewModel.zoomLevel) {
                myInt1 = viewModel.currentIndex;
                myInt2 = viewModel.pageCount;
            } else {
                myInt1 = viewModel.pageCount;
                myInt2 = viewModel.currentIndex;
            }
            Document document = viewModel.getFileReader();
            return document.renderPage(pageIndex, myInt1, myInt2, AppConfig.getInstance().splitAutoCrop);
        } catch (Exception e) {
            Log.e("loadImageByPageIndex", Log.getStackTraceString(e));
            String key = String.valueOf(e.getMessage());
            viewModel.thumbnailLive.postValue(key);
            return null;
        }
    }
}
