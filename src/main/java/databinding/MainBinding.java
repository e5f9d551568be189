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
 * View binding of the bookshelf's main layout (0x7f0c001c), filled by MainActivity.onCreate.
 * button is the page indicator, which opens the jump-to-page dialog.
 */
public final class MainBinding implements ViewBinding {
    public final LinearLayout root;
    public final ConstraintLayout controlBar;
    public final FrameLayout content;
    public final ImageView pageDown;
    public final Button button;
    public final ImageView pageUp;
    public final ImageView recent;
    public final ImageView quickAction;
    public final Toolbar toolbar;
    public final ViewStub stub;

    public MainBinding(LinearLayout root, ConstraintLayout controlBar, FrameLayout content,
            ImageView pageDown, Button button, ImageView pageUp, ImageView recent,
            ImageView quickAction, Toolbar toolbar, ViewStub stub) {
        this.root = root;
        this.controlBar = controlBar;
        this.content = content;
        this.pageDown = pageDown;
        this.button = button;
        this.pageUp = pageUp;
        this.recent = recent;
        this.quickAction = quickAction;
        this.toolbar = toolbar;
        this.stub = stub;
    }

    /** The page indicator under the name the grid view uses. */
    public Button getPageButton() {
        return button;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
