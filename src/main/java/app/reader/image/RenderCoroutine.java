package app.reader.image;

import app.archive.ArchivePageLoader;

import app.epub.Document;

import app.cover.KeyValueStore;

import app.bookshelf.ViewerViewModel;

import app.config.AppConfig;

import com.selretia.renvovio.MyApplication;

import D1.h;

import J1.p_2;

import T1.t_2;

/**
 * Renders page index of the loader's document, with width and height taken from the view model.
 */
public final class RenderCoroutine extends h implements p_2 {
    public final ArchivePageLoader state;
    public final int index;

    public RenderCoroutine(ArchivePageLoader archivePageLoader, int index, B1.d_2 continuation) {
        super(continuation);
        this.state = archivePageLoader;
        this.index = index;
    }

    @Override
    public final B1.d_2 a(B1.d_2 continuation, Object value) {
        // The value argument is ignored. Each call builds a fresh instance bound to the given
        // continuation.
        return new RenderCoroutine(state, index, continuation);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        t_2 coroutineScope = (t_2) scope;
        // The scope is only cast. Rendering runs in i on a new instance.
        return ((RenderCoroutine) a((B1.d_2) continuation, coroutineScope)).i(z1.h.c);
    }

    @Override
    public final Object i(Object result) {
        z1.a_2.c(result);
        ViewerViewModel viewerViewModel = (ViewerViewModel) this.state.viewModel;
        // The two dimensions are swapped unless the mode is 1
        int width = 1 == viewerViewModel.zoomLevel ? viewerViewModel.currentIndex : viewerViewModel.pageCount;
        int height = 1 == viewerViewModel.zoomLevel ? viewerViewModel.pageCount : viewerViewModel.currentIndex;
        Document epubDocument = (Document) this.state.document;
        boolean renderFlag = AppConfig.getInstance().renderFlag;
        KeyValueStore keyValueStore = MyApplication.appTheme;
        // The rendered page is returned directly as this coroutine's result.
        return epubDocument.renderPage(this.index, width, height, renderFlag);
    }
}
