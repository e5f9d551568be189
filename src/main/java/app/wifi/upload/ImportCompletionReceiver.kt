/*
 * Passes the Wi-Fi import service's broadcasts to the activity given at construction. Each import
 * action shows its own message string through showBroadcastMessage, and the finish action closes
 * the screen. The context that onReceive gets is not used, because all work goes to the stored
 * activity.
 */
package app.wifi.upload

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.WiFiImportActivity

/**
 * Shows the upload broadcasts of [com.selretia.renvovio.service.WiFiImportService] on the Wi-Fi
 * screen, and closes it on BROADCAST_FINISH. A completed upload makes the screen return RESULT_OK,
 * so the bookshelf reloads its folder.
 */
class ImportCompletionReceiver(private val activity: WiFiImportActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // Any action other than these four is ignored.
        when (intent.action) {
            "com.selretia.inkcomicpro.BROADCAST_IMPORT_BEGIN" ->
                WiFiImportActivity.showBroadcastMessage(activity, intent, R.string.wifi_import_begin)

            "com.selretia.inkcomicpro.BROADCAST_IMPORT_COMPLETED" -> {
                WiFiImportActivity.showBroadcastMessage(activity, intent, R.string.wifi_import_completed)
                // RESULT_OK is set only here. Begin and error messages leave the result unchanged,
                // so one completed upload is enough for the screen to return OK even if a later
                // upload fails.
                activity.setResult(Activity.RESULT_OK)
            }

            "com.selretia.inkcomicpro.BROADCAST_IMPORT_ERROR" ->
                WiFiImportActivity.showBroadcastMessage(activity, intent, R.string.wifi_import_error)

            "com.selretia.inkcomicpro.BROADCAST_FINISH" -> activity.finish()
        }
    }
}
