/*
 * Handles button taps on the zoom screen of a PicZoomController, working directly on the
 * controller's fields. The action depends on kind: kind 0 leaves zoom, kind 1 recentres the view,
 * and any other kind cycles the zoom ratio and redraws around the current centre.
 */
package app.pic;

import android.view.View;

import com.selretia.renvovio.activity.PicActivity;

public final class ClickListener implements View.OnClickListener{

    public final int kind;

    public final PicZoomController owner;

    public ClickListener(PicZoomController zoomController, int kind){
        this.kind = kind;
        this.owner = zoomController;
    }

    @Override
    public final void onClick(View view){
        if(kind != 0){
            if(kind != 1){
                PicZoomController zoomController = this.owner;
                // Cycle the zoom mode 2 -> 3 -> 4 -> 2
                int ratio = zoomController.zoomRatio;
                // A ratio outside 2..4 is left as it is, but the text, scale and position below
                // are still refreshed.
                if(ratio == 2){
                    zoomController.zoomRatio = 3;
                } else if(ratio == 3){
                    zoomController.zoomRatio = 4;
                } else if(ratio == 4){
                    zoomController.zoomRatio = 2;
                }
                zoomController.refreshZoomText();
                zoomController.displayScale = zoomController.zoomFactor;
                zoomController.applyZoom();
                zoomController.clampTopLeftAndDraw(zoomController.getCenterX(), zoomController.getCenterY());
                return;
            }
            PicZoomController zoomController2 = this.owner;
            PicActivity picActivity = zoomController2.activity;
            int width = picActivity.screenWidth;
            int height = picActivity.screenHeight;
            // Each axis takes the screen centre in image units and subtracts half the spare space,
            // using integer division. Example: width 1080, fitScale 2 and imageWidth 800 give 540
            // / 2 - 140 = 130.
            zoomController2.clampTopLeftAndDraw(((((float) width) / 2.0F) / zoomController2.fitScale) - ((float) ((width - zoomController2.imageWidth) / 2)), ((((float) height) / 2.0F) / zoomController2.fitScale) - ((float) ((height - zoomController2.imageHeight) / 2)));
            return;
        }
        this.owner.exitZoom();
    }
}
