/*
 * Routes clicks on the Wi-Fi import screen by the kind given at construction: kind 0 runs the
 * activity's back handling, and every other kind refreshes its network status.
 */
package app.listener;

import android.view.View;

import com.selretia.renvovio.activity.WiFiImportActivity;

public final class WiFiImportClickListener implements View.OnClickListener {
    public final int kind;
    public final WiFiImportActivity activity;

    public WiFiImportClickListener(WiFiImportActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WiFiImportActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.handleBackPress();
                return;
            default:
                activity.updateNetworkStatus();
                return;
        }
    }
}
