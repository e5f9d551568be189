/*
 * A View.OnTouchListener that scales whichever view it is attached to, based on the touch action
 * alone. It keeps no state, so one instance can serve many buttons.
 */
package app.image.split;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback shared by the control buttons: the view shrinks while pressed and springs back on
 * release. The touch is never consumed, so the click listener still fires.
 */
public final class ButtonScaleTouchListener implements View.OnTouchListener {
    /**
     * The context is not stored.
     */
    public ButtonScaleTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks to 85% over 100 ms.
                view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100L).start();
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a gesture that a parent intercepts still restores full
            // size.
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1f).scaleY(1f).setDuration(100L).start();
                break;
            default:
                break;
        }
        return false;
    }
}
