/*
 * Coroutine body that renders one page of the loader's document at the viewer's current screen
 * size and returns what renderPage yields. create makes a fresh instance with the same loader and
 * page index, invoke starts that instance, and invokeSuspend reads the view model, picks width and
 * height and calls renderPage.
 */
package app.reader.image;

import android.content.res.Configuration;

import app.archive.ArchivePageLoader;

import app.epub.Document;

import app.bookshelf.ViewerViewModel;

import config.AppConfig;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RenderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArchivePageLoader pageLoader;
    public final int index;

    public RenderCoroutine(ArchivePageLoader pageLoader, int index, Continuation continuation) {
        // Arity 2 matches the Function2 signature, which takes a scope and a continuation.
        super(2, continuation);
        this.pageLoader = pageLoader;
        this.index = index;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RenderCoroutine(pageLoader, index, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // The scope is only cast. Rendering runs in invokeSuspend on a new instance.
        return ((RenderCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result handed in for resumption is rethrown here before any rendering starts.
        ResultKt.throwOnFailure(result);
        ViewerViewModel viewerViewModel = (ViewerViewModel) this.pageLoader.viewModel;
        // The two dimensions are swapped unless orientation is 1 (portrait)
        int width = Configuration.ORIENTATION_PORTRAIT == viewerViewModel.orientation ? viewerViewModel.portraitWidth : viewerViewModel.portraitHeight;
        int height = Configuration.ORIENTATION_PORTRAIT == viewerViewModel.orientation ? viewerViewModel.portraitHeight : viewerViewModel.portraitWidth;
        // Both pageLoader fields are cast to concrete types, so the loader must hold a
        // ViewerViewModel and a Document.
        Document document = (Document) this.pageLoader.document;
        // The app-wide splitAutoCrop setting is passed as renderPage's flag argument.
        boolean renderFlag = AppConfig.getInstance().splitAutoCrop;
        return document.renderPage(this.index, width, height, renderFlag);
    }
}
