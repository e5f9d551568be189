package com.selretia.renvovio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of layout activity_wifi_import (the Wi-Fi import screen), looked up by WiFiImportActivity.
 */
public final class ActivityWifiImportBinding implements ViewBinding {
    /** description: the hint under the title, in the title colour. */
    public final TextView a;
    /** wifiStatus: Wi-Fi connected or disconnected. */
    public final TextView b;
    /** header. */
    public final ConstraintLayout c;
    /** backButton. */
    public final ImageView d;
    /** The root view. */
    public final FrameLayout e;
    /** importPath: the import folder. */
    public final TextView f;
    /** importMessage: the last upload message, hidden until the first one. */
    public final TextView g;
    /** refreshButton: shown only while not on Wi-Fi. */
    public final TextView h;
    /** titleView. */
    public final TextView i;
    /** serverUrl: the server address. */
    public final TextView j;

    public ActivityWifiImportBinding(FrameLayout rootView, ImageView backButton, TextView description,
            ConstraintLayout header, TextView importMessage, TextView importPath, TextView refreshButton,
            TextView serverUrl, TextView titleView, TextView wifiStatus) {
        this.e = rootView;
        this.d = backButton;
        this.a = description;
        this.c = header;
        this.g = importMessage;
        this.f = importPath;
        this.h = refreshButton;
        this.j = serverUrl;
        this.i = titleView;
        this.b = wifiStatus;
    }

    @Override
    public View getRoot() {
        return this.e;
    }
}
