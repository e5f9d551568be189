/*
 * Keeps the done and cancelled flags under the object's monitor, so that at most one of them is
 * ever set. cancelTask passes the cancel on to a ResultTask delegate and then runs onCancelled.
 * Both happen outside the lock.
 */
package task.future;

/**
 * 用于封装一段可取消的异步代码.
 * 调用{@link #cancel(boolean)}方法后，其委托的任务也会被取消，并触发{@link #onCancelled()}回调.
 */
public abstract class AbstractTask implements Cancelable
{

	static
	{
		// Creates a SentinelTask and marks it done once, when the class loads. The instance is not
		// kept.
		new SentinelTask().markDone();
	}

	public boolean done;
	public boolean cancelled;
	public ResultTask delegate;

	/**
	 * This method should return immediately, signaling the target task
	 * to cancel as soon as possible.
	 */
	public void onCancelled()
	{
	}

	public boolean cancelTask()
	{
		ResultTask child;
		synchronized (this)
		{
		    // A finished task cannot be cancelled. Repeated cancels return true without cancelling
		    // the delegate or calling onCancelled again.
		    if (done) return false;
		    if (cancelled) return true;
		    cancelled = true;
			child = this.delegate;
			// The delegate is detached under this lock and cancelled after it, so its own cancel
			// never runs while this monitor is held.
			delegate = null;
		}
		if (child != null)
		{
			child.cancelTask();
		}
		onCancelled();
		return true;
	}

	@Override
	public boolean cancel(boolean cancelIfRunning)
	{
		return cancelTask();
	}
	
	/**
	 * 将任务标记为已完成；任务已被取消时返回false
	 */
	public final boolean markDone()
	{
		synchronized (this)
		{
		    if (cancelled) return false;
		    if (done) return true;
			done = true;
			delegate = null;
		    return true;
		}
	}
	
	public final boolean isCancelled()
	{
		// Also reports cancelled when the delegate was cancelled on its own, even though this
		// task's flag is unset.
		synchronized(this) { return cancelled || (delegate != null && delegate.isCancelled()); }
	}
	
	/**
	 * 任务已正常结束或出错时返回true
	 */
    public final boolean isDone()
    {
        return done;
    }
}
