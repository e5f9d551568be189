/*
 * Holds the Wi-Fi import screen's views as final fields, each assigned once in the constructor.
 * getRoot returns the FrameLayout root, which is the view the ViewBinding contract hands out.
 */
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
    /** The hint under the title, in the title colour. */
    public final TextView wifiDescription;
    /** Wi-Fi connected or disconnected. */
    public final TextView wifiStatus;
    public final ConstraintLayout header;
    public final ImageView backButton;
    public final FrameLayout rootView;
    /** The import folder. */
    public final TextView importPath;
    /** The last upload message, hidden until the first one. */
    public final TextView importMessage;
    /** Shown only while not on Wi-Fi. */
    public final TextView wifiRefresh;
    public final TextView titleView;
    /** The server address. */
    public final TextView serverUrl;

    /**
     * The argument order differs from the field order, and most arguments are TextViews. Callers
     * must pass the views in the order declared here, because swapping two TextViews still
     * compiles and binds the wrong views.
     */
    public ActivityWifiImportBinding(FrameLayout rootView, ImageView backButton, TextView wifiDescription,
            ConstraintLayout header, TextView importMessage, TextView importPath, TextView wifiRefresh,
            TextView serverUrl, TextView titleView, TextView wifiStatus) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.wifiDescription = wifiDescription;
        this.header = header;
        this.importMessage = importMessage;
        this.importPath = importPath;
        this.wifiRefresh = wifiRefresh;
        this.serverUrl = serverUrl;
        this.titleView = titleView;
        this.wifiStatus = wifiStatus;
    }

    @Override
    public View getRoot() {
        // Returns the same root that was passed in.
        return this.rootView;
    }
}
