/*
 * A plain holder of the zoom controls: no getRoot and no ViewBinding interface, so it only keeps
 * references. Every field is final and set once in the constructor.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Zoom-mode controls of the reader layout, looked up in the same root as ActivityPicBinding.
 */
public final class OverlayBinding {
    public final ImageView zoomInButton;
    public final FrameLayout seekBarPanel;
    public final FrameLayout zoomPanel;
    public final ImageView zoomOutButton;
    public final AppCompatSeekBar seekBar;
    /**
     * Zoom percentage label.
     */
    public final TextView progressText;
    public final TextView zoomRatioText;

    /**
     * Two ImageViews, two FrameLayouts and two TextViews are passed by position, so swapping a
     * pair compiles and wires the wrong view.
     */
    public OverlayBinding(ImageView zoomInButton, FrameLayout seekBarPanel, FrameLayout zoomPanel, ImageView zoomOutButton, AppCompatSeekBar seekBar, TextView progressText, TextView zoomRatioText) {
        this.zoomInButton = zoomInButton;
        this.seekBarPanel = seekBarPanel;
        this.zoomPanel = zoomPanel;
        this.zoomOutButton = zoomOutButton;
        this.seekBar = seekBar;
        this.progressText = progressText;
        this.zoomRatioText = zoomRatioText;
    }
}
