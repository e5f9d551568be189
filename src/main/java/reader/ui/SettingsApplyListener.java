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
 * When which is 0, this reads every control, saves the changed values to preferences, and
 * refreshes the shelf and the reader. Any other value only checks that listener is set.
 */
public final class SettingsApplyListener implements DialogInterface.OnClickListener {
    public final ReaderSettingsDialog settings;
    public final int which;

    public SettingsApplyListener(ReaderSettingsDialog settings, int which) {
        this.which=which;
        this.settings = settings;
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
        switch (this.which){
            case 0:{
                final ReaderSettingsDialog dialog2=this.settings;
                final Slider listCnt = dialog2.listCntSlider;
                // Each control is checked before use. An unset one throws
                // UninitializedPropertyAccessException naming the property.
                if (listCnt==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listCntSlider");

                final int columnCount=(int) listCnt.getValue();
                final CompoundButton showBookText = dialog2.dualPageCheckBox;
                if (showBookText==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showBookText");

                final boolean bookTextShown=showBookText.isChecked();
                final EditText tt = dialog2.pageSizeInput;
                if (tt==null)
                    Intrinsics.throwUninitializedPropertyAccessException("textLayoutHeight");

                // Integer.parseInt throws NumberFormatException on empty or non-numeric text, caught
                // at the end. All reads and parses finish before any setting is written, so a bad
                // field leaves settings and preferences unchanged.
                final int ps=Integer.parseInt(tt.getText().toString());
                final CompoundButton showReadingProgressBar = dialog2.cropCheckBox;
                if (showReadingProgressBar==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showReadingProgressBar");

                final boolean crop=showReadingProgressBar.isChecked();
                final CompoundButton showPageNum = dialog2.smoothScrollCheckBox;
                if (showPageNum==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileName");

                final boolean fileNameShown = showPageNum.isChecked();
                final EditText spacingEditText = dialog2.prefetchInput;
                if (spacingEditText==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameTextSize");

                final int prefetch=Integer.parseInt(spacingEditText.getText().toString());
                final EditText lineSpacingEditText = dialog2.marginInput;
                if (lineSpacingEditText==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameMaxLines");

                final int margin=Integer.parseInt(lineSpacingEditText.getText().toString());
                final CompoundButton showTimeCheckBox = dialog2.keepScreenOnCheckBox;
                if (showTimeCheckBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileInfo");

                final boolean aBoolean=showTimeCheckBox.isChecked();
                final EditText spacing = dialog2.spacingInput;

                if (spacing==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileInfoTextSize");

                final int fileInfoSize=Integer.parseInt(spacing.getText().toString());

                final CompoundButton showBookExt = dialog2.fullscreenCheckBox;
                if (showBookExt==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileExtensions");

                final boolean fullscreen=showBookExt.isChecked();
                final SettingsDialogListener listener = dialog2.settingsListener;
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
                // 12 gives 1. Controls pair with fields by position, not name: bookTextShown goes
                // with dualPage and fileNameShown with smoothScroll.
                final int shouldFullRefresh=bookTextShown==viewModel.getAppearanceSettings().showTextBlock && ps==viewModel.getAppearanceSettings().textBlockHeight && crop==viewModel.getAppearanceSettings().showProgress && fileNameShown==viewModel.getAppearanceSettings().showName &&
                        prefetch==viewModel.getAppearanceSettings().nameTextSize && margin==viewModel.getAppearanceSettings().nameMaxLines && aBoolean==viewModel.getAppearanceSettings().showInfo && fileInfoSize==viewModel.getAppearanceSettings().infoTextSize && fullscreen==viewModel.getAppearanceSettings().showExtension?0:1;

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
                if(bookTextShown!=appearanceSettings.showTextBlock){
                    appearanceSettings.showTextBlock=bookTextShown;
                    edit.putBoolean(mainActivity.getString(R.string.show_book_text_preference_key),appearanceSettings.showTextBlock);
                    preferenceUpdated=true;
                }

                if (ps!=appearanceSettings.textBlockHeight){
                    appearanceSettings.textBlockHeight=ps;
                    edit.putInt(mainActivity.getString(R.string.page_size),appearanceSettings.textBlockHeight);
                    preferenceUpdated=true;
                }

                if(crop!=appearanceSettings.showProgress){
                    appearanceSettings.showProgress=crop;
                    edit.putBoolean(mainActivity.getString(R.string.crop_preference_key),appearanceSettings.showProgress);
                    preferenceUpdated=true;
                }

                if(fileNameShown!=appearanceSettings.showName){
                    appearanceSettings.showName=fileNameShown;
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
                if(aBoolean!=appearanceSettings.showInfo){
                    appearanceSettings.showInfo=aBoolean;
                    edit.putBoolean(mainActivity.getString(R.string.keepScreenOn),appearanceSettings.showInfo);
                    preferenceUpdated=true;
                }
                if(fileInfoSize!=appearanceSettings.infoTextSize){
                    appearanceSettings.infoTextSize=fileInfoSize;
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
