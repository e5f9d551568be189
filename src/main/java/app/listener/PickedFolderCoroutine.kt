package app.listener

import android.content.Intent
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
    getStringExtra("PICKED_FOLDER") ?: return
    withContext(Dispatchers.IO) { hostActivity.loadCovers() }
    val currentPath = hostActivity.viewModel.getCurrentAccount()
    // The items and sort order are reset before loading, so the new directory is listed fresh.
    hostActivity.viewModel.apply {
        this.sortedItems.clear()
        sortOrder = 0
        loadDirectory(currentPath)
        searchKeyword = currentPath
    }
    hostActivity.actionBar()?.let { bar ->
        bar.setDisplayHomeAsUp(false)
        bar.setDisplayShowTitle(false)
    }
    hostActivity.actionBar()?.navigationTitleText =
        hostActivity.getString(R.string.label_no_selection)
    // Cleared after the title and home button are reset.
    hostActivity.viewModel.directoryPath = ""
    hostActivity.updateRecentIcon()
}
