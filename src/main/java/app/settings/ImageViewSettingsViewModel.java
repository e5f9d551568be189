package app.settings;

import androidx.lifecycle.ViewModel;

/**
 * View model of the image view settings screen; it holds no state.
 */
public final class ImageViewSettingsViewModel extends ViewModel {
}
