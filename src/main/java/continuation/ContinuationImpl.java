/*
 * Base continuation that carries the caller's coroutine context and tracks the continuation
 * produced by interception. The context is copied from the completion at construction, and
 * getContext fails when it was built with no completion. releaseIntercepted waits until a
 * dispatched continuation's reusable slot leaves the claimed state. It then detaches a
 * CancellableContinuationImpl found in that slot and marks this frame with Released.RELEASED.
 */
package continuation;

import app.coroutines.Continuation;
import app.coroutines.ContinuationInterceptor;
import app.coroutines.ContinuationKey;
import app.coroutines.ContextElement;
import app.coroutines.CoroutineContext;
import concurrency.CancellableContinuationImpl;
import dispatch.DispatchedContinuation;
import dispatch.DispatchedSymbols;
import runtime.Intrinsics;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ContinuationImpl extends BaseContinuationImpl {
    /**
     * Holds the continuation given back by interception. That may be this object itself, which
     * needs no cleanup.
     */
    public transient Continuation intercepted;
    public final CoroutineContext context;

    public ContinuationImpl(Continuation continuation) {
        super(continuation);
        this.context = continuation != null ? continuation.getContext() : null;
    }

    @Override
    public final CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override // continuation.BaseContinuationImpl
    public final void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Nothing is detached when no interception happened or when interception returned this
        // object.
        if (continuation != null && continuation != this) {
            CoroutineContext coroutineContext = this.context;
            Intrinsics.checkNotNull(coroutineContext);
            ContextElement contextElement = coroutineContext.get(ContinuationKey.INSTANCE);
            Intrinsics.checkNotNull(contextElement);
            ContinuationInterceptor interceptor = (ContinuationInterceptor) contextElement;
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            AtomicReferenceFieldUpdater updater = DispatchedContinuation.REUSABLE_UPDATER;
            // wait until the reusable slot is no longer claimed
            while (updater.get(dispatchedContinuation) == DispatchedSymbols.REUSABLE_CLAIMED) {}
            Object reusable = updater.get(dispatchedContinuation);
            CancellableContinuationImpl cancellableContinuation;
            if (reusable instanceof CancellableContinuationImpl) {
                cancellableContinuation = (CancellableContinuationImpl) reusable;
            } else {
                cancellableContinuation = null;
            }
            if (cancellableContinuation != null) {
                // detachChild is called only when the slot holds a CancellableContinuationImpl;
                // any other content is left alone.
                cancellableContinuation.detachChild();
            }
        }
        // Set in all cases, including when intercepted was null or was this object.
        this.intercepted = Released.RELEASED;
    }
}
