/*
 * Looks up the three page-mode ImageViews by ID under a root view and keeps them. bind fails as
 * soon as any one of them is absent.
 */
package continuation;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.selretia.renvovio.R;

/**
 * Binding of the page-mode buttons of the reader layout: reading direction, page mode and crop.
 */
public final class BrowseBinding {
    public final ImageView browseDirection;
    public final ImageView pageMode;
    public final ImageView cropImage;

    public BrowseBinding(ImageView browseDirection, ImageView pageMode, ImageView cropImage) {
        this.browseDirection = browseDirection;
        this.pageMode = pageMode;
        this.cropImage = cropImage;
    }

    public static BrowseBinding bind(View root) {
        // id is reassigned before each lookup, so when a lookup returns null, id still names the
        // missing view for the exception message.
        int id = R.id.browseDirection;
        ImageView browseDirection = ViewBindings.findChildViewById(root, id);
        if (browseDirection != null) {
            id = R.id.pageMode;
            ImageView pageMode = ViewBindings.findChildViewById(root, id);
            if (pageMode != null) {
                id = R.id.cropImage;
                ImageView cropImage = ViewBindings.findChildViewById(root, id);
                if (cropImage != null) {
                    return new BrowseBinding(browseDirection, pageMode, cropImage);
                }
            }
        }
        // Reached only when a lookup failed. For example, if browseDirection is found but pageMode
        // is not, the message carries pageMode's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
