/*
 * Base for suspend lambdas built on ContinuationImpl. It reports a fixed arity of 2 through
 * FunctionBase. toString renders the lambda through ReflectionFactory only while there is no
 * completion; otherwise it uses the continuation's own text.
 */
package continuation;

import app.coroutines.Continuation;
import runtime.FunctionBase;
import runtime.Intrinsics;
import runtime.ReflectionFactory;

public abstract class LambdaImpl extends ContinuationImpl implements FunctionBase {
    public final int arity;

    public LambdaImpl(Continuation continuation) {
        super(continuation);
        this.arity = 2;
    }

    @Override // runtime.FunctionBase
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        if (this.completion != null) {
            return super.toString();
        }
        String renderLambdaToString = ReflectionFactory.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(renderLambdaToString, "renderLambdaToString(...)");
        return renderLambdaToString;
    }
}
