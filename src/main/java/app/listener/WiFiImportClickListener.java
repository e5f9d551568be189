package app.listener;

import android.view.View;

import com.selretia.renvovio.activity.WiFiImportActivity;

/**
 * Click handler for the Wi-Fi import screen: kind 0 goes back, and any other value refreshes the
 * network status.
 */
public final class WiFiImportClickListener implements View.OnClickListener {
    public final int kind;
    public final WiFiImportActivity activity;

    public WiFiImportClickListener(WiFiImportActivity wiFiImportActivity, int i) {
        this.kind = i;
        this.activity = wiFiImportActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        WiFiImportActivity activity = this.activity;
        switch (i) {
            case 0:
                int i1 = WiFiImportActivity.DEFAULT_FLAG;
                activity.handleBackPress();
                return;
            default:
                int i2 = WiFiImportActivity.DEFAULT_FLAG;
                activity.updateNetworkStatus();
                return;
        }
    }
}
