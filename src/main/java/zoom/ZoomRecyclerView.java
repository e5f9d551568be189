/*
 * A RecyclerView that draws its children through a transform Matrix and maps touches back through
 * the inverse of that matrix. Single-pointer events go to a gesture detector and multi-pointer
 * events to a scale detector. Those detectors' listeners and an animator updater are each given
 * this view. clampTranslation centers content smaller than the view and keeps larger content's
 * edges inside the view. When consumeTouch is true, the RecyclerView's own touch handling is
 * skipped.
 */
package zoom;

import app.animation.ViewAnimationUpdater;
import app.pic.GestureListener;
import app.pic.ScaleListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.selretia.renvovio.activity.PicActivity;

public final class ZoomRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public final Matrix matrix=new Matrix();
    /**
     * A reused buffer for reading and writing the matrix's nine values, so no array is allocated
     * per call.
     */
    public final float[] matrixValues=new float[9];
    public float scale=1.0f;
    public final float minScale=0.8f;
    public final float maxScale=3.0f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final Matrix inverseMatrix=new Matrix();
    /**
     * A reused point that onTouchEvent maps through inverseMatrix.
     */
    public final float[] touchPoint = {
            0.0F, 0.0F
    };
    public final ValueAnimator animator;
    public boolean consumeTouch;
    public boolean stoppedAnimOrScroll;

    public final boolean getStoppedAnimOrScroll(){
        return stoppedAnimOrScroll;
    }

    @Override
    public final void computeScroll() {
    }

    /**
     * Uses the scale field, not the matrix's own scale entries, so that field must match the
     * matrix. For a width of 1000 at scale 0.8, scaledWidth is 800 and x becomes 100, which
     * centers the content. At scale 2, maxX is -1000 and x is held in [-1000, 0], so 50 becomes 0
     * and -1500 becomes -1000.
     */
    public final void clampTranslation() {
        matrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        final float translateY = matrixValues[Matrix.MTRANS_Y];
        final float scaledWidth = (float) getWidth() * scale;
        final float scaledHeight = (float) getHeight() * scale;
        final float maxX = (float) getWidth() - scaledWidth;
        final float maxY = (float) getHeight() - scaledHeight;

        float normalizedX;
        if (scaledWidth < (float) getWidth()) {
            normalizedX = (float) (getWidth() - scaledWidth) / (float) 2;
        } else {
            // coerceIn takes the minimum first. maxX is at most 0 on this branch, so the range is
            // [maxX, 0].
            normalizedX = RangesKt.coerceIn(translateX, maxX, 0.0f);
        }

        float normalizedY;
        if (scaledHeight < (float) getHeight()) {
            normalizedY = (float) (getHeight() - scaledHeight) / (float) 2;
        } else {
            normalizedY = RangesKt.coerceIn(translateY, maxY, 0.0f);
        }

        matrixValues[Matrix.MTRANS_X] = normalizedX;
        matrixValues[Matrix.MTRANS_Y] = normalizedY;
        // Only the two translation entries were changed, so scale and skew are written back as
        // read.
        matrix.setValues(matrixValues);
    }
    //Primary constructor
    public ZoomRecyclerView(final PicActivity activity){
        // Created from code only, with no attribute set and no default style.
        super(activity,null,0);
        animator=new ValueAnimator();
        gestureDetector=new GestureDetector(activity, new GestureListener(2, this));
        scaleDetector=new ScaleGestureDetector(activity,new ScaleListener(2, this));

         animator.addUpdateListener(new ViewAnimationUpdater(2, this));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.save();
        // Concatenating before super draws the children applies zoom and pan to all of them.
        // restore then undoes it for any later drawing.
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        final float x = event.getX();
        final float y = event.getY();
        // If the matrix cannot be inverted, invert returns false and inverseMatrix keeps its
        // previous contents.
        matrix.invert(inverseMatrix);

        // Map the touch into content coordinates, but only on axes that can scroll
        touchPoint[0] = x;
        touchPoint[1] = y;
        inverseMatrix.mapPoints(touchPoint);
        // On an axis the list cannot scroll in either direction, the raw coordinate is kept. For
        // example, a vertical list that cannot scroll sideways keeps the raw x and gets the mapped
        // y.
        final float mappedY = !canScrollVertically(1) && !canScrollVertically(-1) ? event.getY() : touchPoint[1];
        event.setLocation(!canScrollHorizontally(1) && !canScrollHorizontally(-1) ? event.getX() : touchPoint[0], mappedY);

        // By now the event's location has been rewritten, so both detectors see content
        // coordinates.
        if (event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
        } else {
            scaleDetector.onTouchEvent(event);
        }

        // super also receives the rewritten event, so RecyclerView's own scrolling works from the
        // mapped coordinates.
        return consumeTouch || super.onTouchEvent(event);
    }
}
