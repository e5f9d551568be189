/*
 * Routes the outcome of another task into onSuccess. An error passed in, or an exception thrown by
 * onSuccess, completes this task with that failure instead.
 */
package task.future;

import org.json.JSONException;

/**
 * 接收任务传递的执行结果/错误，并进一步处理.
 */
public abstract class CallbackResultTask extends ResultTask implements FutureCallback
{

    @Override
    public final void onComplete(Exception error, Object result)
    {
        // Once this task is cancelled, the incoming error or result is ignored.
        if (isCancelled())
        {
            return;
        }
        else if (error != null)
        {
            complete(error, null);
        }
        else
        {
            try
            {
                onSuccess(result);
            }
            catch (Exception e)
            {
                // A successful onSuccess does not complete the task itself, so the subclass must
                // call complete.
                complete(e, null);
            }
        }
    }

    public abstract void onSuccess(Object result) throws JSONException;

}
