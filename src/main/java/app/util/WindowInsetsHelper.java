/*
 * Static helper that makes the status bar icons light by clearing one appearance flag on a
 * WindowInsetsController.
 */
package app.util;

import android.view.WindowInsetsController;

/**
 * Status bar appearance for API 30 and later.
 */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    /** Clears APPEARANCE_LIGHT_STATUS_BARS, so the status bar icons are drawn light. */
    public static void disableLightStatusBars(WindowInsetsController controller) {
        // An appearance of 0 under this mask clears only this one flag, and every other appearance
        // bit keeps its value.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
