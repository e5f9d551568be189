package app.listener;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;

import views.EmptyStateBinding;

import config.AppConfig;

public final class ToolbarInflateListener implements ViewStub.OnInflateListener {
    public final MainActivity activity;

    public ToolbarInflateListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 为加载出的工具栏创建绑定；缺少必需的子视图时抛出异常
     * @param viewStub The ViewStub that was inflated.
     * @param view The inflated View.
     *
     */
    @Override
    public final void onInflate(ViewStub viewStub, View view) {
        RelativeLayout toolbar = ((RelativeLayout) view);
        final ImageButton importButton_1;
        // missingId follows the view being checked, so the error names the first absent required
        // child: importButton, then set.
        int missingId = R.id.importButton;
        label:
        {
            ImageButton view1 = (ImageButton) ViewBindings.findChildViewById(view, R.id.importButton);
            if (view1 != null) {
                missingId = R.id.set;
                TextView view2 = (TextView) ViewBindings.findChildViewById(view, R.id.set);
                if (view2 != null) {
                    importButton_1 = view1;
                    break label;
                }
            }

            // Uses the resource name, not the numeric id, to make the message readable.
            String str = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(str));
        }

        // Only importButton is kept; set is only checked for presence. The binding replaces
        // activity.emptyStateBinding.
        EmptyStateBinding toolbarBinding = new EmptyStateBinding(toolbar, importButton_1);
        this.activity.setEmptyStateBinding(toolbarBinding);
    }
}
