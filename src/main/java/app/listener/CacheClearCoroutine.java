/*
 * Defines a coroutine body with a single step. That step asks the configured store to load records
 * for the activity's current root directory. g makes a fresh copy bound to the given completion
 * through a, runs that copy's i at once and returns z1.h.c.
 */
package app.listener;

import app.cover.KeyValueStore;

import T1.t_2;

import config.AppConfig;

import com.selretia.renvovio.MyApplication;
import com.selretia.renvovio.activity.MainActivity;

/**
 * Loads the reading records of the root directory. Nothing here suspends, so a single call to
 * i does all the work.
 */
public final class CacheClearCoroutine extends D1.h implements J1.p_2 {
    /**
     * Passed on by a, so every copy works against the same activity.
     */
    public final  MainActivity activity;
    public CacheClearCoroutine(MainActivity activity, B1.d_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    /**
     * The completion becomes the new copy's continuation, and value is not used.
     */
    @Override
    public final B1.d_2 a(B1.d_2 completion, Object value) {
        return new CacheClearCoroutine(activity, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        t_2 coroutineScope = (t_2) scope;
        // The scope goes in as value, which a discards. Only the completion shapes the copy.
        CacheClearCoroutine coroutine = (CacheClearCoroutine) this.a((B1.d_2) completion, coroutineScope);
        z1.h unit = z1.h.c;
        coroutine.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object result) {
        z1.a_2.c(result);
        KeyValueStore removeKey = MyApplication.recordStore;
        // The root directory is read when i runs, not when the coroutine is built.
        AppConfig.getStore().loadRecords(activity.getViewModel().getRootDirectory());
        return z1.h.c;
    }
}
