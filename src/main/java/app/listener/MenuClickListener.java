/*
 * Handles a click by branching on an action code fixed when the listener is built, so one class
 * serves several buttons of the activity it holds. Code 0 opens a sort popup with the current rule
 * ticked. Code 1 reopens the most recent file or clears it if it cannot be opened. Codes 2 to 4
 * act on the open reader fragment, if any. Any other code adds a folder: it starts the folder
 * picker when storage access is held, and otherwise asks for that access first.
 */
package app.listener;

import config.AppConfig;

import app.util.AppCompatUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;

import dialog.PageJumpDialog;

import http.DispatchHandler;

import androidx.appcompat.widget.PopupMenu;

import reader.ui.ComicReaderFragment;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public final class MenuClickListener implements View.OnClickListener{
    /**
     * Any value other than 0 to 4 reaches the folder-adding branch.
     */
    public final int action;
    public final MainActivity activity;

    public MenuClickListener(final MainActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View anchor) {
        final MainActivity activity = this.activity;
        switch (action) {
            case 0: {   //菜单按钮选项
                // Without an accessible directory the click does nothing.
                if (activity.isDirectoryAccessible()) {
                    //1.首先创建一个PopupMenu，并将其锚定在被点击的视图上
                    PopupMenu popupMenu = new PopupMenu(activity, anchor);
                    //通过MenuBuilder创建PopupMenu
                    Menu menu = popupMenu.getMenu();

                    //2. 为PopupMenu加载XML菜单文件
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    // Inflates into the popup's own menu.
                    inflater.inflate(R.menu.bookshelf_recent_folder, menu);
                    //3.创建完毕后，根据当前的排序规则使一个项被勾选上
                    int menuId;
                    // sortMode must lie in 0 to 5, and each value ticks one item. For example, 2
                    // selects R.id.bySize. Any other value throws before the popup appears.
                    int sortRule = activity.getViewModel().getAppearanceSettings().sortMode;
                    switch(sortRule)
                    {
                        case 0:
                        {
                            menuId = R.id.nameAsc;
                            break;
                        }
                        case 1:
                        {
                            menuId = R.id.byReadingTime;
                            break;
                        }
                        case 2:
                        {
                            menuId = R.id.bySize;
                            break;
                        }
                        case 3:
                        {
                            menuId = R.id.byTime;
                            break;
                        }
                        case 4:
                        {
                            menuId = R.id.nameDesc;
                            break;
                        }
                        case 5:
                        {
                            menuId = R.id.rootDirectoryOrder;
                            break;
                        }
                        default:
                        {
                            throw new IllegalArgumentException("sortRule:" + sortRule);
                        }
                    }
                    // findItem gives null if the inflated menu lacks this id, so these ids must
                    // exist in bookshelf_recent_folder.
                    MenuItem menuItem = menu.findItem(menuId);
                    menuItem.setChecked(true);

                    //4.在被点击的视图上显示PopupMenu
                    // A chosen rule is saved and the folder reloaded by DispatchHandler kind 1.
                    popupMenu.setOnMenuItemClickListener(new DispatchHandler(1, activity));
                    popupMenu.show();
                }
                break;
            }
            case 1: {   //主页阅读最近按钮
                // An empty string means there is no recent file. In that case the click neither
                // opens anything nor warns.
                boolean hasRecentFile = !Objects.equals(activity.getViewModel().recentFile, "");
                if (hasRecentFile) {
                    // The file opens only if it still exists, has a stored reading record and is a
                    // supported type. Failing any of these falls through to the toast below.
                    if (new File(activity.getViewModel().recentFile).exists()) {
                        String path = activity.getViewModel().recentFile;
                        //获取当前漫画阅读记录
                        String readingRecord = AppConfig.getStore().readString(path);
                        if (readingRecord != null && AppConfig.isSupported(path)) {
                            // Locale.ROOT makes the lowercasing independent of the device
                            // language, so "JPG" becomes "jpg".
                            String fileExtension = AppCompatUtils.getFileExtension(path).toLowerCase(Locale.ROOT);
                            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                            // getRootWindowInsets returns null for a detached view; fail here
                            // rather than inside launchPicActivity.
                            Objects.requireNonNull(rootWindowInsets);
                            // The boolean tells launchPicActivity whether the window has a display
                            // cutout. The return skips the failure handling below.
                            AppConfig.launchPicActivity(activity, path, fileExtension, readingRecord, rootWindowInsets.getDisplayCutout() != null, -1);
                            return;
                        }
                    }
                    //最近阅读的漫画无法打开时提示用户
                    AppCompatUtils.showToast(activity, activity.getString(R.string.reopen_failed));
                    // Clearing the path and refreshing the icon stop the same unopenable file from
                    // being offered again.
                    activity.getViewModel().recentFile = "";
                    activity.updateRecentIcon();
                }
                break;
            }
            case 2: {   //页面跳转
                ComicReaderFragment viewer = activity.findReaderFragment();
                // The jump dialog opens only with a reader showing more than one page. With a
                // single page the click is ignored.
                if (viewer != null && viewer.pageCount > 1) {
                    new PageJumpDialog().show(activity.getSupportFragmentManager(), "JUMP_PAGE_FRAGMENT");
                }
                break;
            }
            case 3: {   //上一页按钮
                ComicReaderFragment viewer = activity.findReaderFragment();
                // When findReaderFragment gives null, the click has no effect.
                if (viewer != null) viewer.turnToPrevious();
                break;
            }
            case 4: {   //下一页按钮
                ComicReaderFragment viewer = activity.findReaderFragment();
                // Same null check as the previous-page button, so a click with no reader open does
                // nothing.
                if (viewer != null) viewer.turnToNext();
                break;
            }
            default: {  //添加文件夹按钮
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 30 access is judged by isExternalStorageManager. Below that, it is
                // judged by the READ_EXTERNAL_STORAGE grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //api>=30
                    if (Environment.isExternalStorageManager()) {
                        //拥有权限,启动目录选择器
                        AppCompatUtils.logError("Build.VERSION:" + sdkInt, "此手机是Android 11或更高的版本，且已获得访问所有文件权限");
                        MainActivity.startFolderPicker(activity, activity);
                    } else {
                        AppCompatUtils.logError("Build.VERSION:" + sdkInt, "此手机是Android 11或更高的版本，且没有访问所有文件权限");
                        // 跳转到系统设置页面，让用户授予权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package URI opens the settings page for this app. The intent goes
                        // through the activity's pick-folder launcher, so its result reaches that
                        // launcher's callback.
                        intent.setData(Uri.parse("package:com.selretia.renvovio"));
                        activity.getPickFolderLauncher().launch(intent);
                    }
                } else {
                    //api<30
                    if (AppCompatUtils.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //拥有权限
                        AppCompatUtils.logError("Build.VERSION:" + sdkInt, "此手机是Android 11以下的版本，且获得了访问所有文件权限");
                        MainActivity.startFolderPicker(activity, activity);
                    } else {
                        //请求权限
                        AppCompatUtils.logError("Build.VERSION:" + sdkInt, "此手机是Android 11以下的版本，且没有访问所有文件权限");
                        String[] permissions = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        // Asks for read and write together under request code 1. The picker is not
                        // started here, because the grant arrives later in the activity's
                        // permission result.
                        AppCompatUtils.requestPermissionsCompat(activity, permissions, 1);
                    }
                }
                break;
            }
        }
    }
}
