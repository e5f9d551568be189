/*
 * Reacts to seek bar drags on either a zoom slider or the page slider, and the mode picks the
 * behaviour. For a PicZoomController (modes 0 and 1), the bar position plus 10 becomes
 * zoomPercent. Mode 0 applies and recentres on every user change; mode 1 snapshots displayScale
 * when the drag starts, applies on each change and recentres when the drag stops. For a
 * PicActivity (other modes), each user change asks its EpubReader to prepare the page under the
 * thumb and shows the preview area and page label. Releasing the thumb then shows that page or
 * loads thumbnails around it.
 */
package app.pic;

import app.bookshelf.ViewerViewModel;
import app.cover.PagePreloader;
import app.epub.EpubReader;
import app.databinding.ActivityPicBinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selretia.renvovio.activity.PicActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * In modes 0 and 1 the owner is a PicZoomController. Any other mode drives the page seek bar of a
 * PicActivity.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final Object owner;
    public final int mode;

    public SeekBarListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Only mode 1 acts when a drag begins.
        if (mode == 0) {
            return;
        }
        if (mode != 1) {
            return;
        }
        PicZoomController zoomController = (PicZoomController) this.owner;
        zoomController.displayScale = zoomController.zoomFactor;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0: {
                // Only user drags count. setProgress calls made by ScaleListener report fromUser
                // as false, so they don't feed back into the zoom.
                if (fromUser) {
                    PicZoomController zoomController = (PicZoomController) this.owner;
                    // Example: position 40 gives 50%. A percent equal to the current one does
                    // nothing.
                    int percent = progress + 10;
                    if (percent != zoomController.zoomPercent) {
                        zoomController.zoomPercentText.setText(percent + "%");
                        zoomController.zoomPercent = percent;
                        zoomController.saveAndApplyZoom();
                        // Recentres with the same screen-centre-to-image conversion that
                        // ScaleListener uses in mode 0.
                        zoomController.clampTopLeft((zoomController.activity.screenWidth / 2.0F + zoomController.topLeftX) / zoomController.fitScale / zoomController.displayScale, (zoomController.activity.screenHeight / 2.0F + zoomController.topLeftY) / zoomController.fitScale / zoomController.displayScale);
                    }
                }
                return;
            }
            case 1 : {
                if (fromUser) {
                    PicZoomController zoomController2 = (PicZoomController) this.owner;
                    int percent = progress + 10;
                    if (percent != zoomController2.zoomPercent) {
                        zoomController2.zoomPercentText.setText(percent + "%");
                        zoomController2.zoomPercent = percent;
                        // Mode 1 leaves recentring to onStopTrackingTouch.
                        zoomController2.applyZoom();
                    }
                }
                return;
            }
            default: {
                if (fromUser) {
                    PicActivity picActivity = (PicActivity) this.owner;
                    EpubReader epubReader = picActivity.previewController;
                    if (epubReader == null) {
                        // Reading previewController, binding or viewModel before it is set throws
                        // UninitializedPropertyAccessException.
                        Intrinsics.throwUninitializedPropertyAccessException("previewController");
                        throw null;
                    }
                    // Only a reader with id 1 prepares pages while dragging; other ids go straight
                    // on to the preview.
                    switch (epubReader.id) {
                        case 1: {
                            int offset = epubReader.getWindowStart(progress);
                            // While the owner is loading, an offset already in the loaded range
                            // gets its bitmaps at once and any other offset is scheduled. When the
                            // owner is not loading, the offset is scheduled.
                            if (((PagePreloader) epubReader.owner).loading) {
                                if (epubReader.isInLoadedRange(offset)) {
                                    epubReader.loadPageBitmaps(offset);
                                } else {
                                    epubReader.schedulePage(offset);
                                }
                            } else {
                                epubReader.schedulePage(offset);
                                break;
                            }
                        }
                        default: break;
                    }
                    ActivityPicBinding activityPicBinding = picActivity.binding;
                    if (activityPicBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityPicBinding.previewArea.setVisibility(View.VISIBLE);
                    // The page label gets the raw bar position, except in no-transition (e-ink)
                    // mode, which previews nothing while dragging.
                    if (!PicActivity.isNoTransition()) {
                        ViewerViewModel viewerViewModel = picActivity.viewModel;
                        if (viewerViewModel != null) {
                            viewerViewModel.updatePageLabel(progress);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Modes 0 and 2 do nothing on release.
        if (mode == 0) {
            return;
        }
        if (mode != 1) {
            if (mode != 2) {
                PicActivity picActivity = (PicActivity) this.owner;
                // A null seek bar ends the call without touching the reader.
                if (seekBar != null) {
                    EpubReader epubReader = picActivity.previewController;
                    if (epubReader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewController");
                        throw null;
                    }
                    int progress = seekBar.getProgress();
                    switch (epubReader.id) {
                        case 1: {
                            int offset = epubReader.getWindowStart(progress);
                            // This is the same loaded-range test as during the drag, but an offset
                            // outside the range, or any offset when not loading, is shown with
                            // showPage instead of being scheduled.
                            if (((PagePreloader) epubReader.owner).loading) {
                                if (!epubReader.isInLoadedRange(offset)) {
                                    epubReader.showPage(offset);
                                } else {
                                    epubReader.loadPageBitmaps(offset);
                                }
                            } else {
                                epubReader.showPage(offset);
                            }
                            break;
                        }
                        default: {
                            // Start a few pages before the target when enough pages surround it
                            int pagesAfter = ((PicActivity) epubReader.owner).getPageCount() - progress - 1;
                            // With fewer than five pages no shift is made. With five or more, and
                            // a position within 0..pageCount-1, the start never drops below 0.
                            if (progress + pagesAfter >= 4) {
                                if (pagesAfter >= 2) {
                                    if (progress >= 2) {
                                        progress -= 2;
                                    } else if (progress >= 1) {
                                        progress = 0;
                                    }
                                } else if (pagesAfter >= 1) {
                                    progress -= 3;
                                } else {
                                    progress -= 4;
                                }
                                epubReader.loadThumbnails(progress);
                            } else {
                                epubReader.loadThumbnails(progress);
                            }
                        }
                    }
                    ActivityPicBinding activityPicBinding = picActivity.binding;
                    if (activityPicBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityPicBinding.previewArea.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        } else {
            PicZoomController zoomController = (PicZoomController) this.owner;
            // Mode 1 recentres once the drag ends, after the applyZoom calls made while dragging.
            zoomController.clampTopLeftAndDraw(zoomController.getCenterX(), zoomController.getCenterY());
        }
    }
}
