package com.selretia.renvovio.activity;

import app.settings.ToggleListener;
import app.settings.SettingsFragment;

import androidx.lifecycle.ViewModelProvider;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

import kotlin.jvm.functions.Function1;

import app.settings.GeneralSettingsViewModel;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.EdgeToEdge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import app.settings.PickedFolderResult;

import databinding.SettingsBinding;

/**
 * Settings screen that hosts SettingsFragment. Its result Intent lives in the view model
 * and is set again in onCreate, so a recreated activity still returns the changes made before.
 */
public final class GeneralSettingsActivity extends AppCompatActivity {
    public GeneralSettingsViewModel viewModel;
    public SettingsFragment generalSettingsFragment;
    public SettingsBinding binding;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check if the request was successful
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful reply to request 0x25 is handled. Other codes and cancelled replies go
        // to super only.
        if (requestCode == 0x25 && resultCode == RESULT_OK) {
            // Handle the selected folder path
            String pickedFolder = "";
            // String.valueOf turns a missing Intent or extra into the four-character text "null",
            // not into an empty string.
            pickedFolder = String.valueOf(intent != null ? intent.getStringExtra("PICKED_FOLDER") : null);
            // return the picked folder to the caller
            Intent resultIntent = new Intent();
            resultIntent.putExtra("PICKED_FOLDER", pickedFolder);
            this.setResult(RESULT_OK, resultIntent);
            // This sets the result again, replacing resultIntent with the view model's Intent after
            // PickedFolderResult has been applied to it. That way the folder is returned together
            // with any earlier changes.
            applyViewModelResult(new PickedFolderResult(pickedFolder));

            // The fragment is only known once onAttachFragment has run. Before that, the folder
            // reaches the view model result only.
            if (this.generalSettingsFragment != null) {//inform the fragment what is the dir
                // The fragment is refreshed only when the folder actually differs from the one it
                // shows.
                if (!pickedFolder.equals(this.generalSettingsFragment.libDir)) {
                    this.generalSettingsFragment.libDir = pickedFolder;
                    this.generalSettingsFragment.updateResetLibDirSummary(pickedFolder);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);

        // bind the layout's views, failing on the first one that is missing
        View view = getLayoutInflater().inflate(R.layout.activity_general_settings, null, false);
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
        // The container is never kept in the binding. This check ensures the fragment transaction
        // below has a place to add into.
        if (ViewBindings.findChildViewById(view, R.id.settingsFragmentContainer) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.settingsFragmentContainer)));
        }
        TextView titleView = ViewBindings.findChildViewById(view, R.id.titleView);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.titleView)));
        }
        binding = new SettingsBinding((LinearLayout) view, backButton, header, titleView);
        setContentView(binding.root);

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, new ToggleListener(14));


        binding.header.setBackgroundColor(AppUtils.getThemeColors().backgroundColor);
        binding.backButton.setColorFilter(AppUtils.getThemeColors().accentColor, PorterDuff.Mode.SRC_IN);
        binding.titleView.setTextColor(AppUtils.getThemeColors().textColor);
        getWindow().setNavigationBarContrastEnforced(false);
        binding.root.setBackgroundColor(AppUtils.getThemeColors().backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For API 30+ (Android 11), use WindowInsetsController to update the status bar appearance
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                WindowInsetsHelper.disableLightStatusBars(insetsController);
            }
        } else {
            // For API < 30, use the old System UI Visibility flag
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit is cleared. All other visibility flags stay as they
            // were.
            flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        if (!AppUtils.isTouchDisabled()) {
            binding.backButton.setOnTouchListener(new app.image.split.ButtonScaleTouchListener(this));
        }

        binding.backButton.setOnClickListener(new ActionClickListener(4, this));

        viewModel = new ViewModelProvider(this).get(GeneralSettingsViewModel.class);
        // Restores the result after recreation, so pressing back still returns what was picked
        // earlier.
        if (viewModel.result != null) {
            setResult(Activity.RESULT_OK, viewModel.result);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the restored fragment is already there, so none is added on top of it.
        if (fragmentManager.findFragmentByTag("SettingsFragment") != null) {
            return;
        }
        Fragment fragment = new SettingsFragment();
        FragmentTransaction transaction = Objects.requireNonNull(fragmentManager).beginTransaction();
        // The tag "SettingsFragment" is only looked up above. The field is filled through
        // onAttachFragment instead.
        transaction.add(R.id.settingsFragmentContainer, fragment, "SettingsFragment");
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment instanceof SettingsFragment) {
            this.generalSettingsFragment = (SettingsFragment) fragment;
        }
    }

    /**
     * Falls back to "1.0.0" when the package lookup fails. Only versionName is read. A null
     * versionName comes back as "null".
     */
    public final String getVersionName() {
        String versionName = "1.0.0";
        try {
            // Get the PackageInfo for the current package name
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            // Get the version name
            versionName = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  // Handle exception
        }
        return versionName;
    }

    /**
     * Every change goes into one shared Intent. It is created on first use, filled by the
     * notifier, and then set as the result again, so it keeps everything added so far.
     */
    public final void applyViewModelResult(Function1 notifier) {
        if (this.viewModel.result == null) {
            this.viewModel.result = new Intent();
        }
        Intent result = this.viewModel.result;
        Intrinsics.checkNotNull(result);
        notifier.invoke(result);
        // Set the result with the updated Intent
        this.setResult(RESULT_OK, this.viewModel.result);
    }

    /**
     * A setting that changes how the screens look was changed: the result is recorded, so the
     * bookshelf refreshes under request 37, and the screen is rebuilt with the new setting.
     */
    public final void recordChangeAndRecreate() {
        applyViewModelResult(result -> kotlin.Unit.INSTANCE);
        recreate();
    }
}
