/*
 * Hosts a picture-book reader screen: onCreate inflates the layout, checks each required view,
 * reads the reading options from default preferences into the shared ViewerViewModel, and picks a
 * scroll or paged page controller before wiring touch, click and seek-bar listeners. On a fresh
 * view model it launches a main-thread coroutine that loads the reading record for the file type;
 * when the view model has already laid out, it shows the pages the view model holds and observes
 * its LiveData at once. Navigation from keys, taps, the preview strip and the page dialog goes to
 * the page controller, and the zoom and right-to-left options change how each input is read. On
 * back, pause and destroy it writes progress as "page/total|time" under the file path, stores
 * changed zoom and option preferences, and cancels an active loading job.
 */
package com.selretia.renvovio.activity;

import app.archive.ArchivePageLoader;
import androidx.viewbinding.ViewBindings;

import app.cover.PagePreloader;

import app.pic.PicPageHandler;
import app.pic.PicPageListener;
import app.pic.PicScrollController;
import app.pic.SeekBarListener;
import app.pic.PicZoomController;

import kotlin.jvm.internal.Intrinsics;

import app.bookshelf.ViewerViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import androidx.activity.EdgeToEdge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selretia.renvovio.view.WeakConstraintLayout;
import com.selretia.renvovio.R;

import continuation.BrowseBinding;

import app.font.ComponentBridge;

import app.epub.EpubReader;

import app.storage.TransferOptions;

import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import config.AppConfig;

import java.util.ArrayList;

import app.listener.PicClickListener;
import app.listener.PicObserver;
import app.listener.LoadBookContinuation;
import app.listener.LoadReadingRecordCoroutineKt;

import app.databinding.ActivityPicBinding;
import app.databinding.OverlayBinding;

import dialog.NoticeDialogListener;

import app.ui.dialog.BooleanOptionListener;

import app.util.AppCompatUtils;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

public final class PicActivity extends AppCompatActivity implements View.OnTouchListener, NoticeDialogListener, BooleanOptionListener {
    /**
     * Views of activity_pic, built in onCreate only after every required child view was found.
     * Methods outside onCreate read it without a null check, so they assume onCreate has finished.
     */
    public ActivityPicBinding binding;
    /**
     * Default SharedPreferences, set in onCreate before the options are read. The reading options
     * are loaded from it once, and setCropBorders, setNavigationOption and onPause write single
     * keys back; each of them throws if it is still unset.
     */
    public SharedPreferences prefs;
    /**
     * Zoom overlay views (zoom in and out buttons, seek-bar and zoom panels, zoom seek bar,
     * percent and ratio texts), looked up from the same inflated root; onCreate fails with the
     * overlay view's ID if one is absent.
     */
    public OverlayBinding overlayBinding;
    /**
     * Holds the reading options, current page, loading flag and LiveData for the screen, obtained
     * through ComponentBridge in onCreate. Its hasLaidOut flag decides whether onCreate loads the
     * book anew or reuses pages already laid out. Nearly every method reads it and throws an
     * uninitialized-property exception if it is null.
     */
    public ViewerViewModel viewModel;
    /**
     * Parent Job of the coroutine that loads the reading record. onCreate creates it only on the
     * fresh-load path, so it stays null when the view model had already laid out; onDestroy
     * cancels it while it is still active.
     */
    public Job parseFileJob;
    /**
     * Drives the five-slot preview strip: items holds the image slots and source the matching
     * page-label slots, kept index for index. swapPreviewViews reverses both lists, swipes on
     * previewArea call its nextPage and previousPage, and onDestroy clears the preloader link when
     * its id is 1.
     */
    public EpubReader previewController;
    /**
     * Zoom state for the current page; null and inactive both count as not zoomed (see
     * isZoomMode). While zoomed, back and the volume keys leave zoom instead of turning pages, and
     * onPause copies its zoomRatio and zoomPercent into the scale options.
     */
    public PicZoomController zoomController;
    /**
     * Either a PicScrollController or a PicPageHandler, chosen by initPageController from
     * options.scrollMode. Page turns, touches on the page button, scrolling and control setup are
     * delegated to it, so it must be set before observeViewModel, onStop or onTouch run; each of
     * them throws otherwise.
     */
    public PicPageListener pageController;
    /**
     * Raw screen X of the first ACTION_MOVE in the current preview-strip gesture; onTouch compares
     * the ACTION_UP position against it to pick the swipe direction.
     */
    public float touchStartX;
    /**
     * Full display size in pixels, filled from getRealMetrics in onCreate, which reports the whole
     * physical display including areas under the system bars.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Finger spread in pixels past which a pinch enters zoom; PicPageHandler sets it on first use.
     */
    public int pinchThreshold;
    /**
     * True while the current preview-strip gesture has recorded no start point. The first
     * ACTION_MOVE stores touchStartX and clears it; ACTION_UP reads it and sets it back to true,
     * ready for the next gesture.
     */
    public boolean canSwipe = true;
    /**
     * Book path from the FilePath extra; it keys the saved reading record and names the book in
     * the result. String.valueOf turns a missing extra into the text "null", so only an empty
     * extra skips the title in onCreate.
     */
    public String filePath = "";

    /**
     * Read on each call, so a change to einkMode takes effect on the next finish. When set,
     * finishWithAnimation closes the screen with no exit animation at all.
     */
    public static boolean isNoTransition() {
        return AppConfig.getInstance().einkMode;
    }

    /**
     * Copies the system configuration's orientation into viewModel.orientation. onCreate does the
     * same before the options are read.
     */
    public final void updateOrientation() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        ViewerViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Resources.getSystem() reports the system-wide configuration rather than this activity's
        // resources, so the stored value is the device's current orientation constant.
        viewModel2.orientation = Resources.getSystem().getConfiguration().orientation;
    }

    /**
     * Turns one page forward through the page controller. onKeyUp uses it for PAGE_DOWN, DPAD_DOWN
     * and the direction-dependent D-pad key, without the loading and zoom checks the volume keys
     * make.
     */
    public final void nextPage() {
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            pageController.nextPage();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
    }

    /**
     * Turns one page back through the page controller. Like nextPage it throws if
     * initPageController has not run; onKeyUp calls it for PAGE_UP, DPAD_UP and the left or right
     * key that points backwards in the current reading direction.
     */
    public final void previousPage() {
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            pageController.previousPage();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
    }

    /**
     * finish comes first because overridePendingTransition applies to the transition that finish
     * has just started. A zero resource means no animation for that side, so e-ink mode closes
     * with none, and otherwise only the outgoing screen fades out.
     */
    public final void finishWithAnimation() {
        finish();
        if (isNoTransition()) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    /**
     * Asks the view model for the total on each call rather than caching it, so the value follows
     * the book once it is loaded.
     */
    public final int getPageCount() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel.totalPageCount();
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Returns viewModel or throws, which lets callers such as applyOrientationLock chain calls
     * without their own null checks.
     */
    public final ViewerViewModel getViewModel() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Opens filePath with the reader for fileType (see LoadBookContinuation); false when the file
     * cannot be read. Runs on the caller's thread.
     */
    public final boolean loadBook(String fileType) {
        return (Boolean) new LoadBookContinuation(this, fileType, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Must run after viewModel.options is set, since scrollMode is read here. Both controllers get
     * the same pair of helper bindings over binding.root; only the controller class differs.
     * onCreate calls it on both the fresh-load and the reuse path, so a recreated screen builds a
     * new controller around its new views.
     */
    public final void initPageController() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        if (viewModel.getOptions().scrollMode) {
            // Both helper bindings wrap the same root view, so either controller finds its views
            // inside this activity's layout.
            ArchivePageLoader hintsBinding = ArchivePageLoader.bind(this.binding.root);
            BrowseBinding browseBinding = BrowseBinding.bind(this.binding.root);
            this.pageController = new PicScrollController(hintsBinding, browseBinding, this);
        } else {
            BrowseBinding browseBinding2 = BrowseBinding.bind(this.binding.root);
            ArchivePageLoader hintsBinding2 = ArchivePageLoader.bind(this.binding.root);
            this.pageController = new PicPageHandler(hintsBinding2, browseBinding2, this);
        }
    }

    /**
     * A null zoomController counts as not zoomed.
     */
    public final boolean isZoomMode() {
        PicZoomController zoomController = this.zoomController;
        return zoomController != null && zoomController.active;
    }

    /**
     * Input is a one-based page number, so "12" goes to index 11, and no range check is made here.
     * Empty input does nothing. Any exception, such as NumberFormatException for non-numeric text,
     * is caught and its message is posted to pageEvent; a null message is posted as "null".
     */
    public final void jumpToPage(TextView editView) {
        try {
            String input = editView.getText().toString();
            if (!"".equals(input)) {
                int targetPage = Integer.parseInt(input) - 1;
                PicPageListener pageController = this.pageController;
                if (pageController != null) {
                    pageController.goToPage(targetPage);
                    ViewerViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        // After a jump the controls visibility is toggled, the same step
                        // onPageSelected takes after a dialog choice; the toggle runs only when
                        // goToPage returned normally.
                        viewModel.toggleControlsVisible();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                throw null;
            }
        } catch (Exception e) {
            ViewerViewModel viewModel2 = this.viewModel;
            if (viewModel2 != null) {
                String value = String.valueOf(e.getMessage());
                viewModel2.pageEvent.postValue(value);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
    }

    /**
     * Subscribes the screen to the view model with this activity as lifecycle owner, so LiveData
     * drops the observers when the activity is destroyed. The page controller attaches its own
     * page observers first; then loading, controls visibility, page label and page event each get
     * a PicObserver of kind 0, 1, 2 and 3 in that order. onCreate calls it directly only when the
     * view model had already laid out.
     */
    public final void observeViewModel() {
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            pageController.observePages();
            ViewerViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel.loadingView.observe(this, new PicObserver(this, 0));
            ViewerViewModel viewModel2 = this.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel2.controlsVisibleView.observe(this, new PicObserver(this, 1));
            ViewerViewModel viewModel3 = this.viewModel;
            if (viewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel3.pageLabelView.observe(this, new PicObserver(this, 2));
            ViewerViewModel viewModel4 = this.viewModel;
            if (viewModel4 != null) {
                viewModel4.pageEvent.observe(this, new PicObserver(this, 3));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
    }

    /**
     * Reads options.rightToLeft on each call, so the seek bar follows the latest
     * setNavigationOption; setNavigationOption does not call it itself.
     */
    public final void updateLayoutDirection() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // In right-to-left reading the seek bar's start is on the right.
        if (viewModel.getOptions().rightToLeft) {
            this.binding.pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            this.binding.pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Records where the reader is. The stored value is "current/total|millis" with a one-based
     * page: currentPage 4 of 120 pages gives "5/120|" followed by the current time in
     * milliseconds. It also sets an OK result whose intent carries the launcher's Pos extra when
     * one was given, otherwise the file path. onBackPressed calls it before finishing and onPause
     * when the screen is not finishing.
     */
    public final void saveReadingProgress() {
        Intent intent = new Intent();
        StringBuilder sb = new StringBuilder();
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Until the book has loaded (hasLaidOut) there is no page to keep: the reader may still be
        // unset, and the record would be overwritten with page 1.
        if (!viewModel.hasLaidOut) {
            return;
        }
        // currentPage is zero-based, so one is added for the stored page number.
        String string = String.valueOf(viewModel.currentPage + 1);
        sb.append(string);
        sb.append("/");
        ViewerViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        sb.append(viewModel2.totalPageCount());
        String progressData = sb.toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // -1 is the default for an absent Pos extra, so the result then names the book by FilePath
        // instead; a passed position of -1 is read the same way.
        int position = getIntent().getIntExtra("Pos", -1);
        if (-1 != position) {
            intent.putExtra("Pos", position);
        } else {
            intent.putExtra("FilePath", this.filePath);
        }
        // The result must be set before finish to reach the caller, which is why onBackPressed
        // saves before it finishes.
        setResult(RESULT_OK, intent);
        ViewerViewModel viewModel3 = this.viewModel;
        if (viewModel3 != null) {
            String filePath = this.filePath;
            String value = progressData + "|" + timestamp;
            // These checks throw on null; filePath comes from String.valueOf and value is built by
            // concatenation, so neither is null here.
            Intrinsics.checkNotNullParameter(filePath, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            // The string is written first, then the store saves the records of the library
            // folder.
            AppConfig.getStore().writeString(filePath, value);
            ViewerViewModel viewModel4 = this.viewModel;
            if (viewModel4 != null) {
                AppConfig.getStore().saveRecords(AppConfig.getInstance().libDir);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Updates options.cropBorders and its preference only when the value changes. apply writes
     * asynchronously.
     */
    public final void setCropBorders(boolean cropBorders) {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            TransferOptions options = viewModel.getOptions();
            if (cropBorders != options.cropBorders) {
                options.cropBorders = cropBorders;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(R.string.pref_key_reading_flag), options.cropBorders);
                editor.apply();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    /**
     * Builds the decor view's system UI visibility from two switches: showSystemUI picks the base
     * value, and showControls false ORs in the navigation-hide flag. setSystemUiVisibility
     * replaces the previous flags rather than adding to them, so each call states the full set.
     */
    public final void applySystemUiFlags(boolean showSystemUI, boolean showControls) {
        // Immersive layout flags; 4 hides the status bar, 2 hides the navigation bar
        int systemUiFlags;
        if (!showSystemUI) {
            systemUiFlags = 5892;
        } else {
            systemUiFlags = 5888;
        }
        if (!showControls) {
            systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    /**
     * Same pattern as setCropBorders for rightToLeft: the option and its preference change only on
     * a real change, and the key is the one onCreate reads, so the choice holds for the next book.
     * The seek bar direction is updated separately by updateLayoutDirection.
     */
    public final void setNavigationOption(boolean rightToLeft) {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            TransferOptions options = viewModel.getOptions();
            if (rightToLeft != options.rightToLeft) {
                options.rightToLeft = rightToLeft;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(R.string.pref_key_right_to_left), options.rightToLeft);
                editor.apply();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    /**
     * Reverses the preview strip in place by swapping slots 0 and 4 and slots 1 and 3 while slot 2
     * stays, so [a, b, c, d, e] becomes [e, d, c, b, a]. Image and label lists get the same swaps
     * so each image keeps its page label, and calling it twice restores the order. Both lists must
     * hold at least five entries; visibility is read before any swap.
     */
    public final void swapPreviewViews() {
        boolean isPreviewVisible = this.binding.previewArea.getVisibility() == View.VISIBLE;
        EpubReader previewController = this.previewController;
        if (previewController != null) {
            // Reverse the order of the five preview slots
            ArrayList imageViews = (ArrayList) previewController.items;
            Object image = imageViews.get(4);
            imageViews.set(4, imageViews.get(0));
            imageViews.set(0, image);
            Object image2 = imageViews.get(3);
            imageViews.set(3, imageViews.get(1));
            imageViews.set(1, image2);
            ArrayList labelViews = (ArrayList) previewController.source;
            Object label = labelViews.get(4);
            labelViews.set(4, labelViews.get(0));
            labelViews.set(0, label);
            Object label2 = labelViews.get(3);
            labelViews.set(3, labelViews.get(1));
            labelViews.set(1, label2);
            // Only for reader id 1 with the strip on screen are bitmaps reloaded, starting from
            // the page now labeled in slot 4. Labels are one-based, so a label "37" reloads from
            // index 36, and non-numeric label text throws NumberFormatException.
            if (previewController.id == 1 && isPreviewVisible) {
                previewController.loadPageBitmaps(Integer.parseInt(((TextView) labelViews.get(4)).getText().toString()) - 1);
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("previewController");
        throw null;
    }

    /**
     * Follows the device rotation when options.autoRotate is set, otherwise keeps the current
     * orientation (OrientationDialog's choice, also applied once the book is loaded).
     */
    public final void applyOrientationLock() {
        setRequestedOrientation(getViewModel().getOptions().autoRotate ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Shows the scroll or pages icon from options.scrollMode; onCreate calls it after
     * initPageController, so icon and controller follow the same option value.
     */
    public final void updateModeIcon() {
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        if (viewModel.getOptions().scrollMode) {
            this.binding.modeIcon.setImageResource(R.drawable.reader_ic_mode_scroll);
        } else {
            this.binding.modeIcon.setImageResource(R.drawable.reader_ic_mode_pages);
        }
    }

    /**
     * Receives a zero-based index, so unlike jumpToPage nothing is subtracted. It moves the page
     * controller there and toggles the controls, and throws if the page controller was never
     * created.
     */
    @Override
    public final void onPageSelected(int index) {
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            pageController.goToPage(index);
            ViewerViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.toggleControlsVisible();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("pageController");
        throw null;
    }

    /**
     * Back first leaves zoom if zoom is active and goes no further; only a back press outside zoom
     * saves progress and closes. Saving comes before finishWithAnimation so the progress record
     * and the activity result are in place before finish.
     */
    @Override
    public final void onBackPressed() {
        if (isZoomMode()) {
            PicZoomController zoomController = this.zoomController;
            if (zoomController != null) {
                zoomController.exitZoom();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                throw null;
            }
        }
        saveReadingProgress();
        finishWithAnimation();
    }

    /**
     * Builds the screen in a fixed order: views and bindings, window flags, preferences and file
     * extras, view model and screen size, then options and page controller, then listeners. An
     * absent required view throws NullPointerException naming its resource ID, so the layout and
     * these lookups must stay in step. The hasLaidOut branch decides between launching a fresh
     * load and showing the pages the view model already holds.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view is set; from API 35 on this call
        // is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached; the same root is searched for both the page
        // views and the overlay views, and becomes the content view only once both bindings are
        // complete.
        View rootView = getLayoutInflater().inflate(R.layout.activity_pic, null, false);
        // Each required view is looked up in turn, and missingId is set to the ID about to be tried. If a
        // lookup returns null, the exception at the end names that ID.
        int missingId = R.id.controlsLayout;
        WeakConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, R.id.controlsLayout);
        if (controlsLayout != null) {
            missingId = R.id.pageTouchButton;
            Button pageTouchButton = ViewBindings.findChildViewById(rootView, R.id.pageTouchButton);
            if (pageTouchButton != null) {
                missingId = R.id.menuLayout;
                LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, R.id.menuLayout);
                if (menuLayout != null) {
                    missingId = R.id.titleText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
                    if (titleText != null) {
                        missingId = R.id.modeIcon;
                        ImageView modeIcon = ViewBindings.findChildViewById(rootView, R.id.modeIcon);
                        if (modeIcon != null) {
                            missingId = R.id.ivPre0;
                            ImageView ivPre0 = ViewBindings.findChildViewById(rootView, R.id.ivPre0);
                            if (ivPre0 != null) {
                                missingId = R.id.ivPre1;
                                ImageView ivPre1 = ViewBindings.findChildViewById(rootView, R.id.ivPre1);
                                if (ivPre1 != null) {
                                    missingId = R.id.ivPre2;
                                    ImageView ivPre2 = ViewBindings.findChildViewById(rootView, R.id.ivPre2);
                                    if (ivPre2 != null) {
                                        missingId = R.id.ivPre3;
                                        ImageView ivPre3 = ViewBindings.findChildViewById(rootView, R.id.ivPre3);
                                        if (ivPre3 != null) {
                                            missingId = R.id.ivPre4;
                                            ImageView ivPre4 = ViewBindings.findChildViewById(rootView, R.id.ivPre4);
                                            if (ivPre4 != null) {
                                                missingId = R.id.previewArea;
                                                ConstraintLayout previewArea = ViewBindings.findChildViewById(rootView, R.id.previewArea);
                                                if (previewArea != null) {
                                                    missingId = R.id.pageContainer;
                                                    FrameLayout pageContainer = ViewBindings.findChildViewById(rootView, R.id.pageContainer);
                                                    if (pageContainer != null) {
                                                        missingId = R.id.loadingView;
                                                        ProgressBar loadingView = ViewBindings.findChildViewById(rootView, R.id.loadingView);
                                                        if (loadingView != null) {
                                                            missingId = R.id.pageSeekBar;
                                                            AppCompatSeekBar pageSeekBar = ViewBindings.findChildViewById(rootView, R.id.pageSeekBar);
                                                            if (pageSeekBar != null) {
                                                                missingId = R.id.tvPage;
                                                                TextView tvPage = ViewBindings.findChildViewById(rootView, R.id.tvPage);
                                                                if (tvPage != null) {
                                                                    missingId = R.id.tvPre0;
                                                                    TextView tvPre0 = ViewBindings.findChildViewById(rootView, R.id.tvPre0);
                                                                    if (tvPre0 != null) {
                                                                        missingId = R.id.tvPre1;
                                                                        TextView tvPre1 = ViewBindings.findChildViewById(rootView, R.id.tvPre1);
                                                                        if (tvPre1 != null) {
                                                                            missingId = R.id.tvPre2;
                                                                            TextView tvPre2 = ViewBindings.findChildViewById(rootView, R.id.tvPre2);
                                                                            if (tvPre2 != null) {
                                                                                missingId = R.id.tvPre3;
                                                                                TextView tvPre3 = ViewBindings.findChildViewById(rootView, R.id.tvPre3);
                                                                                if (tvPre3 != null) {
                                                                                    missingId = R.id.tvPre4;
                                                                                    TextView tvPre4 = ViewBindings.findChildViewById(rootView, R.id.tvPre4);
                                                                                    if (tvPre4 != null) {
                                                                                        missingId = R.id.zoomImage;
                                                                                        ImageView zoomImage = ViewBindings.findChildViewById(rootView, R.id.zoomImage);
                                                                                        if (zoomImage != null) {
                                                                                            // The cast expects activity_pic's root to be a
                                                                                            // ConstraintLayout, and is made only after every
                                                                                            // page view was found.
                                                                                            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                                                                            this.binding = new ActivityPicBinding(rootLayout, controlsLayout, pageTouchButton, menuLayout, titleText, modeIcon, ivPre0, ivPre1, ivPre2, ivPre3, ivPre4, previewArea, pageContainer, loadingView, pageSeekBar, tvPage, tvPre0, tvPre1, tvPre2, tvPre3, tvPre4, zoomImage);
                                                                                            // Overlay views are looked up in the same inflated
                                                                                            // root. overlayId plays the role that missingId plays above
                                                                                            // for the error message.
                                                                                            int overlayId = R.id.zoomInButton;
                                                                                            ImageView zoomInButton = ViewBindings.findChildViewById(rootLayout, R.id.zoomInButton);
                                                                                            if (zoomInButton != null) {
                                                                                                overlayId = R.id.seekBarPanel;
                                                                                                FrameLayout seekBarPanel = ViewBindings.findChildViewById(rootLayout, R.id.seekBarPanel);
                                                                                                if (seekBarPanel != null) {
                                                                                                    overlayId = R.id.zoomPanel;
                                                                                                    FrameLayout zoomPanel = ViewBindings.findChildViewById(rootLayout, R.id.zoomPanel);
                                                                                                    if (zoomPanel != null) {
                                                                                                        overlayId = R.id.zoomOutButton;
                                                                                                        ImageView zoomOutButton = ViewBindings.findChildViewById(rootLayout, R.id.zoomOutButton);
                                                                                                        if (zoomOutButton != null) {
                                                                                                            overlayId = R.id.zoomSeekBar;
                                                                                                            AppCompatSeekBar zoomSeekBar = ViewBindings.findChildViewById(rootLayout, R.id.zoomSeekBar);
                                                                                                            if (zoomSeekBar != null) {
                                                                                                                overlayId = R.id.zoomPercentText;
                                                                                                                TextView zoomPercentText = ViewBindings.findChildViewById(rootLayout, R.id.zoomPercentText);
                                                                                                                if (zoomPercentText != null) {
                                                                                                                    overlayId = R.id.zoomRatioText;
                                                                                                                    TextView zoomRatioText = ViewBindings.findChildViewById(rootLayout, R.id.zoomRatioText);
                                                                                                                    if (zoomRatioText != null) {
                                                                                                                        this.overlayBinding = new OverlayBinding(zoomInButton, seekBarPanel, zoomPanel, zoomOutButton, zoomSeekBar, zoomPercentText, zoomRatioText);
                                                                                                                        ActivityPicBinding activityPicBinding = this.binding;
                                                                                                                        if (activityPicBinding != null) {
                                                                                                                            // Content is set only after both bindings are
                                                                                                                            // complete, so an absent view fails before anything
                                                                                                                            // is shown.
                                                                                                                            setContentView(activityPicBinding.root);
                                                                                                                            getWindow().setStatusBarContrastEnforced(true);
                                                                                                                            // Starts with both switches off: showSystemUI false
                                                                                                                            // picks the base value 5892 and showControls false
                                                                                                                            // adds the navigation-hide flag.
                                                                                                                            applySystemUiFlags(false, false);
                                                                                                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                                                                                                            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getDefaultSharedPreferences(...)");
                                                                                                                            this.prefs = sharedPreferences;
                                                                                                                            this.filePath = String.valueOf(getIntent().getStringExtra("FilePath"));
                                                                                                                            // The file type is handed to loadReadingRecord on
                                                                                                                            // the fresh-load path and is not used on the reuse
                                                                                                                            // path. An absent extra also becomes the text "null"
                                                                                                                            // here.
                                                                                                                            String fileType = String.valueOf(getIntent().getStringExtra("FileType"));
                                                                                                                            // Obtained through ComponentBridge for this
                                                                                                                            // activity; its hasLaidOut flag below tells a view
                                                                                                                            // model with pages already laid out from a fresh
                                                                                                                            // one.
                                                                                                                            ViewerViewModel viewModel = (ViewerViewModel) new ComponentBridge(this).getViewModel(ViewerViewModel.class);
                                                                                                                            this.viewModel = viewModel;
                                                                                                                            viewModel.orientation = Resources.getSystem().getConfiguration().orientation;
                                                                                                                            DisplayMetrics displayMetrics = new DisplayMetrics();
                                                                                                                            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                                                                                                                            this.screenWidth = displayMetrics.widthPixels;
                                                                                                                            this.screenHeight = displayMetrics.heightPixels;
                                                                                                                            ViewerViewModel viewModel2 = this.viewModel;
                                                                                                                            if (viewModel2 == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                                                                                throw null;
                                                                                                                            }
                                                                                                                            // A view model that has not laid out gets fresh
                                                                                                                            // options from preferences and a new load; otherwise
                                                                                                                            // its options and pages are kept as they are and
                                                                                                                            // only the views and controller are rebuilt.
                                                                                                                            if (!viewModel2.hasLaidOut) {
                                                                                                                                SharedPreferences prefs = this.prefs;
                                                                                                                                if (prefs != null) {
                                                                                                                                    // Defaults when a key is absent: scroll mode off,
                                                                                                                                    // left-to-right, pageMode 3, scaleMode 2,
                                                                                                                                    // scalePercent 50, cropBorders off.
                                                                                                                                    // setNavigationOption, setCropBorders and onPause
                                                                                                                                    // write the same preference keys, so the keys must
                                                                                                                                    // stay in step.
                                                                                                                                    boolean scrollMode = prefs.getBoolean(getString(R.string.pref_key_scroll_mode), false);
                                                                                                                                    boolean rightToLeft = prefs.getBoolean(getString(R.string.pref_key_right_to_left), false);
                                                                                                                                    int pageMode = prefs.getInt(getString(R.string.pref_key_page_mode), 3);
                                                                                                                                    int scaleMode = prefs.getInt(getString(R.string.pref_key_scale_mode), 2);
                                                                                                                                    int scalePercent = prefs.getInt(getString(R.string.pref_key_scale_percent), 50);
                                                                                                                                    boolean cropBorders = prefs.getBoolean(getString(R.string.pref_key_reading_flag), false);
                                                                                                                                    TransferOptions transferOptions = new TransferOptions();
                                                                                                                                    transferOptions.scrollMode = scrollMode;
                                                                                                                                    transferOptions.rightToLeft = rightToLeft;
                                                                                                                                    transferOptions.pageMode = pageMode;
                                                                                                                                    transferOptions.scaleMode = scaleMode;
                                                                                                                                    transferOptions.scalePercent = scalePercent;
                                                                                                                                    transferOptions.cropBorders = cropBorders;
                                                                                                                                    // autoRotate is the one option that defaults to on
                                                                                                                                    // when its key is absent; applyOrientationLock reads
                                                                                                                                    // it to choose between following rotation and
                                                                                                                                    // locking.
                                                                                                                                    transferOptions.autoRotate = prefs.getBoolean(getString(R.string.pref_key_auto_rotate), true);
                                                                                                                                    // The whole options object is replaced, so any
                                                                                                                                    // earlier options on this view model are dropped.
                                                                                                                                    viewModel2.options = transferOptions;
                                                                                                                                    // Must follow the assignment above:
                                                                                                                                    // initPageController reads options.scrollMode, and
                                                                                                                                    // updateOrientation then refreshes the view model's
                                                                                                                                    // orientation.
                                                                                                                                    initPageController();
                                                                                                                                    updateOrientation();
                                                                                                                                    ViewerViewModel viewModel3 = this.viewModel;
                                                                                                                                    if (viewModel3 != null) {
                                                                                                                                        // Loading is set before the job starts; while it is
                                                                                                                                        // on, onTouch returns false and the volume keys in
                                                                                                                                        // onKeyUp are consumed without turning a page.
                                                                                                                                        viewModel3.setLoading(true);
                                                                                                                                        // A fresh Job with no parent, so the loading
                                                                                                                                        // coroutine is stopped only through parseFileJob,
                                                                                                                                        // which onDestroy cancels while it is active.
                                                                                                                                        Job parseFileJob = JobKt.Job(null);
                                                                                                                                        this.parseFileJob = parseFileJob;
                                                                                                                                        CoroutineScope parseFileScope = CoroutineScopeKt.CoroutineScope(parseFileJob);
                                                                                                                                        // Launched on the main dispatcher with default
                                                                                                                                        // start, so loadReadingRecord begins on the UI
                                                                                                                                        // thread and receives this activity and the file
                                                                                                                                        // type.
                                                                                                                                        BuildersKt.launch(parseFileScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> LoadReadingRecordCoroutineKt.loadReadingRecord(this, fileType, continuation));
                                                                                                                                    } else {
                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                                                                                        throw null;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                                                                                                    throw null;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                // Reuse path: a new controller is built for the new
                                                                                                                                // views, told to show the pages the view model
                                                                                                                                // already holds, and the observers are attached at
                                                                                                                                // once.
                                                                                                                                initPageController();
                                                                                                                                updateOrientation();
                                                                                                                                PicPageListener pageController = this.pageController;
                                                                                                                                if (pageController == null) {
                                                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                                                                                                                    throw null;
                                                                                                                                }
                                                                                                                                pageController.showPages(true);
                                                                                                                                observeViewModel();
                                                                                                                            }
                                                                                                                            // The title is the file name taken from the path by
                                                                                                                            // AppCompatUtils.getFileName, shown whenever the
                                                                                                                            // path is not the empty string.
                                                                                                                            if (!Intrinsics.areEqual(this.filePath, "")) {
                                                                                                                                this.binding.titleText.setText(AppCompatUtils.getFileName(this.filePath));
                                                                                                                            }
                                                                                                                            PicPageListener pageController2 = this.pageController;
                                                                                                                            if (pageController2 == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                                                                                                                throw null;
                                                                                                                            }
                                                                                                                            // These three run on both paths once the controller
                                                                                                                            // exists: tap zones, then control state, then the
                                                                                                                            // controller's own control listeners, all before the
                                                                                                                            // activity's listeners below are set.
                                                                                                                            pageController2.updateTapZones();
                                                                                                                            PicPageListener pageController3 = this.pageController;
                                                                                                                            if (pageController3 == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                                                                                                                throw null;
                                                                                                                            }
                                                                                                                            pageController3.updateControls();
                                                                                                                            PicPageListener pageController4 = this.pageController;
                                                                                                                            if (pageController4 == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("pageController");
                                                                                                                                throw null;
                                                                                                                            }
                                                                                                                            pageController4.setupControlListeners();
                                                                                                                            // Touches on the page button and on the preview area
                                                                                                                            // both land in onTouch, which tells them apart by
                                                                                                                            // comparing the view with the bound ones.
                                                                                                                            this.binding.pageTouchButton.setOnTouchListener(this);
                                                                                                                            // PicClickListener and SeekBarListener take a kind
                                                                                                                            // number that selects the action, and each listener
                                                                                                                            // here gets its own kind.
                                                                                                                            this.binding.controlsLayout.setOnClickListener(new PicClickListener(this, 3));
                                                                                                                            this.binding.menuLayout.setOnClickListener(new PicClickListener(this, 4));
                                                                                                                            this.binding.pageSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3, this));
                                                                                                                            this.binding.previewArea.setOnTouchListener(this);
                                                                                                                            // Listeners are tied to the slot views, not to list
                                                                                                                            // positions, so swapPreviewViews reordering
                                                                                                                            // previewController's lists does not change which
                                                                                                                            // kind a slot's click carries.
                                                                                                                            this.binding.ivPre0.setOnClickListener(new PicClickListener(this, 5));
                                                                                                                            this.binding.ivPre1.setOnClickListener(new PicClickListener(this, 6));
                                                                                                                            this.binding.ivPre2.setOnClickListener(new PicClickListener(this, 7));
                                                                                                                            this.binding.ivPre3.setOnClickListener(new PicClickListener(this, 8));
                                                                                                                            this.binding.ivPre4.setOnClickListener(new PicClickListener(this, 0));
                                                                                                                            this.binding.tvPage.setOnClickListener(new PicClickListener(this, 1));
                                                                                                                            updateModeIcon();
                                                                                                                            this.binding.modeIcon.setOnClickListener(new PicClickListener(this, 2));
                                                                                                                            return;
                                                                                                                        }
                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                        throw null;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            // Reached when any overlay view is absent;
                                                                                            // getResourceName turns overlayId, the ID last
                                                                                            // tried, into its resource name for the message.
                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(rootLayout.getResources().getResourceName(overlayId)));
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any page view is absent; missingId then holds the ID whose lookup returned
        // null, and getResourceName gives its name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Both the preloader link and an active load are dealt with before super.onDestroy runs.
     */
    @Override
    public final void onDestroy() {
        // For kind 1, the preloader's previewStrip reference is cleared before the activity is
        // destroyed.
        EpubReader epubReader = this.previewController;
        if (epubReader != null && epubReader.id == 1) {
            ((PagePreloader) epubReader.owner).previewStrip = null;
        }
        // parseFileJob is null on the reuse path, so the null check covers that case; cancel with
        // a null cause uses the default cancellation exception.
        Job coroutineJob = this.parseFileJob;
        if (coroutineJob != null && coroutineJob.isActive()) {
            Job coroutineJob2 = this.parseFileJob;
            if (coroutineJob2 != null) {
                coroutineJob2.cancel((CancellationException) null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("parseFileJob");
                throw null;
            }
        }
        super.onDestroy();
    }

    /**
     * With useBluetooth on, the volume, page and D-pad keys are consumed on key down so the system
     * default, such as changing the volume, does not happen; the page turn itself happens in
     * onKeyUp. Other keys, and every key with useBluetooth off, go to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppConfig.getInstance().useBluetooth) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts on key release when useBluetooth is on. Volume up and down slide to the previous or
     * next page through the controller's slide methods, or leave zoom instead, and are consumed
     * without action while loading. Page and D-pad keys skip those loading and zoom checks and
     * call previousPage or nextPage directly.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AppConfig.getInstance().useBluetooth) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                ViewerViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    if (viewModel.isLoading()) {
                        return true;
                    }
                    if (isZoomMode()) {
                        PicZoomController zoomController = this.zoomController;
                        if (zoomController != null) {
                            zoomController.exitZoom();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                            throw null;
                        }
                    } else {
                        PicPageListener pageController = this.pageController;
                        if (pageController != null) {
                            pageController.slideToPreviousPage();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("pageController");
                            throw null;
                        }
                    }
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ViewerViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    if (viewModel2.isLoading()) {
                        return true;
                    }
                    if (isZoomMode()) {
                        PicZoomController zoomController2 = this.zoomController;
                        if (zoomController2 != null) {
                            zoomController2.exitZoom();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                            throw null;
                        }
                    } else {
                        PicPageListener pageController2 = this.pageController;
                        if (pageController2 != null) {
                            pageController2.slideToNextPage();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("pageController");
                            throw null;
                        }
                    }
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                previousPage();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                nextPage();
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    previousPage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextPage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right follow the reading direction: with rightToLeft, DPAD_LEFT
                    // goes to the next page and DPAD_RIGHT to the previous one; left-to-right
                    // reading does the reverse.
                    ViewerViewModel viewModel3 = this.viewModel;
                    if (viewModel3 != null) {
                        if (viewModel3.getOptions().rightToLeft) {
                            nextPage();
                        } else {
                            previousPage();
                        }
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ViewerViewModel viewModel4 = this.viewModel;
                    if (viewModel4 != null) {
                        if (viewModel4.getOptions().rightToLeft) {
                            previousPage();
                        } else {
                            nextPage();
                        }
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Progress is saved here only when the screen is not finishing; onBackPressed saves before it
     * calls finish.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!isFinishing()) {
            saveReadingProgress();
        }
        // Copies the zoom controller's scaleMode and scalePercent, held in zoomRatio and
        // zoomPercent, into the options and preferences. Only changed values are put, and apply
        // runs only if something changed. With no zoom controller nothing is copied.
        if (this.zoomController != null) {
            ViewerViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            TransferOptions opt = viewModel.getOptions();
            PicZoomController zoomController = this.zoomController;
            if (zoomController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                throw null;
            }
            // The values go to the keys onCreate reads, so a later book opens with these scale
            // settings.
            int scaleMode = zoomController.zoomRatio;
            PicZoomController zoomController2 = this.zoomController;
            if (zoomController2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zoomController");
                throw null;
            }
            int scalePercent = zoomController2.zoomPercent;
            SharedPreferences sharedPreferences = this.prefs;
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // One editor gathers both changes, and apply runs at most once, writing
                // asynchronously.
                boolean changed = false;
                if (scaleMode != opt.scaleMode) {
                    opt.scaleMode = scaleMode;
                    editor.putInt(getString(R.string.pref_key_scale_mode), opt.scaleMode);
                    changed = true;
                }
                if (scalePercent != opt.scalePercent) {
                    opt.scalePercent = scalePercent;
                    editor.putInt(getString(R.string.pref_key_scale_percent), opt.scalePercent);
                    changed = true;
                }
                if (changed) {
                    editor.apply();
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }

    /**
     * Only logs the resume through AppCompatUtils.logError; no state is restored here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AppCompatUtils.logError("PicActivity", "onResume");
    }

    /**
     * Stops any scrolling the page controller is doing once the screen is no longer visible; it
     * throws if the page controller was never created.
     */
    @Override
    public final void onStop() {
        super.onStop();
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            pageController.stopScroll();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
    }

    /**
     * Handles touches on both the page button and the preview area. It returns false, leaving the
     * event unconsumed, while the controller is scrolling or the book is loading; otherwise it
     * consumes the event. Page-button events go to the controller's handleTouch, and preview-area
     * events are read as horizontal swipes.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PicPageListener pageController = this.pageController;
        if (pageController != null) {
            if (pageController.isScrolling()) {
                return false;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
        ViewerViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            if (viewModel.isLoading()) {
                return false;
            }
            // Views are compared by identity with the bound ones; a touch from any other view is
            // consumed with no action.
            if (Intrinsics.areEqual(v, this.binding.pageTouchButton)) {
                if (event != null) {
                    PicPageListener pageController2 = this.pageController;
                    if (pageController2 != null) {
                        pageController2.handleTouch(event);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("pageController");
                        throw null;
                    }
                }
            } else if (Intrinsics.areEqual(v, this.binding.previewArea)) {
                // A null event gives a null action, which neither stores a start nor counts as a
                // release, so nothing happens and the event is still consumed.
                Integer action = event != null ? Integer.valueOf(event.getAction()) : null;
                if (action == null || action.intValue() != MotionEvent.ACTION_MOVE) {
                    if (action != null && action.intValue() == MotionEvent.ACTION_UP) {
                        float currentX = event.getRawX();
                        // A gesture with no move recorded no start, so it is no swipe.
                        boolean moved = !this.canSwipe;
                        this.canSwipe = true;
                        // Any nonzero distance counts: starting at x 300 and releasing at 301 is a
                        // rightward swipe. A rightward swipe goes back in left-to-right reading
                        // and forward in right-to-left; a leftward one does the reverse.
                        if (moved && Math.abs(currentX - this.touchStartX) > 0) {
                            if (currentX > this.touchStartX) {
                                ViewerViewModel viewModel2 = this.viewModel;
                                if (viewModel2 != null) {
                                    if (viewModel2.getOptions().rightToLeft) {
                                        EpubReader epubReader = this.previewController;
                                        if (epubReader != null) {
                                            epubReader.nextPage();
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("previewController");
                                            throw null;
                                        }
                                    } else {
                                        EpubReader epubReader2 = this.previewController;
                                        if (epubReader2 != null) {
                                            epubReader2.previousPage();
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("previewController");
                                            throw null;
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            } else {
                                ViewerViewModel viewModel3 = this.viewModel;
                                if (viewModel3 != null) {
                                    if (viewModel3.getOptions().rightToLeft) {
                                        EpubReader epubReader3 = this.previewController;
                                        if (epubReader3 != null) {
                                            epubReader3.previousPage();
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("previewController");
                                            throw null;
                                        }
                                    } else {
                                        EpubReader epubReader4 = this.previewController;
                                        if (epubReader4 != null) {
                                            epubReader4.nextPage();
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("previewController");
                                            throw null;
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                }
                            }
                        }
                    }
                } else if (this.canSwipe) {
                    this.touchStartX = event.getRawX();
                    this.canSwipe = false;
                }
            }
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Shows the first-page notice as a toast through the shared ComponentBridge instance, creating
     * that instance on first use and reusing it afterwards.
     */
    public final void onFirstPage() {
        if (ComponentBridge.instance == null) {
            ComponentBridge.instance = new ComponentBridge(2, false);
        }
        ComponentBridge componentBridge = ComponentBridge.instance;
        Intrinsics.checkNotNull(componentBridge);
        String string = getString(R.string.reader_first_page);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, this, string);
    }

    /**
     * Same as onFirstPage with the last-page text; both use the same shared ComponentBridge
     * instance, and whichever runs first creates it.
     */
    public final void onLastPage() {
        if (ComponentBridge.instance == null) {
            ComponentBridge.instance = new ComponentBridge(2, false);
        }
        ComponentBridge componentBridge = ComponentBridge.instance;
        Intrinsics.checkNotNull(componentBridge);
        String string = getString(R.string.reader_last_page);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ComponentBridge.showToast(componentBridge, this, string);
    }
}
