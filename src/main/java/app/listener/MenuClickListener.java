package app.listener;

import app.cover.KeyValueStore;

import config.AppConfig;

import app.util.AppCompatUtils;

import app.font.TextFormat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import com.selretia.renvovio.MyApplication;
import com.selretia.renvovio.R;
import com.selretia.renvovio.activity.MainActivity;

import dialog.PageJumpDialog;

import http.DispatchHandler;

import l.v_2;
import l.x_2;

import reader.ui.ComicReaderFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * action selects the behaviour: 0 sort menu, 1 reopen recent comic, 2 page jump, 3 previous page,
 * 4 next page, any other value add folder.
 */
public final class MenuClickListener implements View.OnClickListener{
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
                    D1.f_2 binding = new D1.f_2();
                    //通过MenuBuilder创建PopupMenu
                    l.m_2 menu = new l.m_2(activity);
                    binding.f = menu;
                    // Both handlers receive binding, which holds the menu here and the popup
                    // below.
                    menu.e  = new DispatchHandler(1, binding);
                    x_2 popup = new x_2(activity, menu, anchor, false, 2130969517, 0);
                    binding.g = popup;
                    popup.f = 0;
                    popup.j = new v_2(1, binding);

                    //2. 为PopupMenu加载XML菜单文件
                    k.i inflater = new k.i(activity);
                    // Reads back the same menu stored in binding.f and inflates into it.
                    l.m_2 builder = (l.m_2) binding.f;
                    inflater.inflate(R.menu.bookshelf_recent_folder, builder);
                    //3.创建完毕后，根据当前的排序规则使一个项被勾选上
                    int menuId;
                    // sortRule must be 0 to 5; any other value throws before the popup is shown.
                    int sortRule = activity.getViewModel().getAppearanceSettings().sortRule;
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
                            throw new IllegalArgumentException(TextFormat.format("sortRule:", sortRule));
                        }
                    }
                    // The result is used without a null check, so the inflated menu must contain
                    // each of these ids.
                    MenuItem menuItem = builder.findItem(menuId);
                    menuItem.setChecked(true);

                    //4.在被点击的视图上显示PopupMenu
                    binding.h_2 = activity;
                    if (!popup.b()) {
                        if (popup.e == null) {
                            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                        }
                        popup.d(0, 0, false, false);
                    }
                }
                break;
            }
            case 1: {   //主页阅读最近按钮
                // An empty path means no recent comic, and the click does nothing.
                boolean directoryPathNotEmpty = !Objects.equals(activity.getViewModel().directoryPath, "");
                if (directoryPathNotEmpty) {
                    if (new File(activity.getViewModel().directoryPath).exists()) {
                        String path = activity.getViewModel().directoryPath;
                        KeyValueStore store = MyApplication.appTheme;
                        //获取当前漫画阅读记录
                        String map = AppConfig.getStore().readString(path);
                        // Opens only when a reading record exists for the path and its format is
                        // supported; the extension is lowercased with Locale.ROOT so matching
                        // ignores the device locale.
                        if (map != null && AppConfig.isSupported(path)) {
                            String fileExtension = AppCompatUtils.getFileExtension(path).toLowerCase(Locale.ROOT);
                            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                            // getRootWindowInsets returns null for a detached view; fail here
                            // rather than inside openReader.
                            Objects.requireNonNull(rootWindowInsets);
                            // The reader is told whether the display has a cutout.
                            AppConfig.openReader(activity, path, fileExtension, map, rootWindowInsets.getDisplayCutout() != null, -1);
                            // Success returns early, skipping the failure toast and the path reset
                            // below.
                            return;
                        }
                    }
                    //最近阅读的漫画无法打开时提示用户
                    AppCompatUtils.showToast(activity, activity.getString(R.string.reopen_failed));
                    // Clearing the path stops the same failed comic being offered again;
                    // updateRecentIcon refreshes the button.
                    activity.getViewModel().directoryPath = "";
                    activity.updateRecentIcon();
                }
                break;
            }
            case 2: {   //页面跳转
                ComicReaderFragment viewer = activity.findReaderFragment();
                // A jump is offered only when there is more than one page.
                if (viewer != null && viewer.pageCount > 1) {
                    new PageJumpDialog().R(activity.o(), "JUMP_PAGE_FRAGMENT");
                }
                break;
            }
            case 3: {   //上一页按钮
                ComicReaderFragment viewer = activity.findReaderFragment();
                // Both page buttons do nothing when no reader fragment is found.
                if (viewer != null) viewer.turnToPrevious();
                break;
            }
            case 4: {   //下一页按钮
                ComicReaderFragment viewer = activity.findReaderFragment();
                if (viewer != null) viewer.turnToNext();
                break;
            }
            default: {  //添加文件夹按钮
                int storagePermission_big = Build.VERSION.SDK_INT;
                // From API 30 folder access needs all-files access granted in system settings;
                // below that the READ_EXTERNAL_STORAGE runtime permission is enough.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //api>=30
                    if (Environment.isExternalStorageManager()) {
                        //拥有权限,启动目录选择器
                        AppCompatUtils.logError("Build.VERSION:" + storagePermission_big, "此手机是Android 11或更高的版本，且已获得访问所有文件权限");
                        MainActivity.startFolderPicker(activity, activity);
                    } else {
                        AppCompatUtils.logError("Build.VERSION:" + storagePermission_big, "此手机是Android 11或更高的版本，且没有访问所有文件权限");
                        // 跳转到系统设置页面，让用户授予权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:com.selretia.renvovio"));
                        c.f_2 launcher = activity.pickFolderLauncher;
                        a.m_2 registry = launcher.f;
                        LinkedHashMap requestCodes = registry.b;
                        ArrayList launchedKeys = registry.d;
                        String key = launcher.g;
                        // The launcher must already be registered; an unknown key has no request
                        // code and throws.
                        Object requestCode = requestCodes.get(key);
                        a0.I_2 contract = launcher.h;
                        if (requestCode == null) {
                            String message = "Attempting to launch an unregistered ActivityResultLauncher with contract "
                                    + contract + " and input " + intent
                                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                            throw new IllegalStateException(message);
                        }
                        int intValue = ((Number) requestCode).intValue();
                        // The key is recorded as launched before dispatch and removed if dispatch
                        // throws, so a failed launch is never left listed.
                        launchedKeys.add(key);
                        try {
                            registry.b(intValue, contract, intent);
                        } catch (Exception e) {
                            launchedKeys.remove(key);
                            throw e;
                        }
                    }
                } else {
                    //api<30
                    if (AppCompatUtils.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //拥有权限
                        AppCompatUtils.logError("Build.VERSION:" + storagePermission_big, "此手机是Android 11以下的版本，且获得了访问所有文件权限");
                        // Permission already granted: open the folder picker directly.
                        MainActivity.startFolderPicker(activity, activity);
                    } else {
                        //请求权限
                        AppCompatUtils.logError("Build.VERSION:" + storagePermission_big, "此手机是Android 11以下的版本，且没有访问所有文件权限");
                        String[] permissions = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        // 1 is the request code returned with this permission result.
                        AppCompatUtils.requestPermissionsCompat(activity, permissions, 1);
                    }
                }
                break;
            }
        }
    }
}
