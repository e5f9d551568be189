/*
 * Receives bitmaps from LiveData and puts each into one of the handler's three pageView children,
 * picked by mode: 0 for child 0, 1 for child 1, anything else for child 2. When
 * ViewGroup.getChildAt returns null for a missing child, the bitmap is dropped. Only the centre
 * view may fade in, and only on the view model's first load.
 */
package app.pic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import app.util.AppCompatUtils;

import com.selretia.renvovio.activity.PicActivity;

import app.bookshelf.ViewerViewModel;

/**
 * Observer that puts a loaded bitmap into the left (0), center (1) or right (other) image view
 * of the page view.
 */
public final class PicBitmapObserver implements Observer {

    public final int mode;
    public final PicPageHandler host;

    public PicBitmapObserver(PicPageHandler host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Bitmap bitmap;
        PicPageHandler picPageHandler = this.host;
        bitmap = (Bitmap) value;
        switch (mode) {
            case 0:
                View leftImageView = picPageHandler.pageView.getChildAt(0);
                if (leftImageView != null) {
                    ((ImageView) leftImageView).setImageBitmap(bitmap);
                    return;
                }
                return;
            case 1:
                ViewGroup pageView = picPageHandler.pageView;
                PicActivity picActivity = picPageHandler.activity;
                View centerImageView = pageView.getChildAt(1);
                if (centerImageView != null) {
                    ImageView imageView = (ImageView) centerImageView;
                    // With PicActivity.isNoTransition() true, the bitmap is set directly and
                    // firstLoad is left as it was.
                    if (PicActivity.isNoTransition()) {
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                    ViewerViewModel viewModel = picActivity.getViewModel();
                    // firstLoad is cleared before the bitmap is shown, so only the first centre
                    // bitmap after it was set can fade. A null first bitmap uses up that chance
                    // without a fade.
                    if (viewModel.firstLoad) {
                        picActivity.getViewModel().firstLoad = false;
                        if (bitmap == null) {
                            imageView.setImageBitmap(bitmap);
                            return;
                        } else {
                            AppCompatUtils.setImageBitmapWithFade(imageView, bitmap, 500L);
                            return;
                        }
                    }
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                return;
            default:
                View rightImageView = picPageHandler.pageView.getChildAt(2);
                if (rightImageView != null) {
                    ((ImageView) rightImageView).setImageBitmap(bitmap);
                    return;
                }
                return;
        }
    }
}
