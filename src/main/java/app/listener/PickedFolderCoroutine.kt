package app.listener

import android.content.Intent
import android.view.View
import config.AppConfig
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles a picked-folder result. When the intent carries a folder, works on the
 * IO dispatcher, then resets the listing state and the action bar.
 */
suspend fun Intent.pickedFolder(hostActivity: MainActivity) {
    // Returns with nothing changed only when the extra is absent. An empty string still proceeds.
    val picked = getStringExtra("PICKED_FOLDER") ?: return
    // The picked folder becomes the root, as in pickFolder.
    AppConfig.getInstance().pickedFolder = picked
    if (AppConfig.getInstance().detectRemovable()) {
        AppConfig.getInstance().attach(hostActivity)
    }
    AppConfig.save()
    withContext(Dispatchers.IO) { hostActivity.reloadCache() }
    val currentPath = hostActivity.getViewModel().getRootDirectory()
    // The position stack and last position are reset before loading, so the new directory is listed fresh.
    hostActivity.getViewModel().apply {
        this.positionStack.clear()
        lastPosition = 0
        loadDirectory(currentPath)
        currentDirectory = currentPath
    }
    // An empty shelf has no grid yet: show it in place of the import button.
    if (hostActivity.findReaderFragment() == null) {
        hostActivity.binding.content.visibility = View.VISIBLE
        hostActivity.emptyStateBinding?.root?.visibility = View.GONE
        hostActivity.showDirectory(currentPath, hostActivity.getViewModel().getColumnCount())
    }
    hostActivity.supportActionBar?.let { bar ->
        bar.setDisplayHomeAsUpEnabled(false)
        bar.setHomeButtonEnabled(false)
    }
    hostActivity.supportActionBar?.subtitle =
        hostActivity.getString(R.string.label_no_selection)
    // Cleared after the title and home button are reset.
    hostActivity.getViewModel().recentFile = ""
    hostActivity.updateRecentIcon()
}
