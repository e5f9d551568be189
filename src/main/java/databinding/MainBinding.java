/*
 * A plain holder of the bookshelf layout's views, each assigned once in the constructor. getRoot
 * returns the LinearLayout root.
 */
package databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the bookshelf's main layout (activity_main), filled by MainActivity.onCreate.
 * pageIndicator opens the jump-to-page dialog.
 */
public final class MainBinding implements ViewBinding {
    public final LinearLayout root;
    public final ConstraintLayout controlBar;
    public final FrameLayout content;
    public final ImageView pageDown;
    public final Button pageIndicator;
    public final ImageView pageUp;
    public final ImageView recent;
    public final ImageView quickAction;
    public final Toolbar toolbar;
    /**
     * Inflating a ViewStub replaces it in the hierarchy with its layout. After that, this field
     * still points at the stub and not at the inflated view.
     */
    public final ViewStub viewStub;

    /**
     * There are ten arguments, several of them ImageViews in a row. The order here is the only
     * guard against swapping pageDown, pageUp, recent and quickAction.
     */
    public MainBinding(LinearLayout root, ConstraintLayout controlBar, FrameLayout content,
            ImageView pageDown, Button pageIndicator, ImageView pageUp, ImageView recent,
            ImageView quickAction, Toolbar toolbar, ViewStub viewStub) {
        this.root = root;
        this.controlBar = controlBar;
        this.content = content;
        this.pageDown = pageDown;
        this.pageIndicator = pageIndicator;
        this.pageUp = pageUp;
        this.recent = recent;
        this.quickAction = quickAction;
        this.toolbar = toolbar;
        this.viewStub = viewStub;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
