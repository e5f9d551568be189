/*
 * Runs the three zoom buttons of PicZoomController by mode: 0 leaves zoom, 1 moves the view back
 * to the centre, and any other mode steps the zoom ratio while keeping the screen centre in place.
 * New positions are computed from screen size, image size, fitScale and displayScale, then handed
 * to clampTopLeft.
 */
package app.pic;

import android.view.View;

import com.selretia.renvovio.activity.PicActivity;

/**
 * OnClickListener implementations for PicZoomController.
 * Handles hiding the controls, re-centering the image, and cycling the zoom ratio.
 */
public final class ZoomClickListener implements View.OnClickListener {

    public final int mode;
    public final PicZoomController host;

    public ZoomClickListener(PicZoomController host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PicZoomController picZoomController = this.host;
        switch (mode) {
            case 0:
                picZoomController.exitZoom();
                return;

            case 1:
                PicActivity picActivity = picZoomController.activity;
                int width = picActivity.screenWidth;
                int height = picActivity.screenHeight;
                float fitScale = picZoomController.fitScale;
                // For example, a screen 1080 wide, an image 1080 wide and fitScale 1 give x = 540
                // - 0 = 540; an image 880 wide gives 540 - 100 = 440.
                picZoomController.clampTopLeft((width / 2.0f) / fitScale - (width - picZoomController.imageWidth) / 2, (height / 2.0f) / fitScale - (height - picZoomController.imageHeight) / 2);
                return;

            default:
                // cycles the zoom ratio 2 -> 3 -> 4 -> 2
                int ratio = picZoomController.zoomRatio;
                // A ratio other than 2, 3 or 4 is left unchanged, but the text, zoom and position
                // steps below still run.
                if (ratio != 2) {
                    if(ratio != 3){
                        if (ratio == 4) {
                            picZoomController.zoomRatio = 2;
                        }
                    }else{
                        picZoomController.zoomRatio = 4;
                    }
                }else {
                    picZoomController.zoomRatio = 3;
                }

                picZoomController.updateZoomText();
                picZoomController.saveAndApplyZoom();
                // The new point is the screen centre plus the current top-left offset, divided by
                // fitScale and by displayScale as read after saveAndApplyZoom. With width 1080,
                // topLeftX 0, fitScale 1 and displayScale 3, x is 540 / 3 = 180.
                float offsetX = picZoomController.topLeftX;
                PicActivity picActivity2 = picZoomController.activity;
                float centerX = (picActivity2.screenWidth / 2.0f) + offsetX;
                float fitScale2 = picZoomController.fitScale;
                float displayScale = picZoomController.displayScale;
                picZoomController.clampTopLeft(centerX / fitScale2 / displayScale, ((picActivity2.screenHeight / 2.0f) + picZoomController.topLeftY) / fitScale2 / displayScale);
                return;
        }
    }
}
