package app.cover;

import android.util.Log;

import app.epub.Document;
import app.bookshelf.ViewerViewModel;
import com.selretia.renvovio.MyApplication;
import app.config.AppConfig;

public final class PageBitmapContinuation extends D1.h implements J1.p_2 {
    public final int $pageIndex;
    public final PicActivityModel this$0;

    public PageBitmapContinuation(PicActivityModel picActivityModel, int i, B1.d_2 continuation) {
        super(continuation);
        this.this$0 = picActivityModel;
        this.$pageIndex = i;
    }

    @Override
    public final B1.d_2 a(B1.d_2 continuation, Object obj) {
        return new PageBitmapContinuation(this.this$0, this.$pageIndex, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((PageBitmapContinuation) a((B1.d_2) obj2, (T1.t_2) obj)).i(z1.h.c);
    }

    /**
     * At zoomLevel 1, currentIndex is passed before pageCount; at any other level the two are
     * swapped.
     */
    @Override
    public final Object i(Object obj) {
        z1.a_2.c(obj);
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
            KeyValueStore appTheme = MyApplication.appTheme;
            return document.renderPage(pageIndex, myInt1, myInt2, AppConfig.getSettings().renderMode);
        } catch (Exception e) {
            Log.e("loadImageByPageIndex", Log.getStackTraceString(e));
            String key = String.valueOf(e.getMessage());
            viewModel.thumbnailLive.f(key);
            return null;
        }
    }
}
