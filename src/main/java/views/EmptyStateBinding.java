/*
 * Holds the root RelativeLayout and the import ImageButton of the empty-shelf layout, and exposes
 * the root through ViewBinding.
 */
package views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the empty-shelf layout that MainActivity's ViewStub inflates when no library folder is
 * set: the import button opens the folder picker.
 */
public final class EmptyStateBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ImageButton importButton;

    /**
     * Only stores the two views. Nothing is inflated or looked up here.
     */
    public EmptyStateBinding(RelativeLayout root, ImageButton importButton) {
        this.root = root;
        this.importButton = importButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
