/*
 * Runs the bookshelf screen: it binds the main layout by hand, loads saved preferences into a
 * settings object held on MyApplication and into BookshelfViewModel, and shows the current folder
 * as a ComicReaderFragment whose tag is the folder path. The toolbar, the control bar buttons and
 * the volume keys all reach that fragment through the view model's currentTag, and
 * handlePageNavigation tints the page up and page down buttons to match the page reached. The
 * recent file and current directory go back to preferences only when they differ from the values
 * last read or written. Results from other activities arrive in onActivityResult, where the
 * request code picks a reload, an adapter update or a folder import.
 */
package com.selretia.renvovio.activity

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBindings
import renvovio.filebrowser.FileListAdapter
import app.image.split.ButtonScaleTouchListener
import callback.FolderPickerHandler
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.R
import config.AppConfig
import databinding.MainBinding
import dialog.NoticeDialogListener
import insets.PageListenerStub
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.bookshelf.BookshelfViewModel
import app.listener.clearBackPressPending
import app.listener.pickFolder
import app.listener.MenuClickListener
import app.listener.pickedFolder
import app.listener.refresh
import app.listener.ToolbarInflateListener
import net.sf.sevenzipjbinding.SevenZip
import popup.MenuItemClickListener
import reader.ui.ComicReaderFragment
import reader.ui.InfoDialogFragment
import reader.ui.SettingsDialogListener
import app.storage.BookshelfAppearanceSettings
import app.storage.StoragePaths
import app.font.ComponentBridge
import app.cover.ThemeColorState
import app.cover.TripleSlots
import app.util.AppCompatUtils
import views.EmptyStateBinding
import java.io.File

/**
 * onPageSelected below is marked override and AppCompatActivity has no such method, so it
 * implements a member of one of these two listener interfaces.
 */
class MainActivity : AppCompatActivity(), SettingsDialogListener,
    NoticeDialogListener {

    /**
     * Built by hand in onCreate rather than through an inflate helper. Because it is lateinit, any
     * method here that touches the views throws if it is called before onCreate has run.
     */
    lateinit var binding: MainBinding
    /**
     * Stays null until something assigns it. restoreDirectory wires the import button only when it
     * is non-null at that moment.
     */
    var emptyStateBinding: EmptyStateBinding? = null
    /**
     * Read from preferences in onCreate with a default of true, so the info dialog appears on a
     * fresh install. After that it is set to false and the false value is persisted.
     */
    var isFirstLaunch = true
    lateinit var prefs: SharedPreferences

    /**
     * Obtained through ViewModelProvider, so it outlives activity re-creation. Its initialized
     * flag decides whether onCreate does a full setup or only restores the theme and directory.
     */
    private lateinit var viewModel: BookshelfViewModel
    /**
     * Created on the first tap of the more menu item. onDestroy checks isInitialized before
     * dismissing it, because it may never have been created.
     */
    lateinit var moreActionsPopupWindow: TripleSlots

    /**
     * One listener instance is shared by all five control buttons.
     */
    lateinit var buttonScaleAnimator: ButtonScaleTouchListener
    /**
     * Builds the listener on first use, so attachTouchListeners can run more than once without
     * creating new instances.
     */
    fun getButtonScaleListener(): ButtonScaleTouchListener {
        if (!::buttonScaleAnimator.isInitialized) buttonScaleAnimator = ButtonScaleTouchListener(this)
        return buttonScaleAnimator
    }

    /**
     * Replaced on every applyTheme call. tintEnabled and tintDisabled read it, so applyTheme must
     * have run before they do.
     */
    lateinit var themeColors: ThemeColorState

    /**
     * Double-press-to-exit state. The first back press sets this flag and starts backTimeoutJob,
     * whose coroutine runs clearBackPressPending. A second press while the flag is still set
     * cancels that job, saves and finishes.
     */
    var backPressPending = false
    var backTimeoutJob: CompletableJob? = null

    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires. Results go to
     * FolderPickerHandler built with the value 2 and this activity.
     */
    val pickFolderLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FolderPickerHandler(2, this))

    fun getViewModel(): BookshelfViewModel = viewModel

    /** Loads the root folder's reading records into the record store. */
    fun reloadCache() {
        // Uses whatever root directory the view model holds at call time. An empty root is passed
        // through unchanged.
        AppConfig.getStore().loadRecords(getViewModel().getRootDirectory())
    }


    fun applyTheme(){
        // A new ThemeColorState is built on every call so current settings are picked up.
        // themeColors must be set before tintEnabled or tintDisabled run, which is why both
        // onCreate branches call this.
        themeColors = ThemeColorState(this)
        binding.toolbar.setBackgroundColor(themeColors.backgroundColor)
        binding.controlBar.setBackgroundColor(themeColors.backgroundColor)
        binding.pageIndicator.setTextColor(themeColors.textColor)
        binding.pageUp.setColorFilter(themeColors.iconColor, PorterDuff.Mode.SRC_IN)
        binding.pageDown.setColorFilter(themeColors.iconColor, PorterDuff.Mode.SRC_IN)
        binding.quickAction.setColorFilter(themeColors.iconColor, PorterDuff.Mode.SRC_IN)
        // isNavigationBarContrastEnforced exists only from API 29, so the check keeps older
        // devices from calling it. Turning it off keeps the system from drawing its own scrim over
        // the themed navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        binding.root.setBackgroundColor(themeColors.backgroundColor)
    }

    fun isDirectoryAccessible(): Boolean {
        // All three conditions must hold: a non-empty root, storage permission, and an existing
        // root. The permission is all-files access on API 30 and above, otherwise
        // READ_EXTERNAL_STORAGE granted. Evaluation short-circuits, so no File is built for an
        // empty root.
        return ("" != getViewModel().getRootDirectory() &&
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    Environment.isExternalStorageManager()
                else (AppCompatUtils.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)) &&
                File(getViewModel().getRootDirectory()).exists())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is requested only below API 35, and it is requested before super.onCreate
        // so the window is set up before the activity initialises.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM){
            enableEdgeToEdge() }
        super.onCreate(savedInstanceState)

        // Binds the main layout; the first missing view is reported by its resource name
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Names the missing view by its full resource name in package:type/entry form, for example
        // a name ending in id/controlBar. Each lookup below throws at the first view that is
        // absent.
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val controlBar = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.controlBar)
            ?: throw missingView(R.id.controlBar)
        val content = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content)
            ?: throw missingView(R.id.content)
        val pageDown = ViewBindings.findChildViewById<ImageView>(view, R.id.pageDown)
            ?: throw missingView(R.id.pageDown)
        val pageIndicator = ViewBindings.findChildViewById<Button>(view, R.id.pageIndicator)
            ?: throw missingView(R.id.pageIndicator)
        val pageUp = ViewBindings.findChildViewById<ImageView>(view, R.id.pageUp)
            ?: throw missingView(R.id.pageUp)
        val recent = ViewBindings.findChildViewById<ImageView>(view, R.id.recent)
            ?: throw missingView(R.id.recent)
        val quickAction = ViewBindings.findChildViewById<ImageView>(view, R.id.quickAction)
            ?: throw missingView(R.id.quickAction)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw missingView(R.id.toolbar)
        val viewStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.viewStub)
            ?: throw missingView(R.id.viewStub)
        // The layout's root must be a LinearLayout, otherwise this cast throws ClassCastException
        // before any binding exists.
        val root = view as LinearLayout
        binding = MainBinding(root, controlBar, content, pageDown, pageIndicator, pageUp, recent,
            quickAction, toolbar, viewStub)
        setContentView(root)
        setSupportActionBar(binding.toolbar)

        // Window insets on the root are passed to PageListenerStub, created with the value 12.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, PageListenerStub(12))

        //initSettings
        viewModel = ViewModelProvider(this)
            .get(BookshelfViewModel::class.java)

        prefs = PreferenceManager
            .getDefaultSharedPreferences(this)

        // The loaded values are kept so saveSettings can compare against them later. An empty
        // string means no recent file or directory has been saved yet.
        savedFilePath = prefs.getString(getString(R.string.entry), "").toString()
        savedDirectory = prefs.getString(getString(R.string.directory), "").toString()
        isFirstLaunch = prefs.getBoolean(getString(R.string.isFirstLaunch), true)

        // The orientation is taken from the system Resources configuration rather than this
        // activity's own resources.
        getViewModel().orientation = Resources.getSystem().configuration.orientation
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full display size, including areas used by system
        // decorations. That is the width and height stored on the view model.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        getViewModel().widthPixels = metrics.widthPixels
        getViewModel().heightPixels = metrics.heightPixels
        getViewModel().headerHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height_alt)

        // The current header height starts equal to the base header height.
        getViewModel().currentHeaderHeight = getViewModel().headerHeight
        AppCompatUtils.logError("MainActivity#initViewModel"
            ,"viewModel.widthPixels:"+getViewModel().widthPixels
                    +" ,viewModel.heightPixels:"+getViewModel().heightPixels
                    +" ,viewModel.headerHeight:"+getViewModel().headerHeight)


        // Full setup runs once per view model. On re-creation, for example after rotation, the
        // else branch only reapplies the theme and restores the shown directory, because the view
        // model still holds the rest.
        if (!getViewModel().initialized) {

            // Logs the native 7-Zip version, which also exercises the native library at start-up.
            AppCompatUtils.logError("RarReader", "SevenZipVersion:"+ SevenZip.getSevenZipVersion())


            // Each value is read with a string resource as its key. The second argument is the
            // default used when nothing has been stored yet; for example, pageTurningMethod falls
            // back to "2" and einkMode falls back to false.
            val einkMode = prefs.getBoolean(getString(R.string.check_sum), false)
            val libDir = prefs.getString(getString(R.string.quality), "").toString()
            val splitAutoCrop = prefs.getBoolean(getString(R.string.cache), true)
            val coverFadeIn = prefs.getBoolean(getString(R.string.denoise), true)
            val hideNavigationBar = prefs.getBoolean(getString(R.string.auto_control), true)
            val disableAllTouch = prefs.getBoolean(getString(R.string.color_correction), true)

            val pageTurningMethod = prefs.getString(getString(R.string.brightness),"2").toString()
            val useBluetooth = prefs.getBoolean(getString(R.string.scroll_to_all_pages), false)
            val ctlByBT = prefs.getBoolean(getString(R.string.show_info_bar), false)
            val toClick = prefs.getBoolean(getString(R.string.show_content_range), false)

            // Replaces the shared StoragePaths object on MyApplication. The two paths are cleared
            // before detectRemovable runs, so each first-time setup starts from empty paths.
            MyApplication.storagePaths = StoragePaths().also { settings ->
                settings.einkMode = einkMode
                settings.libDir = libDir
                settings.splitAutoCrop = splitAutoCrop
                settings.coverFadeIn = coverFadeIn
                settings.hideNavigationBar = hideNavigationBar
                settings.disableAllTouch = disableAllTouch
                settings.pageTurningMethod = pageTurningMethod
                settings.useBluetooth = useBluetooth
                settings.ctlByBT = ctlByBT
                settings.toClick = toClick
                settings.externalPath = ""
                settings.secondaryPath = ""
                settings.detectRemovable()
            }

            // AppConfig is attached and updated only after MyApplication.storagePaths has been
            // assigned. Later code reads einkMode and useBluetooth from AppConfig.getInstance().
            AppConfig.getInstance().attach(this)
            AppConfig.update()



            // Must run before updateRecentIcon, handlePageNavigation or any tint call, because
            // those need themeColors.
            applyTheme()

            getViewModel().currentDirectory = this@MainActivity
                .savedDirectory
            // recentFile is overwritten only when it differs from the saved value. If no file was
            // saved, an empty recentFile stays empty.
            if (getViewModel().recentFile != savedFilePath) {
                getViewModel().recentFile = this@MainActivity
                    .savedFilePath
            }


            // Appearance defaults apply when nothing is stored: 4 columns, sort mode 0, text block
            // height 37, name text size 12 with at most 2 lines, info text size 12.
            val columnCount = prefs.getInt(getString(R.string.content_color), 4)
            val sortMode = prefs.getInt(getString(R.string.bottom_shadow), 0)
            val showTextBlock = prefs.getBoolean(getString(R.string.shadow), true)
            val textBlockHeight = prefs.getInt(getString(R.string.text_size), 37)
            val showProgress = prefs.getBoolean(getString(R.string.underline), true)
            val showName = prefs.getBoolean(getString(R.string.h_title),true)

            val nameTextSize = prefs.getInt(getString(R.string.chapter_text_size), 12)
            val nameMaxLines = prefs.getInt(getString(R.string.time_text_size), 2)
            val showInfo = prefs.getBoolean(getString(R.string.show_divider), false)
            val infoTextSize = prefs.getInt(getString(R.string.battery_text_size), 12)
            val showExtension = prefs.getBoolean(getString(R.string.show_reading_progress), false)

            getViewModel().appearanceSettings = BookshelfAppearanceSettings().also { appearanceSettings ->
                appearanceSettings.columnCount = columnCount
                appearanceSettings.sortMode = sortMode
                appearanceSettings.showTextBlock = showTextBlock
                appearanceSettings.textBlockHeight = textBlockHeight
                appearanceSettings.showProgress = showProgress
                appearanceSettings.showName = showName
                appearanceSettings.nameTextSize = nameTextSize
                appearanceSettings.nameMaxLines = nameMaxLines
                appearanceSettings.showInfo = showInfo
                appearanceSettings.infoTextSize = infoTextSize
                appearanceSettings.showExtension = showExtension
            }

            getViewModel().density = metrics.density

            // A launch on Dispatchers.Main from the main thread is posted rather than run inline,
            // so refresh runs after onCreate returns. By then initialized below is already true.
            CoroutineScope(Job())
                .launch(Dispatchers.Main, block = { refresh(this@MainActivity) })
            getViewModel().initialized = true
        }
        else{
            applyTheme()

            // Re-shows the directory the view model already holds rather than the one read from
            // preferences.
            restoreDirectory()
        }

        // The second argument to MenuClickListener tells it which control was tapped: 0 through 4
        // here for the control bar, and 5 for the import button in restoreDirectory.
        binding.quickAction.setOnClickListener(MenuClickListener(this,0))
        binding.recent.setOnClickListener(MenuClickListener(this,1))
        updateRecentIcon()

        binding.pageIndicator.setOnClickListener(MenuClickListener(this,2))

        binding.pageUp.setOnClickListener(MenuClickListener(this,3))
        binding.pageDown.setOnClickListener(MenuClickListener(this,4))

        // In e-ink mode the buttons get no press animation and the content area keeps its layout
        // background. Otherwise the content area is painted black.
        if (!AppConfig.getInstance().einkMode) {
            attachTouchListeners()
            binding.content.setBackgroundColor(getColor(R.color.Black))
        }

        // The dialog cannot be cancelled. The flag is cleared both in memory and in preferences,
        // so the dialog appears only once per install unless preferences are cleared.
        if (isFirstLaunch) {

            val newFragment = InfoDialogFragment()
            newFragment.isCancelable = false
            newFragment.show(supportFragmentManager, "First launch")

            isFirstLaunch=false
            prefs.edit {
                putBoolean(getString(R.string.isFirstLaunch), false)
            }
        }
    }

    /**
     * Hold the last values read from or written to preferences. saveSettings compares against them
     * to skip writes when nothing has changed.
     */
    var savedFilePath: String = ""
    var savedDirectory: String = ""

    /**
     * Chooses what the content area shows from the view model state. If the root exists and no
     * fragment tag is set, the current directory is shown, falling back to the root if the current
     * directory no longer exists. If a tag is already set, the fragment is still in the fragment
     * manager, so only the Up button and subtitle are restored. If the root is empty or missing,
     * the empty-state stub is shown instead.
     */
    fun restoreDirectory() {
        if(getViewModel().getRootDirectory() != "" && File(getViewModel().getRootDirectory()).exists()){
            if ("" == getViewModel().currentTag){
                if (File(getViewModel().currentDirectory).exists()){
                    if (getViewModel().getRootDirectory() == getViewModel().currentDirectory){
                        getViewModel().currentDirectory = getViewModel().getRootDirectory()
                        showDirectory(getViewModel().currentDirectory, getViewModel().getColumnCount())
                    }else{
                        // restore directory
                        showDirectory(getViewModel().currentDirectory, getViewModel().getColumnCount())
                        // Below the root, Up navigation is enabled and the subtitle shows the
                        // folder's name. onOptionsItemSelected handles the Up tap.
                        supportActionBar?.apply {
                            setDisplayHomeAsUpEnabled(true)
                            setHomeButtonEnabled(true)
                        }
                        supportActionBar?.subtitle = AppCompatUtils.getFileName(getViewModel().currentDirectory)
                    }
                }
                else{
                    getViewModel().currentDirectory = getViewModel().getRootDirectory()
                    showDirectory(getViewModel().currentDirectory, getViewModel().getColumnCount())
                }
            }
            else{
                if (getViewModel().currentDirectory != getViewModel().getRootDirectory()){
                    supportActionBar?.apply {
                        setDisplayHomeAsUpEnabled(true)
                        setHomeButtonEnabled(true)
                    }
                    supportActionBar?.subtitle = AppCompatUtils.getFileName(getViewModel().currentDirectory)
                }
            }
        }
        else
        {
            // The inflate listener must be set before the stub is made visible, because making a
            // ViewStub visible is what inflates it and fires the listener.
            binding.viewStub.setOnInflateListener(ToolbarInflateListener(this))
            binding.viewStub.visibility = View.VISIBLE
            // The folder content is hidden so only the empty state shows.
            binding.content.visibility = View.GONE

            emptyStateBinding?.let {
                it.importButton.setOnClickListener(MenuClickListener(this,5))
            }
        }
    }

    /**
     * First press: arm the exit and show a toast. Second press while still armed: save and finish.
     * The pending flag is cleared by clearBackPressPending inside backTimeoutJob, so cancelling
     * that job on exit stops it from running after finish.
     */
    override fun onBackPressed() {
        when {
            backPressPending -> {
                backTimeoutJob?.cancel(null)
                saveSettings()
                finish()
            }
            else -> {
                backPressPending = true
                backTimeoutJob = Job().also { job ->
                    CoroutineScope(job)
                        .launch(Dispatchers.Main, block = { clearBackPressPending(this@MainActivity) })
                }
                // The ComponentBridge instance is created on first use with the values 2 and
                // false, then reused for later toasts.
                if (ComponentBridge.instance == null) {
                    ComponentBridge.instance = ComponentBridge(2, false)
                }
                ComponentBridge.showToast(ComponentBridge.instance!!, this, getString(R.string.exit_tips))
            }
        }
    }

    /**
     * Saving on every pause keeps the recent file and directory on disk even if the process is
     * killed later.
     */
    override fun onPause() {
        super.onPause()
        saveSettings()
    }

    /**
     * Writes only when either value changed, using the asynchronous apply, then records the
     * written values. A second call with no change therefore does nothing.
     */
    fun saveSettings(){
        if (viewModel.recentFile != savedFilePath
            || viewModel.currentDirectory != savedDirectory ) {
            AppCompatUtils.logError("MainActivity","saveSettings")
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val editor = prefs.edit()
            editor.putString(getString(R.string.entry), viewModel.recentFile)
            editor.putString(getString(R.string.directory), viewModel.currentDirectory)
            editor.apply()
            savedFilePath = viewModel.recentFile
            savedDirectory = viewModel.currentDirectory
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps an open popup from outliving the activity window.
        if (::moreActionsPopupWindow.isInitialized) {
            moreActionsPopupWindow.dismissPopup()
        }
        super.onDestroy()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.options_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more -> {

                // The popup holder is created once, pointing at this activity and the root view as
                // the anchor for later showAtLocation calls.
                if (!::moreActionsPopupWindow.isInitialized) {
                    val parentView: View = binding.root
                    moreActionsPopupWindow = TripleSlots().also { popup ->
                        popup.activity = this
                        popup.parentView = parentView
                    }
                }

                val popup = moreActionsPopupWindow
                val activity = popup.activity as MainActivity
                // The popup view and PopupWindow are built only once and reused. Each of the four
                // rows gets a MenuItemClickListener with its own index, 0 to 3.
                if (popup.popupWindow == null) {
                    val view = LayoutInflater.from(activity).inflate(R.layout.popup_more_actions, null)
                    view.findViewById<LinearLayout>(R.id.rowSettings)!!.setOnClickListener(MenuItemClickListener(popup, 0))
                    view.findViewById<LinearLayout>(R.id.recent)!!.setOnClickListener(MenuItemClickListener(popup, 1))
                    view.findViewById<LinearLayout>(R.id.rowWifiImport)!!.setOnClickListener(MenuItemClickListener(popup, 2))
                    view.findViewById<LinearLayout>(R.id.more)!!.setOnClickListener(MenuItemClickListener(popup, 3))
                    // true makes the popup focusable so it takes touches and Back.
                    popup.popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                }
                val popupWindow = popup.popupWindow as PopupWindow
                // Animation style 0 turns off the popup animation in e-ink mode. Otherwise the
                // custom animation style is used.
                if (AppConfig.getInstance().einkMode) {
                    popupWindow.animationStyle = 0
                } else {
                    popupWindow.animationStyle = R.style.MoreActionsPopupAnimation
                }
                val parentView = popup.parentView as View
                // The first time, offset becomes 5 dp converted to pixels. Both the x and y
                // offsets passed to showAtLocation then hold that value, measured from the top
                // right corner of the root view.
                if (popup.offset == 0) {
                    popup.offset = AppCompatUtils.dpToPx(5.0f, activity)
                }
                val offset = popup.offset
                if (offset == 0) {
                    popup.offset = AppCompatUtils.dpToPx(5.0f, activity)
                }
                popupWindow.showAtLocation(parentView, Gravity.TOP or Gravity.RIGHT, offset, popup.offset)
            }
            // Up navigation: leave the current folder for its parent, load it, and restore the
            // scroll position saved for it.
            android.R.id.home -> {
                // Return to the parent directory and restore its last position
                val model = getViewModel()
                val positions = model.positionStack
                var parentPath = AppCompatUtils.getParentPath(model.currentDirectory)
                AppCompatUtils.logError("#MVVM#returnLastDir", "t:".plus(parentPath))
                // A trailing slash is trimmed, so a parent returned as "/sdcard/Comics/" becomes
                // "/sdcard/Comics". This is needed for the root comparison below to match when the
                // root is stored without the slash.
                if (parentPath[parentPath.length - 1] == '/') {
                    parentPath = parentPath.substring(0, parentPath.length - 1)
                }
                // Positions are taken from the front of positionStack. When the stack is empty,
                // the list scrolls to position 0.
                model.lastPosition = if (positions.isEmpty()) 0 else positions.removeFirst()
                model.currentDirectory = parentPath
                model.loadDirectory(parentPath)
                // Once back at the root, Up is disabled and the subtitle shows the root label
                // instead of a folder name.
                if (model.currentDirectory == model.getRootDirectory()) {
                    supportActionBar?.apply {
                        setDisplayHomeAsUpEnabled(false)
                        setHomeButtonEnabled(false)
                    }
                    supportActionBar?.subtitle = getString(R.string.gallery_settings_activity_root_preference)
                } else { supportActionBar?.subtitle = AppCompatUtils.getFileName(getViewModel().currentDirectory) }
            }

        }
        return true
    }




    /**
     * Only request code 1 is handled. An empty grantResults array, as when the request is
     * interrupted, is treated as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 ->
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.request_permission_allow)
                        , Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.request_permission_offer)
                        , Toast.LENGTH_SHORT).show()
                }
        }
    }

    /**
     * The on icon is shown whenever recentFile is non-empty. Nothing checks that the file still
     * exists.
     */
    fun updateRecentIcon() {
        val icon = binding.recent
        if (getViewModel().recentFile == ""){
            icon.setImageResource(R.drawable.ic_recent_white_off)
        }
        else{
            icon.setImageResource(R.drawable.ic_recent_white_on)
        }
    }

    /**
     * Both tint helpers read themeColors, so they depend on applyTheme having run first.
     */
    fun tintDisabled(view: ImageView) {
        view.setColorFilter(themeColors.disabledIconColor, PorterDuff.Mode.SRC_IN)
    }

    fun tintEnabled(view: ImageView) {
        view.setColorFilter(themeColors.iconColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Used when there is only one page or no reader fragment, so both page buttons look disabled.
     */
    fun resetPageButtonColors() {
        tintDisabled(binding.pageUp)
        tintDisabled(binding.pageDown)
    }

    /**
     * Gives each control bar button the shared press-scale listener. onActivityResult removes
     * these listeners again when e-ink mode is turned on.
     */
    fun attachTouchListeners() {
        binding.quickAction.setOnTouchListener(getButtonScaleListener())
        binding.recent.setOnTouchListener(getButtonScaleListener())
        binding.pageIndicator.setOnTouchListener(getButtonScaleListener())
        binding.pageUp.setOnTouchListener(getButtonScaleListener())
        binding.pageDown.setOnTouchListener(getButtonScaleListener())
    }

    /**
     * The tag is the directory path that showDirectory stored in currentTag. This returns null
     * when no fragment has that tag, and the cast throws if the tagged fragment is not a
     * ComicReaderFragment.
     */
    fun findReaderFragment(): ComicReaderFragment? {
        return supportFragmentManager.findFragmentByTag(getViewModel().currentTag)
                as ComicReaderFragment?
    }


    /**
     * position is 0-based and pageNum is 1-based. With pageStride 12 and position 2, pageNum is 3
     * and firstVisibleIndex is 24, so the list scrolls item 24 to the top. The first page scrolls
     * to item 0 and passes 0 to handlePageNavigation. The last page scrolls to the final item and
     * passes 9. Any other page passes -1. When pageCount is 1, the first-page case matches first.
     */
    override fun onPageSelected(position: Int) {
        val readerFragment = findReaderFragment() ?: return

        val pageNum = position + 1

        // firstVisibleIndex is updated before the preload jobs are refreshed, so the cover loading
        // follows the new page.
        val coverManager = readerFragment.getBookshelfViewModel().getCoverManager()
        coverManager.firstVisibleIndex = readerFragment.pageStride * position
        coverManager.refreshPreloadJobs()

        when (pageNum) {
            1 -> {
                readerFragment.weakRecyclerView.scrollToPosition(0)
                readerFragment.currentPage = 1
                readerFragment.updatePageIndicator()
                (readerFragment.requireActivity() as MainActivity).handlePageNavigation(0)
            }
            readerFragment.pageCount -> {
                with(readerFragment.weakRecyclerView) {
                    scrollToPosition(adapter!!.itemCount - 1)
                }
                readerFragment.currentPage = readerFragment.pageCount
                readerFragment.updatePageIndicator()
                (readerFragment.requireActivity() as MainActivity).handlePageNavigation(9)
            }
            else -> {
                val startIndex = readerFragment.pageStride * position
                val manager = readerFragment.weakRecyclerView.layoutManager as GridLayoutManager
                manager.scrollToPositionWithOffset(startIndex, 0)
                readerFragment.currentPage = pageNum
                readerFragment.updatePageIndicator()
                (readerFragment.requireActivity() as MainActivity).handlePageNavigation(-1)
            }
        }
    }

    /**
     * destination 0 means the first page and 9 means the last page. Any other value reads
     * currentPage from the fragment. A missing fragment counts as a single page, and with a single
     * page both buttons are tinted disabled.
     */
    fun handlePageNavigation(destination: Int) {
        val readerFragment = findReaderFragment()
        val pageNum = readerFragment?.pageCount ?: 1

        if (1 == pageNum) {
            resetPageButtonColors()
            return
        }

        when (destination) {
            0 -> {
                tintDisabled(binding.pageUp)
                tintEnabled(binding.pageDown)
            }
            9 -> {
                tintEnabled(binding.pageUp)
                tintDisabled(binding.pageDown)
            }
            else -> {
                val currentFragment = findReaderFragment() ?: return
                when (currentFragment.currentPage) {
                    1 -> {
                        tintDisabled(binding.pageUp)
                        tintEnabled(binding.pageDown)
                    }
                    currentFragment.pageCount -> {
                        tintEnabled(binding.pageUp)
                        tintDisabled(binding.pageDown)
                    }
                    else -> {
                        tintEnabled(binding.pageUp)
                        tintEnabled(binding.pageDown)
                    }
                }
            }
        }
    }

    /**
     * When useBluetooth is on, volume key presses are consumed here so the system volume does not
     * change. onKeyUp then turns the page.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
            if (AppConfig.getInstance().useBluetooth
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                return true
            }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (AppConfig.getInstance().useBluetooth){
            // Volume up goes to the previous page and volume down to the next. The key is consumed
            // even when no reader fragment exists.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                val readerFragment = findReaderFragment()
                readerFragment?.turnToPrevious()

                return true
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                val readerFragment = findReaderFragment()
                readerFragment?.turnToNext()

                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Loads the directory into the view model and replaces the content with a new fragment tagged
     * by the path. Because the transaction is added to the back stack under the same tag,
     * findReaderFragment can find the fragment by currentTag. commit is asynchronous, so the
     * fragment is not attached when this returns.
     */
    fun showDirectory(
        directoryPath: String,
        columnNum: Int,
    ) {
        getViewModel().currentDirectory = directoryPath
        getViewModel().loadDirectory(getViewModel().currentDirectory)
        val transaction = supportFragmentManager.beginTransaction()
        getViewModel().currentTag = directoryPath
        val fragment = ComicReaderFragment()
        val args = Bundle()
        // These argument keys must match the keys the fragment reads. The path and column count
        // travel only through this bundle.
        args.putString("com.selretia.renvovio.fragment.ARG_DIRECTORY_PATH", directoryPath)
        args.putInt("com.selretia.renvovio.fragment.ARG_COLUMN_NUM", columnNum)
        fragment.arguments = args
        transaction.replace(R.id.content, fragment, getViewModel().currentTag)
        transaction.addToBackStack(getViewModel().currentTag)
        transaction.commit()
    }


    /**
     * Starts PickFolderActivity with the external storage root in the "URI" extra, using request
     * code 34, which onActivityResult handles by calling pickFolder.
     */
    companion object {
        @JvmStatic
        fun startFolderPicker(caller: MainActivity,
            activity: MainActivity) {
            val intent = Intent(activity, PickFolderActivity::class.java).apply {
                putExtra(
                    "URI",
                    Environment.getExternalStorageDirectory().toString()
                )
            }
            activity.startActivityForResult(intent, 34)
        }
    }

    /**
     * Each request code is acted on only for RESULT_OK. Code 37 reapplies cover loader settings
     * and touch listeners, then imports any returned folder. Code 34 imports a picked folder. Code
     * 52 refreshes one list item. Code 64 reloads the current directory. All other codes and
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppCompatUtils.logError("onActivityResult","resultCode:$resultCode requestCode:$requestCode")
        when (requestCode) {
            37 -> {
                when (resultCode) {
                    android.app.Activity.RESULT_OK -> {
                        val readerFragment = findReaderFragment()
                        // The cover loader picks up changed settings before its preload jobs
                        // restart.
                        readerFragment?.getBookshelfViewModel()?.getCoverManager()?.apply { updateCoverLoaderSettings(); refreshPreloadJobs() }
                        if (!AppConfig.getInstance().einkMode) {
                            attachTouchListeners()
                            binding.content.setBackgroundColor(getColor(R.color.Black))
                        }
                        else
                        {
                            // With e-ink mode turned on, the press-scale listeners are removed
                            // from all five buttons and the content background turns dim gray.
                            binding.quickAction.setOnTouchListener(null)
                            binding.recent.setOnTouchListener(null)
                            binding.pageIndicator.setOnTouchListener(null)
                            binding.pageUp.setOnTouchListener(null)
                            binding.pageDown.setOnTouchListener(null)
                            binding.content.setBackgroundColor(getColor(R.color.dimgray))
                        }
                        if (data != null) {
                            // pickedFolder runs on the main dispatcher after this callback
                            // returns.
                            val scope = CoroutineScope(Job())
                            scope.launch(Dispatchers.Main
                                , block = { data.pickedFolder(this@MainActivity) })
                        }
                    }
                }
            }
            34 -> {
                when (resultCode) {
                    android.app.Activity.RESULT_OK -> {
                        CoroutineScope(Job())
                            .launch(Dispatchers.Main, block = { pickFolder(
                                data, this@MainActivity, this@MainActivity) })
                    }
                }
            }
            52 -> {
                when (resultCode) {
                    android.app.Activity.RESULT_OK -> {
                        // A "Pos" extra other than -1 refreshes that adapter position directly.
                        // Without it, the item is found by matching its path to the "FilePath"
                        // extra.
                        val pos = data?.getIntExtra("Pos", -1)
                        if (null != pos && -1 != pos) {
                            val readerFragment = findReaderFragment()
                            readerFragment?.let { it ->
                                it.adapter.notifyItemChanged(pos)
                            }
                        }
                        else{
                            val path = data?.getStringExtra("FilePath")
                            val readerFragment = findReaderFragment()
                            readerFragment?.let {
                                val filePath = path.toString()
                                val adapter: FileListAdapter = it.adapter
                                val files = adapter.files
                                for (i in 0 until files.size) {
                                    if (files[i].path == filePath) {
                                        adapter.notifyItemChanged(i)
                                        // Only the first item whose path matches is refreshed, and
                                        // returning here ends onActivityResult at that point.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
            64 -> {
                when (resultCode) {
                    android.app.Activity.RESULT_OK -> {
                        // Rescans the current directory so files added or removed by the finished
                        // activity appear.
                        getViewModel().loadDirectory(getViewModel().currentDirectory)
                    }
                }
            }
        }
    }

}
