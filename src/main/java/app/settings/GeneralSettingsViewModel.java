/*
 * One public Intent field, null until a caller assigns it; nothing guards it.
 */
package app.settings;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the general settings screen's result Intent across recreation.
 */
public final class GeneralSettingsViewModel extends ViewModel {
    public Intent result;
}
