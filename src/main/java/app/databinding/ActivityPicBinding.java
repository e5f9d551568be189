/*
 * An immutable holder of the reader screen's views, filled once through the constructor. It does
 * not implement ViewBinding and has no getRoot, so code that needs the whole layout reads root
 * directly. Every field is final: a layout change means building a new binding, not updating this
 * one.
 */
package app.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selretia.renvovio.view.WeakConstraintLayout;

/**
 * Views of the reader layout (activity_pic), looked up by PicActivity.onCreate.
 */
public final class ActivityPicBinding {
    /**
     * The layout's top view; with no getRoot method, this field is the only way to reach it.
     */
    public final ConstraintLayout root;
    /**
     * The menu overlay: shown while the controls are visible; a tap on its background hides it.
     */
    public final WeakConstraintLayout controlsLayout;
    /**
     * Transparent button over the pages that receives the page touches.
     */
    public final Button pageTouchButton;
    /**
     * Top bar of the menu; a tap on it saves the progress and closes the reader.
     */
    public final LinearLayout menuLayout;
    public final TextView titleText;
    public final ImageView modeIcon;
    /**
     * ivPre0 to ivPre4 are stored exactly in the order passed; nothing here checks that they
     * belong to previewArea.
     */
    public final ImageView ivPre0;
    public final ImageView ivPre1;
    public final ImageView ivPre2;
    public final ImageView ivPre3;
    public final ImageView ivPre4;
    /**
     * The five-slot preview strip.
     */
    public final ConstraintLayout previewArea;
    /**
     * The container the pages are shown in.
     */
    public final FrameLayout pageContainer;
    public final ProgressBar loadingView;
    public final AppCompatSeekBar pageSeekBar;
    /**
     * Page label "n / total"; a tap opens the page-jump dialog.
     */
    public final TextView tvPage;
    /**
     * tvPre0 to tvPre4 are stored in the order passed, next to the ivPre fields.
     */
    public final TextView tvPre0;
    public final TextView tvPre1;
    public final TextView tvPre2;
    public final TextView tvPre3;
    public final TextView tvPre4;
    /**
     * Image drawn by the zoom controller; invisible outside zoom mode.
     */
    public final ImageView zoomImage;

    /**
     * Arguments are positional and many share a type (six ImageViews, six TextViews, two
     * ConstraintLayouts). Swapping two of the same type compiles and only shows as the wrong view
     * changing. Nothing is null-checked here either.
     */
    public ActivityPicBinding(ConstraintLayout root, WeakConstraintLayout controlsLayout, Button pageTouchButton, LinearLayout menuLayout, TextView titleText, ImageView modeIcon, ImageView ivPre0, ImageView ivPre1, ImageView ivPre2, ImageView ivPre3, ImageView ivPre4, ConstraintLayout previewArea, FrameLayout pageContainer, ProgressBar loadingView, AppCompatSeekBar pageSeekBar, TextView tvPage, TextView tvPre0, TextView tvPre1, TextView tvPre2, TextView tvPre3, TextView tvPre4, ImageView zoomImage) {
        this.root = root;
        this.controlsLayout = controlsLayout;
        this.pageTouchButton = pageTouchButton;
        this.menuLayout = menuLayout;
        this.titleText = titleText;
        this.modeIcon = modeIcon;
        this.ivPre0 = ivPre0;
        this.ivPre1 = ivPre1;
        this.ivPre2 = ivPre2;
        this.ivPre3 = ivPre3;
        this.ivPre4 = ivPre4;
        this.previewArea = previewArea;
        this.pageContainer = pageContainer;
        this.loadingView = loadingView;
        this.pageSeekBar = pageSeekBar;
        this.tvPage = tvPage;
        this.tvPre0 = tvPre0;
        this.tvPre1 = tvPre1;
        this.tvPre2 = tvPre2;
        this.tvPre3 = tvPre3;
        this.tvPre4 = tvPre4;
        this.zoomImage = zoomImage;
    }
}
