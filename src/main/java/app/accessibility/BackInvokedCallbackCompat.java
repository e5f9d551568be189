/*
 * Static helpers for the platform back-invocation API: one casts an object to
 * OnBackInvokedCallback, and the other registers a BackCallback on a dispatcher at priority
 * 1000000.
 */
package app.accessibility;

import back.BackCallback;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackInvokedCallbackCompat {
    public static OnBackInvokedCallback toCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // overlay priority
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
