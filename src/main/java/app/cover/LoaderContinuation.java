/*
 * Holds a PicActivityModel, and each time i runs it stores i's argument in result and calls
 * PicActivityModel.loadPageSuspend with that model, 0, false and this object.
 */
package app.cover;

public final class LoaderContinuation extends D1.c_2 {
    public int I$0;
    public int I$1;
    public int I$2;
    public boolean Z$0;
    public boolean Z$1;
    public p.f_2 L$0;
    public p.f_2 L$1;
    public Object result;
    public int label;
    public final PicActivityModel this$0;

    public LoaderContinuation(PicActivityModel picActivityModel, D1.c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = picActivityModel;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit of label and leaves its low bits as
        // they were.
        this.label |= Integer.MIN_VALUE;
        return PicActivityModel.loadPageSuspend(this.this$0, 0, false, this);
    }
}
