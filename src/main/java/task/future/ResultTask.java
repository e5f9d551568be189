/*
 * Adds a result or failure to a task, delivered to one callback and to threads blocked in get.
 * complete, cancelTask and setListener each take the listener out under the lock and call it
 * outside the lock, so a registered listener runs at most once. Waiting threads share a
 * DispatchHandler whose target is a Semaphore. While waiting, a thread runs work from its own
 * ThreadQueue and sleeps on that queue's permits. releaseWaiters opens the semaphore and wakes
 * every queue whose current handler is this one.
 */
package task.future;

import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import http.DispatchHandler;

import threading.ThreadQueue;

public abstract class ResultTask extends AbstractTask implements Awaitable
{
    /**
     * Created by the first get that has to wait and reused by later waiters. It is set back to
     * null once released.
     */
    public DispatchHandler waiters;
    public Exception failure;
    public Object result;
    public FutureCallback listener;
    @Override
    public final Object get() throws InterruptedException, ExecutionException
    {
		DispatchHandler waiters;
        synchronized(this)
        {
            // A task that has finished or been cancelled returns or throws at once, without using
            // the queue.
            if (isCancelled() || isDone()) return getResult();
	        if (this.waiters == null)
	        {
		        waiters = new DispatchHandler(2);
		        waiters.target = new Semaphore(0);
                this.waiters = waiters;
            }
	        else waiters = this.waiters;
        }
    
	    final Semaphore semaphore = (Semaphore)waiters.target;
	    final Thread currentThread = Thread.currentThread();
	    final ThreadQueue queue = ThreadQueue.forThread(currentThread);
	    // The previous handler is restored in finally so nested waits on one thread unwind
	    // correctly. While this handler is set, releaseWaiters recognises the thread by it.
	    final DispatchHandler outer = queue.current;
	    queue.current = waiters;
	    final Semaphore permits = queue.permits;
	    try
	    {
		    if ( ! semaphore.tryAcquire())    
			    while(true)
			    {
				    // Work queued for this thread keeps running while it waits. Sleeping starts
				    // only once the queue is empty.
				    final Runnable task = queue.remove();
				    if (task != null) {task.run(); continue;}
			    
				    // Takes every available permit, at least one, so piled-up wake-ups are
				    // consumed together. A wake-up that did not open the semaphore sends the loop
				    // back to the queue.
				    permits.acquire(Math.max(1, permits.availablePermits()));
			    
				    if (semaphore.tryAcquire()) break;
			    }
	    }
	    finally
	    {
		    queue.current = outer;
	    }
    
	    return getResult();
    }
    
    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
    {
	    DispatchHandler waiters;
	    synchronized(this)
	    {
		    if (isCancelled() || isDone()) return getResult();
		
		    if (this.waiters == null)
		    {
			    waiters = new DispatchHandler(2);
			    waiters.target = new Semaphore(0);
			    this.waiters = waiters;
		    }
		    else waiters = this.waiters;
	    }
    
	    final Semaphore semaphore = (Semaphore)waiters.target;
	    // One budget serves each permit wait and the total elapsed check, so a 2-second timeout
	    // gives 2000 for both.
	    final long millis = TimeUnit.MILLISECONDS.convert(timeout, unit);
	    final ThreadQueue queue = ThreadQueue.forThread(Thread.currentThread());
	    final DispatchHandler current = queue.current;
	    queue.current = waiters;
	    final Semaphore permits = queue.permits;
	    try
	    {
		    if ( ! semaphore.tryAcquire())
		    {
			    final long start = System.currentTimeMillis();
			    working:
			    {
				    while (true)
				    {
					    final Runnable task = queue.remove();
					    if (task != null) { task.run(); continue;}
				    
					    // A permit wait that uses up the whole budget ends waiting, leading to the
					    // TimeoutException below.
					    if ( ! permits.tryAcquire(Math.max(1, permits.availablePermits()), millis, TimeUnit.MILLISECONDS)) break working;
				    
					    if (semaphore.tryAcquire()) break;
					    //唤醒可能来自其它任务，因此这里需要检测时间是否过期
					    if (System.currentTimeMillis() - start >= millis) break working;
				    }
				    // Reached only after the semaphore was taken inside the loop.
				    return getResult();
			    }
			
		    }
		    else
		    {
			    return getResult();
		    }
	    }
	    finally
	    {
		    queue.current = current;
	    }
	    // Reached only through break working, after finally has restored the queue's current
	    // handler.
	    throw new TimeoutException();
    }
    
    public final Object getResult() throws ExecutionException
    {
        // failure is checked before cancellation, so a stored error is reported in place of a
        // generic cancel.
        if (failure != null) throw new ExecutionException(failure);
        // Cancelled, by itself or through its delegate, before cancelTask set the failure.
        if (isCancelled()) throw new ExecutionException(new CancellationException());
        return result;
    }
    
    public final void notifyListener(FutureCallback listener)
    {
        if (listener != null)
        {
            // A cancelled task always reports an error, as FutureCallback promises.
            listener.onComplete(failure == null && isCancelled() ? new CancellationException() : failure, result);
        }
    }
    
    public final boolean complete(Exception error, Object result)
    {
	    FutureCallback listener;
        synchronized(this)
        {
	        // markDone fails only if the task was cancelled. A result arriving after a cancel is
	        // then dropped, and false is returned.
	        if (!markDone()) return false;
            this.result	    = result;
            this.failure    = error;
            // Called after result and failure are stored, so any woken get reads the final values.
            releaseWaiters();
	        listener	    = this.listener;
            this.listener	= null;
        }
	    notifyListener(listener);
        return true;
    }
    
    public final void releaseWaiters()
    {
        final DispatchHandler waiters = this.waiters;
	    if (waiters != null)
	    {
		    // Every waiter must pass, including one about to wait, so the semaphore is left open.
		    ((Semaphore)waiters.target).release(Integer.MAX_VALUE);

		    final WeakHashMap<Thread, ThreadQueue> map = ThreadQueue.queuesByThread;
		    synchronized (map)
		    {
			    for ( ThreadQueue queue : map.values())
			    {
				    if (queue.current == waiters)
				    {
					    // One permit per waiting queue is enough to end its permits wait, after
					    // which the loop finds the semaphore open.
					    queue.permits.release();
				    }
			    }
		    }
		    // Later calls to get return early through isDone or isCancelled, so the handler is no
		    // longer needed.
		    this.waiters = null;
	    }
    }
    
    /**
     * 设置结果回调；任务已结束时立即触发
     * @param callback
     */
    public final void setListener(FutureCallback callback)
    {
        FutureCallback listener;
        synchronized(this)
        {
            this.listener   = callback;
            listener        = null;
            // If the task has already ended, the callback is taken back out and called immediately
            // outside the lock. Otherwise complete or cancelTask calls it later.
            if (isDone() || isCancelled())
            {
                listener        = this.listener;
                this.listener   = null;
            }
        }
        notifyListener(listener);
    }
    
    @Override
    public final boolean cancelTask()
    {
	    FutureCallback listener;
        // super.cancelTask has already cancelled the delegate and run onCancelled before the
        // failure is stored and the waiters are released here.
        if (super.cancelTask())
        {
            synchronized(this)
            {
                // Set only when the cancel succeeded, so a task that was already done keeps its
                // result and error.
                failure = new CancellationException();
	            releaseWaiters();
	            listener = this.listener;
                this.listener = null;
            }
	        notifyListener(listener);
            return true;
        }
        return false;
    }
    
    public final Cancelable chain(ResultTask task)
    {
        synchronized (this)
        {
	        // A finished task takes no delegate, while a pending one replaces any earlier
	        // delegate.
	        if ( ! isDone())
            super.delegate = task;
        }
        // An already cancelled task passes its cancel on at once, as a later cancel would have.
        if (cancelled) task.cancelTask();
        return this;
    }
    

}
