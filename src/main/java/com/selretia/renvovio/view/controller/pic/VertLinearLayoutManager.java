/*
 * A LinearLayoutManager that reports a fixed number of pixels of extra layout space on both sides,
 * so the RecyclerView builds items beyond the visible area.
 */
package com.selretia.renvovio.view.controller.pic;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps neighbouring pages laid out off-screen before they scroll into view.
 */
public final class VertLinearLayoutManager extends LinearLayoutManager {
    /**
     * Pixels applied to each side. A value of 0 means no extra space at all, even while scrolling,
     * because this override replaces the default calculation.
     */
    public final int extraSpace;

    public VertLinearLayoutManager(Context context, int extraSpace) {
        super(context);
        this.extraSpace = extraSpace;
    }

    // Lays out the same extra space before and after the visible area.
    @Override
    public final void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        // Index 0 is the top side and 1 the bottom, in pixels. The state is ignored, so this also
        // applies when not scrolling.
        extraLayoutSpace[0] = this.extraSpace;
        extraLayoutSpace[1] = this.extraSpace;
    }
}
