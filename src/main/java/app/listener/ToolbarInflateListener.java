/*
 * Builds an EmptyStateBinding from the view a ViewStub has just inflated and stores it on the
 * activity. The inflated root is cast to RelativeLayout, and its children importButton and set are
 * looked up in that order. Only the button goes into the binding; the set view is checked for
 * presence only.
 */
package app.listener;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;

import views.EmptyStateBinding;

public final class ToolbarInflateListener implements ViewStub.OnInflateListener {
    public final MainActivity activity;

    public ToolbarInflateListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 为加载出的空书架视图创建绑定；缺少必需的子视图时抛出异常
     * @param viewStub The ViewStub that was inflated.
     * @param view The inflated View.
     *
     */
    @Override
    public final void onInflate(ViewStub viewStub, View view) {
        // Throws ClassCastException if the stub's layout root is not a RelativeLayout.
        RelativeLayout emptyShelf = ((RelativeLayout) view);
        final ImageButton importButton;
        // missingId always names the next view to be looked up. If both views are absent, the
        // error reports importButton.
        int missingId = R.id.importButton;
        label:
        {
            ImageButton importButtonView = ViewBindings.findChildViewById(view, R.id.importButton);
            if (importButtonView != null) {
                missingId = R.id.set;
                TextView hintView = ViewBindings.findChildViewById(view, R.id.set);
                if (hintView != null) {
                    importButton = importButtonView;
                    // Leaving the labelled block skips the throw. Reaching its end means one of
                    // the two views was not found.
                    break label;
                }
            }

            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // importButton is definitely assigned here, because the only way out of the block without
        // throwing is the break above.
        EmptyStateBinding emptyStateBinding = new EmptyStateBinding(emptyShelf, importButton);
        this.activity.setEmptyStateBinding(emptyStateBinding);
    }
}
