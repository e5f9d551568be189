/*
 * Continuation for CoverBitmapLoader.decodeCover. Resuming stores the result, sets the sign bit of
 * label as the resume marker, and calls decodeCover again with null, zero sizes and this object.
 */
package app.cover;

import continuation.ContinuationImpl;

/**
 * Holds the state of CoverBitmapLoader.decodeCover between suspensions in label and result.
 */
public final class SecondStepContinuation extends ContinuationImpl {
  public final CoverBitmapLoader loader;
  public int label;
  public Object result;

  public SecondStepContinuation(CoverBitmapLoader paramCoverBitmapLoader, ContinuationImpl paramContinuation) {
    super(paramContinuation);
    this.loader = paramCoverBitmapLoader;
  }

  @Override
  public final Object invokeSuspend(Object paramObject) {
    this.result = paramObject;
    this.label |= Integer.MIN_VALUE;
    return this.loader.decodeCover(null, 0, 0, this);
  }
}
