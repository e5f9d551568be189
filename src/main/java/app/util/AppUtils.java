/*
 * Both helpers read the e-ink flag from the AppConfig singleton on every call instead of caching
 * it. A change to that flag therefore takes effect the next time a screen asks for its colours or
 * touch setting. ThemeColors is an immutable triple of ARGB ints.
 */
package app.util;

import android.graphics.Color;

import config.AppConfig;

/**
 * Helpers of the settings screens: the header colours and whether the header buttons get their
 * press animation.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The colours the settings screens paint their root, header, back button and title in. */
    public static final class ThemeColors {
        public final int backgroundColor;
        public final int accentColor;
        public final int textColor;

        public ThemeColors(int backgroundColor, int accentColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.accentColor = accentColor;
            this.textColor = textColor;
        }
    }

    /** Plain black on white in e-ink mode; otherwise the theme's accent colour on white. */
    public static ThemeColors getThemeColors() {
        // Each call builds a new ThemeColors, so comparing two results with == is always false.
        if (AppConfig.getInstance().einkMode) {
            return new ThemeColors(Color.WHITE, Color.BLACK, Color.BLACK);
        }
        // Both constants carry alpha 0xFF, so the colours are fully opaque.
        return new ThemeColors(Color.WHITE, 0xFF0277BD, 0xFF212121);
    }

    /** E-ink mode: buttons get no press animation, as on the other screens. */
    public static boolean isTouchDisabled() {
        // True in e-ink mode, which is when the buttons skip their press animation.
        return AppConfig.getInstance().einkMode;
    }
}
