package app.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ViewGroup.LayoutParams extended with the child's slot and left position in ThreeImagesViewer.
 */
public final class EdgeLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Both constructors leave these at 0 (slot 0, the centre); only width and height come from the attributes
     * or arguments.
     */
    public int layoutLeft;
    public int slot;

    public EdgeLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EdgeLayoutParams(int width, int height) {
        super(width, height);
    }

}
