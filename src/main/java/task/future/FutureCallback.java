/*
 * Callback given a finished task's error, or null, and result.
 */
package task.future;

/**
 * 任务结束后触发的回调.
 */
public interface FutureCallback
{
    void onComplete(Exception error, Object result);
}
