package app.edge;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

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
     * Direction is the edge RecyclerView passed to the factory; onAbsorb compares it with
     * DIRECTION_BOTTOM.
     */
    public BoundaryEdgeEffect(int direction, BoundaryEdgeEffectFactory factory, Context context) {
        super(context);
        this.direction = direction;
        this.factory = factory;
    }

    @Override // android.widget.EdgeEffect
    public final void onAbsorb(int velocity) {
        PicActivity picActivity = this.factory.host.activity;
        // The standard edge glow runs first, so the toast only comes on top of the usual effect.
        super.onAbsorb(velocity);
        if (this.direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM) {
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
