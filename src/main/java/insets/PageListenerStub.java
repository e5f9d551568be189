/*
 * A window-insets listener that turns the system-bar insets into view padding and passes the
 * insets on.
 */
package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the view by the system-bar insets, so an edge-to-edge layout keeps its content clear of the
 * status and navigation bars. kind is the caller's variant number.
 */
public final class PageListenerStub implements OnApplyWindowInsetsListener {
    public PageListenerStub(int kind) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Replaces any padding the layout set, on all four sides.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
