/*
 * Holds the root, back button, header and title view of a settings layout, each assigned once.
 * getRoot hands back the LinearLayout root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding shared by activity_general_settings and activity_image_view_settings. The
 * settings activities look the views up themselves and hand them in.
 */
public final class SettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final ConstraintLayout header;
    public final TextView titleView;

    /**
     * Because one binding serves both settings layouts, each layout must supply these four views
     * with these same types.
     */
    public SettingsBinding(LinearLayout root, ImageView backButton, ConstraintLayout header, TextView titleView) {
        this.root = root;
        this.backButton = backButton;
        this.header = header;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
