/*
 * Runs when the settings dialog is confirmed and compares what the controls now hold with the
 * BookshelfViewModel's appearance settings. Each value that differs is written into that settings
 * object and queued in one SharedPreferences editor, and the editor is applied once. A refresh
 * path is then chosen. A changed column count rebuilds the cover manager and the reader's layout
 * manager. A change to any of the other nine values only recounts items per page and rebinds the
 * list. With no change, nothing is refreshed. The settings listener must be the MainActivity,
 * which supplies the view model, the preferences and the reader fragment.
 */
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
    /**
     * The dialog whose views and listener are read fresh on every click, so controls created after
     * this listener still count.
     */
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
                // Each control is checked before use. throwUninitializedPropertyAccessException
                // throws, which aborts the click. The NumberFormatException handler below does not
                // catch that exception, so it reaches the caller.
                final Slider listCnt = settingsDialog.listCntSlider;
                if (listCnt==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listCntSlider");

                // Slider values are floats and the cast truncates, so a value of 3.0 gives 3
                // columns.
                final int columnCount=(int) listCnt.getValue();
                final CompoundButton showTextBlockBox = settingsDialog.dualPageCheckBox;
                if (showTextBlockBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showBookText");

                final boolean showTextBlock=showTextBlockBox.isChecked();
                // The field is named pageSizeInput but its number is used as textBlockHeight. The
                // same holds for the other inputs, whose field names differ from the settings they
                // feed.
                final EditText textBlockHeightInput = settingsDialog.pageSizeInput;
                if (textBlockHeightInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("textLayoutHeight");

                // Integer.parseInt throws NumberFormatException on empty or non-numeric text, caught
                // at the end. All reads and parses finish before any setting is written, so a bad
                // field leaves settings and preferences unchanged.
                final int textBlockHeight=Integer.parseInt(textBlockHeightInput.getText().toString());
                final CompoundButton showProgressBox = settingsDialog.cropCheckBox;
                if (showProgressBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showReadingProgressBar");

                final boolean showProgress=showProgressBox.isChecked();
                final CompoundButton showNameBox = settingsDialog.smoothScrollCheckBox;
                if (showNameBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileName");

                final boolean showName = showNameBox.isChecked();
                final EditText nameTextSizeInput = settingsDialog.prefetchInput;
                if (nameTextSizeInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameTextSize");

                final int nameTextSize=Integer.parseInt(nameTextSizeInput.getText().toString());
                final EditText nameMaxLinesInput = settingsDialog.marginInput;
                if (nameMaxLinesInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileNameMaxLines");

                final int nameMaxLines=Integer.parseInt(nameMaxLinesInput.getText().toString());
                final CompoundButton showInfoBox = settingsDialog.keepScreenOnCheckBox;
                if (showInfoBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileInfo");

                final boolean showInfo=showInfoBox.isChecked();
                final EditText infoTextSizeInput = settingsDialog.spacingInput;

                if (infoTextSizeInput==null)
                    Intrinsics.throwUninitializedPropertyAccessException("fileInfoTextSize");

                final int infoTextSize=Integer.parseInt(infoTextSizeInput.getText().toString());

                final CompoundButton showExtensionBox = settingsDialog.fullscreenCheckBox;
                if (showExtensionBox==null)
                    Intrinsics.throwUninitializedPropertyAccessException("showFileExtensions");

                final boolean showExtension=showExtensionBox.isChecked();
                final SettingsDialogListener listener = settingsDialog.settingsListener;
                if (listener==null)
                    Intrinsics.throwUninitializedPropertyAccessException("listener");

                // Any listener that is not a MainActivity makes this cast throw
                // ClassCastException.
                MainActivity mainActivity=(MainActivity)listener;

                // This is computed before the writes below, because the column-count write
                // overwrites columnCount. If it ran afterwards, the comparison would always be
                // false and the column path would never run.
                final boolean updateColumnNum=mainActivity.getViewModel().getAppearanceSettings().columnCount!=columnCount;

                final BookshelfViewModel viewModel=mainActivity.getViewModel();

                // The result is 0 when all nine settings other than the column count match the
                // stored ones, and 1 if any differs. For example, changing only nameMaxLines from 8 to
                // 12 gives 1.
                final int shouldFullRefresh=showTextBlock==viewModel.getAppearanceSettings().showTextBlock && textBlockHeight==viewModel.getAppearanceSettings().textBlockHeight && showProgress==viewModel.getAppearanceSettings().showProgress && showName==viewModel.getAppearanceSettings().showName &&
                        nameTextSize==viewModel.getAppearanceSettings().nameTextSize && nameMaxLines==viewModel.getAppearanceSettings().nameMaxLines && showInfo==viewModel.getAppearanceSettings().showInfo && infoTextSize==viewModel.getAppearanceSettings().infoTextSize && showExtension==viewModel.getAppearanceSettings().showExtension?0:1;

                // Each changed value is set on this settings object and put into the editor in the
                // same branch, so the in-memory and stored values change together.
                final BookshelfAppearanceSettings appearanceSettings=mainActivity.getViewModel().getAppearanceSettings();
                // Set by any branch that queues a put, so apply runs only when at least one value
                // changed.
                boolean preferenceUpdated=false;

                final SharedPreferences prefs = mainActivity.prefs;
                if (prefs==null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");

                // One editor collects every change, so they all become visible in the preferences
                // together with a single apply.
                final SharedPreferences.Editor edit = prefs.edit();
                if (columnCount!=appearanceSettings.columnCount){
                    appearanceSettings.columnCount=columnCount;
                    // Each field is stored under its own string-resource key, and the pairing is
                    // fixed here, for example showProgress under crop_preference_key and
                    // nameTextSize under prefetch.
                    edit.putInt(mainActivity.getString(R.string.column_num_preference_key),appearanceSettings.columnCount);
                    preferenceUpdated=true;
                }
                if(showTextBlock!=appearanceSettings.showTextBlock){
                    appearanceSettings.showTextBlock=showTextBlock;
                    edit.putBoolean(mainActivity.getString(R.string.show_book_text_preference_key),appearanceSettings.showTextBlock);
                    preferenceUpdated=true;
                }

                if (textBlockHeight!=appearanceSettings.textBlockHeight){
                    appearanceSettings.textBlockHeight=textBlockHeight;
                    edit.putInt(mainActivity.getString(R.string.page_size),appearanceSettings.textBlockHeight);
                    preferenceUpdated=true;
                }

                if(showProgress!=appearanceSettings.showProgress){
                    appearanceSettings.showProgress=showProgress;
                    edit.putBoolean(mainActivity.getString(R.string.crop_preference_key),appearanceSettings.showProgress);
                    preferenceUpdated=true;
                }

                if(showName!=appearanceSettings.showName){
                    appearanceSettings.showName=showName;
                    edit.putBoolean(mainActivity.getString(R.string.smooth_scroll_preference_key),appearanceSettings.showName);
                    preferenceUpdated=true;
                }
                if(nameTextSize!=appearanceSettings.nameTextSize){
                    appearanceSettings.nameTextSize=nameTextSize;
                    edit.putInt(mainActivity.getString(R.string.prefetch),appearanceSettings.nameTextSize);
                    preferenceUpdated=true;
                }
                if(nameMaxLines!=appearanceSettings.nameMaxLines){
                    appearanceSettings.nameMaxLines=nameMaxLines;
                    edit.putInt(mainActivity.getString(R.string.margin),appearanceSettings.nameMaxLines);
                    preferenceUpdated=true;
                }
                if(showInfo!=appearanceSettings.showInfo){
                    appearanceSettings.showInfo=showInfo;
                    edit.putBoolean(mainActivity.getString(R.string.keepScreenOn),appearanceSettings.showInfo);
                    preferenceUpdated=true;
                }
                if(infoTextSize!=appearanceSettings.infoTextSize){
                    appearanceSettings.infoTextSize=infoTextSize;
                    edit.putInt(mainActivity.getString(R.string.pref_spacing_key),appearanceSettings.infoTextSize);
                    preferenceUpdated=true;
                }
                if(showExtension!=appearanceSettings.showExtension){
                    appearanceSettings.showExtension=showExtension;
                    edit.putBoolean(mainActivity.getString(R.string.fullscreen),appearanceSettings.showExtension);
                    preferenceUpdated=true;
                }
                // SharedPreferences.apply updates the in-memory preferences at once and writes to
                // disk in the background. The settings object was already updated above either
                // way.
                if (preferenceUpdated) {
                    edit.apply();
                }

                // A column change takes this heavier path, which re-creates the cover manager's
                // state and the reader's layout manager. When it runs, the rebind branch below is
                // skipped even if other values also changed.
                if(updateColumnNum){
                    AppCompatUtils.logError("MainActivity#","updateColumnNum:"+updateColumnNum);
                    // lastPosition is reset to 0 before the cover manager is initialized and
                    // recounts items per page for the new column count.
                    mainActivity.getViewModel().lastPosition = 0;
                    mainActivity.getViewModel().getCoverManager().initialize(mainActivity);
                    mainActivity.getViewModel().getCoverManager().updatePerPageCount(mainActivity);
                    // findReaderFragment may return null when no reader is shown. Then only the
                    // view model side is refreshed.
                    ComicReaderFragment fragment=mainActivity.findReaderFragment();
                    if (fragment!=null) {
                        // pageTurning is cleared before setupLayoutManager builds the new layout.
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
                        // This runs after notifyDataSetChanged, so the scroll is applied to the
                        // rebound list, with lastPosition just set to 0.
                        fragment.scrollToSavedPosition();
                    }
                }
                break;
            }

            // Reads and writes nothing. A null listener still throws here, just as in case 0.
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
