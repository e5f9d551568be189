/*
 * Continuation for CoverBitmapLoader.loadBitmap. Resuming stores the result, sets the sign bit of
 * label, which is the usual Kotlin marker for a resumed call, and calls loadBitmap again with a
 * null first argument and this object.
 */
package app.cover;

import continuation.ContinuationImpl;

/**
 * Holds the state of CoverBitmapLoader.loadBitmap between suspensions in label and result.
 */
public final class FirstStepContinuation extends ContinuationImpl {
    public final CoverBitmapLoader loader;
    public int label;
    public Object result;

    public FirstStepContinuation(CoverBitmapLoader coverBitmapLoader, ContinuationImpl continuation) {
        super(continuation);
        this.loader = coverBitmapLoader;
    }

    @Override // continuation.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.loader.loadBitmap(null, this);
    }
}
