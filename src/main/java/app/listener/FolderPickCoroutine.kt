package app.listener

import android.content.Intent
import android.view.View
import config.AppConfig
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies the folder returned by the picker, reloads on the IO dispatcher,
 * shows the listing and stores the current path in the preferences.
 */
suspend fun pickFolder(
    data: Intent?,
    activity: MainActivity,
    main: MainActivity
) {
    // A missing intent or extra is stored as the text "null"
    val selectedPath = data?.getStringExtra("PICKED_FOLDER").toString()
    activity.getViewModel()
    // Stored even when the extra is missing, in which case the value is the text "null".
    AppConfig.getInstance().pickedFolder = selectedPath
    if (AppConfig.getInstance().detectRemovable()) {
        AppConfig.getInstance().attach(main)
    }
    // Saved whether or not the folder is valid.
    AppConfig.save()
    activity.binding.content.visibility = View.VISIBLE
    activity.emptyStateBinding?.root?.visibility = View.GONE

    // The reload runs off the main thread. The listing below is shown only after it finishes.
    withContext(Dispatchers.IO) { activity.reloadCache() }

    activity.showDirectory(activity.getViewModel().getRootDirectory(), activity.getViewModel().getColumnCount())

    // Written only after the listing is shown, so a cancelled reload never updates this
    // preference.
    activity.prefs.edit()
        .putString(activity.getString(R.string.key_preview_confirmation), activity.getViewModel().getRootDirectory())
        .apply()
}
