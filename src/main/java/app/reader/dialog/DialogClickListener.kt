package app.reader.dialog

import android.content.DialogInterface
import android.content.Intent
import app.pic.PicPageHandler
import app.pic.PicScrollController
import app.ui.dialog.OrientationDialog
import app.ui.dialog.ReadModeDialog
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.PicActivity
import com.selretia.renvovio.activity.WiFiImportActivity

/**
 * kind picks the action: 0 stops the Wi-Fi import, 1 applies the checked page mode, and any other
 * value applies the view orientation (rotation lock, then vertical scroll or pages). target must
 * be the matching activity or dialog, or the cast throws.
 */
class DialogClickListener(
    private val kind: Int,
    private val target: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 /* stop import */ -> {
                val activity = target as WiFiImportActivity
                // stop the binder, tell the app to finish, then stop the service
                val binder = activity.importBinder
                // With no binder there is nothing to stop, so the click does nothing.
                if (binder != null) {
                    binder.stopService()
                    val intent = Intent("com.selretia.inkcomicpro.BROADCAST_FINISH")
                    val svc = binder.service
                    // setPackage limits the finish broadcast to receivers in the service's own
                    // package.
                    intent.setPackage(svc.packageName)
                    svc.sendBroadcast(intent)
                    svc.stopSelf()
                }
            }

            1 /* page-mode */ -> {
                val dialog = target as ReadModeDialog
                val listener = dialog.listener
                val group = dialog.radioGroup
                // Maps the checked button to modes 0 to 3. Any other id, including -1 when nothing
                // is checked, throws.
                val mode = when (group.checkedRadioButtonId) {
                    R.id.chunk_FullScroll -> 0
                    R.id.chunk_OneScroll -> 1
                    R.id.chunk_TwoScroll -> 2
                    R.id.chunk_ThreeScroll -> 3
                    else -> throw IllegalArgumentException(
                        "getCheckedPageMode radioGroup.checkedRadioButtonId:${group.checkedRadioButtonId}",
                    )
                }
                val activity = listener as PicActivity
                // Choosing the mode already in use does nothing. Otherwise the controller switches
                // mode, the setting is saved, and the current page is loaded again in the new mode.
                if (activity.viewModel.options.pageMode != mode) {
                    activity.pageController.updatePageModeIcon(mode)
                    val viewModel = activity.viewModel
                    val prefs = activity.prefs
                    val settings = viewModel.options
                    if (mode != settings.pageMode) {
                        settings.pageMode = mode
                        val editor = prefs.edit()
                        editor.putInt(activity.getString(R.string.pref_key_page_mode), settings.pageMode)
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply()
                    }
                    (activity.pageController as PicPageHandler).reloadCurrentPage()
                }
            }

            else /* page fit */ -> {
                val dialog = target as OrientationDialog
                val listener = dialog.listener
                val autoRotate = when (dialog.rotationGroup.checkedRadioButtonId) {
                    R.id.enablerotate -> true
                    R.id.disablerotate -> false
                    else -> throw IllegalArgumentException(
                        "getCheckedOrientation radioGroup.checkedRadioButtonId:${dialog.rotationGroup.checkedRadioButtonId}",
                    )
                }
                val rotateActivity = listener as PicActivity
                // A changed rotation choice is saved and applied at once.
                if (autoRotate != rotateActivity.viewModel.options.autoRotate) {
                    rotateActivity.viewModel.options.autoRotate = autoRotate
                    rotateActivity.prefs.edit().putBoolean(rotateActivity.getString(R.string.pref_key_auto_rotate), autoRotate).apply()
                    rotateActivity.applyOrientationLock()
                }
                val group = dialog.adaptationGroup
                val scrollMode = when (group.checkedRadioButtonId) {
                    R.id.page_height_adaptation -> true
                    R.id.page_original_adaptation -> false
                    else -> throw IllegalArgumentException(
                        "getCheckedPageMode radioGroup.checkedRadioButtonId:${group.checkedRadioButtonId}",
                    )
                }
                val activity = listener as PicActivity
                val viewModel = activity.viewModel
                val prefs = activity.prefs
                val settings = viewModel.options
                // A page-fit change rebuilds the page controller instead of refreshing it, after
                // hiding the menus. Picking the current fit does nothing.
                if (scrollMode != settings.scrollMode) {
                    settings.scrollMode = scrollMode
                    val editor = prefs.edit()
                    editor.putBoolean(activity.getString(R.string.pref_key_scroll_mode), settings.scrollMode)
                    editor.apply()
                    // PicObserver kind 1 hides the menus when the controls flag turns false.
                    activity.viewModel.controlsVisibleView.value = false
                    activity.viewModel.setLoading(true)
                    // replace the page controller and set the new one up
                    activity.pageController.clearPageQueue()
                    activity.initPageController()
                    val controller = activity.pageController
                    // Keep this order: initPageQueue runs last, after tap zones, adapter, listeners
                    // and controls are set up on the new controller.
                    controller.updateTapZones()
                    controller.observePages()
                    controller.setupControlListeners()
                    controller.updateControls()
                    controller.initPageQueue()
                    // only checks that the view model is initialized
                    if (activity.pageController is PicScrollController) activity.viewModel
                }
            }
        }
    }
}
