/*
 * Overrides n and o of a GridLayoutManager to return pixel amounts counted in whole rows. n
 * multiplies the rows before the position from O0() by that item's height with margins, then adds
 * the item's top offset. o multiplies the total row count by the same height. Both treat every row
 * as tall as that one item. Both read its view through q, and the helpers throw when q gives null.
 */
package com.selretia.renvovio.view;

import B1.Messages;

import O1.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import i0.State;

public final class FSVertGridLayoutManager extends GridLayoutManager {

    public FSVertGridLayoutManager(int spanCount) {
        super(spanCount);
    }


    @Override
    public int n(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Like o below, this returns 0 before any helper runs, so the helpers'
        // IllegalStateException cannot come from this case.
        if (v() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        int firstVisibleItemPosition = O0();
        if (firstVisibleItemPosition > 0) {
            // With F = 3 and 7 from O0(), 7 / 3 = 2 rows lie above, giving twice the item's height
            // with margins plus its top offset.
            int firstVisibleItemPosition2 = firstVisibleItemPosition / F;
            return getItemHeightWithMargins(firstVisibleItemPosition) * firstVisibleItemPosition2 + getTopMarginOffset(firstVisibleItemPosition);
        }
        return getTopMarginOffset(firstVisibleItemPosition);
    }

    @Override
    public int o(State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        if (v() == 0 || state.getItemCount() == 0) {
            return 0;
        }

        int itemCount = state.getItemCount();
        // Rounds up. For example, 10 items with F = 3 give 3 full rows plus 1 for the remainder,
        // so 4 rows times the height of the item at O0().
        int rowCount = itemCount % F == 0 ? itemCount / F : (itemCount / F) + 1;
        return rowCount * getItemHeightWithMargins(O0());
    }

    /**
     * Each margin counts only when the layout params are MarginLayoutParams, otherwise it adds 0.
     */
    public final int getItemHeightWithMargins(int pos) {
        View findViewByPosition = q(pos);
        if (findViewByPosition == null) {
            throw new IllegalStateException(Messages.concat("pos:", pos));
        }
        int itemHeight = findViewByPosition.getHeight();
        Object layoutParams = findViewByPosition.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            layoutParams = null;
        }
        int topMry = (layoutParams != null ? ((ViewGroup.MarginLayoutParams) layoutParams).topMargin : 0);
        itemHeight += topMry;

        Object layoutParams2 = findViewByPosition.getLayoutParams();
        if (!(layoutParams2 instanceof ViewGroup.MarginLayoutParams)) {
            layoutParams2 = null;
        }
        int bottomMry = (layoutParams2 != null ? ((ViewGroup.MarginLayoutParams) layoutParams2).bottomMargin : 0);
        itemHeight += bottomMry;

        return itemHeight;
    }

    /**
     * Returns the top margin minus getTop(). An item with an 8-pixel margin whose top sits 40
     * pixels above the parent's top gives 8 - (-40) = 48.
     */
    public final int getTopMarginOffset(int pos) {
        View findViewByPosition = q(pos);
        if (findViewByPosition == null) {
            throw new IllegalStateException(Messages.concat("pos:", pos));
        }
        int offset = 0;
        Object layoutParams = findViewByPosition.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            layoutParams = null;
        }
        int i = 0;
        if (((ViewGroup.MarginLayoutParams) layoutParams) != null) {
            i =  ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        }
        offset = i;
        offset -= findViewByPosition.getTop();
        return offset;

    }

}
