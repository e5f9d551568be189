/*
 * Gives a RecyclerView a BoundaryEdgeEffect for each edge it asks for. It passes the edge, the
 * factory itself and the list's Context, so each effect can reach the PicScrollController through
 * host and show its toast on that controller's activity.
 */
package app.edge;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import app.pic.PicScrollController;

public final class BoundaryEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    public final PicScrollController host;

    public BoundaryEdgeEffectFactory(PicScrollController controller) {
        this.host = controller;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory
    public final EdgeEffect createEdgeEffect(RecyclerView recyclerView, int direction) {
        Context context = recyclerView.getContext();

        return new BoundaryEdgeEffect(direction, this, context);
    }
}
