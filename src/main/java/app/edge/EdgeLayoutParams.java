package app.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ViewGroup.LayoutParams extended with left/right margin fields.
 */
public final class EdgeLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Both constructors leave these margins at 0; only width and height come from the attributes
     * or arguments.
     */
    public int leftMargin;
    public int rightMargin;

    public EdgeLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EdgeLayoutParams(int i, int i2) {
        super(i, i2);
    }

}
