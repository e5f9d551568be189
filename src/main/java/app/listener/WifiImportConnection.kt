package app.listener

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.font.ComponentBridge
import app.util.AppCompatUtils
import app.wifi.upload.ImportServiceBinder
import app.wifi.upload.WiFiUploadHandler
import com.selretia.renvovio.activity.WiFiImportActivity
import com.selretia.renvovio.service.WiFiImportService

/**
 * On connection hands the import folder to [WiFiImportService], registers the
 * upload server routes and starts the server.
 */
class WifiImportConnection(private val activity: WiFiImportActivity) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The binder must come from WiFiImportService. Any other type throws ClassCastException.
        val binder = service as ImportServiceBinder
        activity.importBinder = binder
        val importDir = activity.importDir
        val importService = binder.service
        // Set before any route is added or the server is started.
        importService.importDir = importDir
        val router = importService.httpServer
        AppCompatUtils.logError("WifiImportService", "startService")
        // Static asset paths use argument 0. The upload POST route below uses argument 1.
        router.get("/css/.*", WiFiUploadHandler(importService, 0))
        router.get("/pic/.*", WiFiUploadHandler(importService, 0))
        router.get("/scripts/.*", WiFiUploadHandler(importService, 0))
        // Matches the root path.
        router.get("/", ComponentBridge(1, importService))
        router.post("/upload_files", WiFiUploadHandler(importService, 1))
        val scheduler = importService.asyncServer
        // The listen runs on the scheduler's thread, not in this callback, which Android calls on
        // the main thread. The port is the one the screen shows.
        router.listen(scheduler, 7777)
    }

    /** Nothing to release. */
    override fun onServiceDisconnected(name: ComponentName?) {}
}
