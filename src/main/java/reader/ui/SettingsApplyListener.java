package reader.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.bookshelf.BookshelfViewModel;
import app.storage.BookshelfAppearanceSettings;
import app.util.AppCompatUtils;

import kotlin.jvm.internal.Intrinsics;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;
import com.google.android.material.slider.Slider;

/**
 * When kind is 0, this reads every control, saves the changed values to preferences, and
 * refreshes the shelf and the reader. Any other value only checks that listener is set.
 */
public final class SettingsApplyListener implements DialogInterface.OnClickListener {
    public final ReaderSettingsDialog settings;
    public final int kind;

    public SettingsApplyListener(ReaderSettingsDialog settings, int kind) {
        this.kind=kind;
        this.settings = settings;
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
        switch (this.kind){
            case 0:{
                final ReaderSettingsDialog settingsDialog=this.settings;
                final Slider listCnt = settingsDialog.listCntSlider;
                // Each control is checked before use. An unset one throws
                // UninitializedPropertyAccessException naming the property.
                if (listCnt==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listCntSlider");

                final int columnCount=(int) listCnt.getValue();
                final CompoundButton dualPageBox = settingsDialog.dualPageCheckBox;
                if (dualPageBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showBookText");

                final boolean dualPage=dualPageBox.isChecked();
                final EditText pageSizeInput = settingsDialog.pageSizeInput;
                if (pageSizeInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("textLayoutHeight");

                // Integer.parseInt throws NumberFormatException on empty or non-numeric text, caught
                // at the end. All reads and parses finish before any setting is written, so a bad
                // field leaves settings and preferences unchanged.
                final int pageSize=Integer.parseInt(pageSizeInput.getText().toString());
                final CompoundButton cropBox = settingsDialog.cropCheckBox;
                if (cropBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showReadingProgressBar");

                final boolean crop=cropBox.isChecked();
                final CompoundButton smoothScrollBox = settingsDialog.smoothScrollCheckBox;
                if (smoothScrollBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileName");

                final boolean smoothScroll = smoothScrollBox.isChecked();
                final EditText prefetchInput = settingsDialog.prefetchInput;
                if (prefetchInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameTextSize");

                final int prefetch=Integer.parseInt(prefetchInput.getText().toString());
                final EditText marginInput = settingsDialog.marginInput;
                if (marginInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameMaxLines");

                final int margin=Integer.parseInt(marginInput.getText().toString());
                final CompoundButton keepScreenOnBox = settingsDialog.keepScreenOnCheckBox;
                if (keepScreenOnBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileInfo");

                final boolean keepScreenOn=keepScreenOnBox.isChecked();
                final EditText spacingInput = settingsDialog.spacingInput;

                if (spacingInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileInfoTextSize");

                final int spacing=Integer.parseInt(spacingInput.getText().toString());

                final CompoundButton fullscreenBox = settingsDialog.fullscreenCheckBox;
                if (fullscreenBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileExtensions");

                final boolean fullscreen=fullscreenBox.isChecked();
                final SettingsDialogListener listener = settingsDialog.settingsListener;
                if (listener==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listener");

                // listener must be a MainActivity, or this cast throws ClassCastException.
                MainActivity mainActivity=(MainActivity)listener;

                // Both change flags are computed before the writes below, so they compare against
                // the values held before this click.
                final boolean updateColumnNum=mainActivity.getViewModel().getAppearanceSettings().columnCount!=columnCount;

                final BookshelfViewModel viewModel=mainActivity.getViewModel();

                // The result is 0 when all nine settings other than the column count match the
                // stored ones, and 1 if any differs. For example, changing only margin from 8 to
                // 12 gives 1.
                final int shouldFullRefresh=dualPage==viewModel.getAppearanceSettings().showTextBlock && pageSize==viewModel.getAppearanceSettings().textBlockHeight && crop==viewModel.getAppearanceSettings().showProgress && smoothScroll==viewModel.getAppearanceSettings().showName &&
                        prefetch==viewModel.getAppearanceSettings().nameTextSize && margin==viewModel.getAppearanceSettings().nameMaxLines && keepScreenOn==viewModel.getAppearanceSettings().showInfo && spacing==viewModel.getAppearanceSettings().infoTextSize && fullscreen==viewModel.getAppearanceSettings().showExtension?0:1;

                final BookshelfAppearanceSettings appearanceSettings=mainActivity.getViewModel().getAppearanceSettings();
                boolean preferenceUpdated=false;

                final SharedPreferences prefs = mainActivity.prefs;
                if (prefs==null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");

                // Each field below is written only when it differs, both to the settings object
                // and under its own preference key.
                final SharedPreferences.Editor edit = prefs.edit();
                if (columnCount!=appearanceSettings.columnCount){
                    appearanceSettings.columnCount=columnCount;
                    edit.putInt(mainActivity.getString(R.string.column_num_preference_key),appearanceSettings.columnCount);
                    preferenceUpdated=true;
                }
                if(dualPage!=appearanceSettings.showTextBlock){
                    appearanceSettings.showTextBlock=dualPage;
                    edit.putBoolean(mainActivity.getString(R.string.show_book_text_preference_key),appearanceSettings.showTextBlock);
                    preferenceUpdated=true;
                }

                if (pageSize!=appearanceSettings.textBlockHeight){
                    appearanceSettings.textBlockHeight=pageSize;
                    edit.putInt(mainActivity.getString(R.string.page_size),appearanceSettings.textBlockHeight);
                    preferenceUpdated=true;
                }

                if(crop!=appearanceSettings.showProgress){
                    appearanceSettings.showProgress=crop;
                    edit.putBoolean(mainActivity.getString(R.string.crop_preference_key),appearanceSettings.showProgress);
                    preferenceUpdated=true;
                }

                if(smoothScroll!=appearanceSettings.showName){
                    appearanceSettings.showName=smoothScroll;
                    edit.putBoolean(mainActivity.getString(R.string.smooth_scroll_preference_key),appearanceSettings.showName);
                    preferenceUpdated=true;
                }
                if(prefetch!=appearanceSettings.nameTextSize){
                    appearanceSettings.nameTextSize=prefetch;
                    edit.putInt(mainActivity.getString(R.string.prefetch),appearanceSettings.nameTextSize);
                    preferenceUpdated=true;
                }
                if(margin!=appearanceSettings.nameMaxLines){
                    appearanceSettings.nameMaxLines=margin;
                    edit.putInt(mainActivity.getString(R.string.margin),appearanceSettings.nameMaxLines);
                    preferenceUpdated=true;
                }
                if(keepScreenOn!=appearanceSettings.showInfo){
                    appearanceSettings.showInfo=keepScreenOn;
                    edit.putBoolean(mainActivity.getString(R.string.keepScreenOn),appearanceSettings.showInfo);
                    preferenceUpdated=true;
                }
                if(spacing!=appearanceSettings.infoTextSize){
                    appearanceSettings.infoTextSize=spacing;
                    edit.putInt(mainActivity.getString(R.string.pref_spacing_key),appearanceSettings.infoTextSize);
                    preferenceUpdated=true;
                }
                if(fullscreen!=appearanceSettings.showExtension){
                    appearanceSettings.showExtension=fullscreen;
                    edit.putBoolean(mainActivity.getString(R.string.fullscreen),appearanceSettings.showExtension);
                    preferenceUpdated=true;
                }
                // apply runs only if at least one value changed, and it writes to disk
                // asynchronously. Otherwise the editor is dropped unused.
                if (preferenceUpdated) {
                    edit.apply();
                }

                // A column change takes precedence. It resets the cover layout and rebuilds the
                // reader's layout manager, and other changes in the same click get no separate
                // adapter notification.
                if(updateColumnNum){
                    AppCompatUtils.logError("MainActivity#","updateColumnNum:"+updateColumnNum);
                    mainActivity.getViewModel().lastPosition = 0;
                    mainActivity.getViewModel().getCoverManager().initialize(mainActivity);
                    mainActivity.getViewModel().getCoverManager().updatePerPageCount(mainActivity);
                    ComicReaderFragment fragment=mainActivity.findReaderFragment();
                    if (fragment!=null) {
                        fragment.pageTurning = false;
                        fragment.setupLayoutManager();
                    }
                }else if (shouldFullRefresh != 0) {
                    mainActivity.getViewModel().lastPosition = 0;
                    mainActivity.getViewModel().getCoverManager().updatePerPageCount(mainActivity);
                    final ComicReaderFragment fragment=mainActivity.findReaderFragment();
                    if (fragment!=null) {
                        fragment.pageTurning = false;
                        AppCompatUtils.logError("MainFragment","notifyDataSetChanged");
                        fragment.adapter.notifyDataSetChanged();
                        fragment.scrollToSavedPosition();
                    }
                }
                break;
            }

            // This branch only verifies that listener is initialized and touches no settings.
            default:{
                final ReaderSettingsDialog settingsDialog = this.settings;
                if (settingsDialog.settingsListener==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listener");

                break;
            }
        }
        } catch (NumberFormatException e) {
            // An empty or non-numeric field: nothing was written yet, so the settings stay as
            // they were.
            AppCompatUtils.logError("SettingsApplyListener", String.valueOf(e));
        }
    }
}
