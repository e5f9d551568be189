package decode;

import network.Call;

import task.future.ResultTask;

/**
 * A {@link ResultTask} that closes its {@code source} {@link Call}.
 */
public final class ClosingSource extends ResultTask{

    public final Call source;

    public ClosingSource(Call source){
        this.source=source;
    }

    ///////////////////////////////////////////////////////////////////////
    /////////////////////////Overridden methods////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    @Override
    public final void onCancelled() {
        source.close();
    }
}
