/*
 * Holds a fixed light-on-dark color set: white text and icons on black, a shelf background read
 * from a color resource, and disabled icons drawn in the background color.
 */
package app.cover;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.selretia.renvovio.R;

public final class ThemeColorState {
    public int backgroundColor;
    public int textColor;
    public int shelfBackgroundColor;
    public int iconColor;
    public int disabledIconColor;

    public ThemeColorState(AppCompatActivity activity) {
        super();
        this.textColor = Color.WHITE;
        this.backgroundColor = Color.BLACK;
        this.iconColor = Color.WHITE;
        this.shelfBackgroundColor = activity.getColor(R.color.shelf_theme_background);
        this.disabledIconColor = this.backgroundColor;
        activity.getColor(R.color.shelf_theme_background);
        activity.getColor(R.color.shelf_theme_icon);
        activity.getColor(R.color.shelf_theme_text);
    }

    /**
     * Leaves every color at 0, which Android treats as fully transparent.
     */
    public ThemeColorState() {}
}
