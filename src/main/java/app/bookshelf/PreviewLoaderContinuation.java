/*
 * Resume frame for ViewerViewModel.createThumbnail: when resumed it stores the incoming value in
 * result and calls createThumbnail again with itself, which carries labelState.
 */
package app.bookshelf;

import continuation.SuspendFrame;

public final class PreviewLoaderContinuation extends SuspendFrame {

    public final ViewerViewModel owner;

    public int labelState;

    public Object result;

    public PreviewLoaderContinuation(ViewerViewModel owner, SuspendFrame continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // flag that the call resumes through this frame
        labelState |= Integer.MIN_VALUE;
        return owner.createThumbnail(null, this);
    }
}
