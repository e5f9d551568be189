/*
 * A ConstraintLayout subclass that adds no behaviour. Its two constructors cover creation from
 * code and inflation from XML with attributes.
 */
package com.selretia.renvovio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout used as the reader's menu overlay.
 */
public final class WeakConstraintLayout extends ConstraintLayout {
    public WeakConstraintLayout(Context context) {
        super(context);
    }

    public WeakConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
