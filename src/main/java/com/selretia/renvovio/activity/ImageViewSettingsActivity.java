/*
 * Shows the image-view settings screen. onCreate inflates a header with a back button plus a
 * fragment container, colors them from AppUtils theme colors, and adds an
 * ImageViewSettingsFragment only if one is not already present. The launching Intent's
 * VERTICAL_MODE flag is handed on to that fragment as an argument. The back button's click goes to
 * an ActionClickListener built with 5 and this activity.
 */
package com.selretia.renvovio.activity;

import app.settings.ToggleListener;

import androidx.lifecycle.ViewModelProvider;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

import app.settings.ImageViewSettingsViewModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.EdgeToEdge;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selretia.renvovio.R;
import app.pic.ActionClickListener;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.util.Objects;

import databinding.SettingsBinding;

import app.settings.ImageViewSettingsFragment;

/**
 * Only the binding is kept in a field. The view model is fetched as a local in onCreate.
 */
public final class ImageViewSettingsActivity extends AppCompatActivity {
    public SettingsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);

        // bind the layout's views, failing on the first one that is missing
        View view = getLayoutInflater().inflate(R.layout.activity_image_view_settings, null, false);
        // Every lookup runs on the inflated root before setContentView, so a broken layout fails
        // here with the resource name in the message, not later on a null field.
        ImageView backButton = ViewBindings.findChildViewById(view, R.id.backButton);
        if (backButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.backButton)));
        }
        ConstraintLayout header = ViewBindings.findChildViewById(view, R.id.header);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.header)));
        }
        if (ViewBindings.findChildViewById(view, R.id.headerDivider) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.headerDivider)));
        }
        // The container is not kept in the binding. This check ensures the add below has a
        // target.
        if (ViewBindings.findChildViewById(view, R.id.settingsFragmentContainer) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.settingsFragmentContainer)));
        }
        TextView titleView = ViewBindings.findChildViewById(view, R.id.titleView);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.titleView)));
        }
        // The root is cast to LinearLayout, so a layout whose root is another type throws
        // ClassCastException here. headerDivider and the container were checked but not kept.
        binding = new SettingsBinding((LinearLayout) view, backButton, header, titleView);
        setContentView(binding.root);
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, new ToggleListener(14));

        // The header and the root both take backgroundColor, so the header blends into the page.
        // Each color is read from AppUtils.getThemeColors() at the time of the call.
        binding.header.setBackgroundColor(AppUtils.getThemeColors().backgroundColor);
        binding.backButton.setColorFilter(AppUtils.getThemeColors().accentColor, PorterDuff.Mode.SRC_IN);
        binding.titleView.setTextColor(AppUtils.getThemeColors().textColor);
        getWindow().setNavigationBarContrastEnforced(false);
        binding.root.setBackgroundColor(AppUtils.getThemeColors().backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For API 30+ (Android 11), use WindowInsetsController to update the status bar appearance
            WindowInsetsController insetsController = getWindow().getInsetsController();
            // When the window has no controller, the status bar appearance is left as it was.
            if (insetsController != null) {
                WindowInsetsHelper.disableLightStatusBars(insetsController);
            }
        } else {
            // For API < 30, use the old System UI Visibility flag
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit is cleared. Every other flag read above is written
            // back unchanged.
            flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // The scale effect is skipped when touch is disabled. The click listener below is attached
        // either way, so the back button still works.
        if (!AppUtils.isTouchDisabled()) {
            binding.backButton.setOnTouchListener(new app.image.split.ButtonScaleTouchListener(this));
        }

        binding.backButton.setOnClickListener(new ActionClickListener(5, this));


        // ViewModelProvider scopes the instance to this activity, so a recreated activity gets the
        // same view model back.
        ImageViewSettingsViewModel viewModel = new ViewModelProvider(this).get(ImageViewSettingsViewModel.class);
        // Defaults to false when the launching Intent has no such extra.
        boolean verticalMode = this.getIntent().getBooleanExtra("VERTICAL_MODE", false);

        // After recreation the fragment manager restores the tagged fragment with its saved
        // arguments. A new one is built only when none exists, which keeps two fragments from
        // stacking in the container.
        if (getSupportFragmentManager().findFragmentByTag("ImageViewSettingsFragment") == null) {
            ImageViewSettingsFragment imageViewSettingsFragment = new ImageViewSettingsFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("VERTICAL_MODE", verticalMode);
            // The arguments are set before the transaction so the fragment already has them when
            // it is created.
            imageViewSettingsFragment.setArguments(arguments);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = Objects.requireNonNull(fragmentManager).beginTransaction();
            transaction.add(R.id.settingsFragmentContainer, imageViewSettingsFragment, "ImageViewSettingsFragment");
            // commit schedules the add, so the fragment is not attached by the time onCreate
            // returns.
            transaction.commit();
        }
    }
}
