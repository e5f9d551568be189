package app.cover;

import continuation.ContinuationImpl;

/**
 * Holds the state of CoverLoader2.decodeCover between suspensions in label and result.
 */
public final class SecondStepContinuation extends ContinuationImpl {
  public final CoverLoader2 loader;
  public int label;
  public Object result;

  public SecondStepContinuation(CoverLoader2 paramCoverLoader2, ContinuationImpl paramContinuation) {
    super(paramContinuation);
    this.loader = paramCoverLoader2;
  }

  @Override
  public final Object invokeSuspend(Object paramObject) {
    this.result = paramObject;
    // Only the sign bit of label is forced on before re-entering; its low bits are kept.
    this.label |= Integer.MIN_VALUE;
    return this.loader.decodeCover(null, 0, 0, this);
  }
}
