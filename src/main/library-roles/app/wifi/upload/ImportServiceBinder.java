// Out of the build: the parts of
// src/main/java/app/wifi/upload/ImportServiceBinder.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 12-21

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import p1.f_2;
import p1.j_2;
import p1.k_2;
import p1.l_2;

// lines 42-92
        ArrayList listeners = this.service.httpServer.a;
        /**
         * A null listener list just skips the cancelling, and the scheduler shutdown below still
         * runs.
         */
        if (listeners != null) {
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                f_2 listener = (f_2) listeners.get(i);
                i++;
                f1.a_2.i(listener.a);
                try {
                    // Cancel failures are ignored so the remaining listeners are still processed.
                    listener.b.cancel();
                } catch (Exception e) {
                }
            }
        }

        l_2 scheduler = this.service.asyncServer;
        Semaphore barrier = null;
        boolean isLoop = false;
        /**
         * The scheduler's monitor covers the thread check, the early return and the reset of a, d
         * and e, so they happen as one step.
         */
        synchronized (scheduler) {
            // The queued task would run on scheduler.e, so waiting on the barrier from that same
            // thread must be skipped.
            isLoop = scheduler.e == Thread.currentThread();
            SavedRecordStore localStore = scheduler.a;
            // a is nulled at the end of this block, so a repeated stopService returns here with
            // nothing to do.
            if (localStore == null) return;
            WeakHashMap servers = l_2.g;
            synchronized (servers) {
                // The shared static map has its own lock, taken inside the scheduler's lock.
                servers.remove(scheduler.e);
            }
            // Queue a shutdown task and wait for it unless already on the server thread.
            barrier = new Semaphore(0);
            // The barrier starts with no permits, and only the queued task is given a reference to
            // it, so acquire below blocks until that task releases it.
            scheduler.d.add(new j_2(new a_2(localStore, barrier, 7), 0L));
            localStore.awaitLock();
            l_2.g(localStore);
            // The queue is replaced only after the shutdown task was added to the old one.
            scheduler.d = new PriorityQueue<>(1, k_2.b);
            // Clearing e along with a means a later call no longer matches any thread as the loop
            // thread.
            scheduler.a = null;
            scheduler.e = null;
        }

        /**
         * isLoop was captured inside the lock, before e was cleared, so it still tells whether
         * this call came from the loop thread.
         */
        if (!isLoop) {
            try {
                // Interruption is swallowed, and stopService returns whether or not the task
                // finished.
                barrier.acquire();
            } catch (Exception e) {
            }
        }
