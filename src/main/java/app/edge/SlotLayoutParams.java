package app.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ViewGroup.LayoutParams extended with the child's slot and left position in ThreeImagesViewer.
 */
public final class SlotLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Both constructors leave these at 0 (slot 0, the centre); only width and height come from the attributes
     * or arguments.
     */
    public int layoutLeft;
    public int slot;

    public SlotLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SlotLayoutParams(int width, int height) {
        super(width, height);
    }

}
