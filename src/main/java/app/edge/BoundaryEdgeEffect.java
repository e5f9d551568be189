package app.edge;

import android.content.Context;
import android.widget.EdgeEffect;

import app.font.ComponentBridge;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.PicActivity;

/**
 * Edge effect that also shows a toast when a fling is absorbed at an edge of the page list.
 */
public final class BoundaryEdgeEffect extends EdgeEffect {

    public final BoundaryEdgeEffectFactory factory;
    public final int direction;

    /**
     * Direction is the edge index RecyclerView passed to the factory; onAbsorb compares it with 3.
     */
    public BoundaryEdgeEffect(int i, BoundaryEdgeEffectFactory boundaryEdgeEffectFactory, Context context) {
        super(context);
        this.direction = i;
        this.factory = boundaryEdgeEffectFactory;
    }

    @Override // android.widget.EdgeEffect
    public final void onAbsorb(int i) {
        BoundaryEdgeEffectFactory boundaryEdgeEffectFactory;
        PicActivity picActivity;
        boundaryEdgeEffectFactory = this.factory;
        picActivity = boundaryEdgeEffectFactory.host.activity;
        // The standard edge glow runs first, so the toast only comes on top of the usual effect.
        super.onAbsorb(i);
        // direction 3 is the bottom edge of the list
        if (this.direction == 3) {
            // The shared ComponentBridge is created on first use, whichever edge absorbs the first
            // fling.
            if (ComponentBridge.instance == null) {
                ComponentBridge.instance = new ComponentBridge(2, false);
            }
            ComponentBridge.showToast(ComponentBridge.instance, picActivity, picActivity.getString(R.string.toast_end));
        } else {
            if (ComponentBridge.instance == null) {
                ComponentBridge.instance = new ComponentBridge(2, false);
            }
            ComponentBridge.showToast(ComponentBridge.instance, picActivity, picActivity.getString(R.string.toast_head));
        }
    }
}
