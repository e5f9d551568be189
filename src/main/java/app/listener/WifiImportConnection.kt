package app.listener

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.font.ComponentBridge
import app.server.ServerStartTask
import app.task.Completer
import app.util.AppCompatUtils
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
        val binder = service as WiFiImportService.ImportBinder
        activity.importBinder = binder
        val importDir = activity.importDir
        val importService = binder.service
        // Set before any route is added or the server is started.
        importService.importDir = importDir
        val router = importService.router
        AppCompatUtils.logD("WifiImportService", "startService")
        // Static asset paths use argument 0. The upload POST route below uses argument 1.
        router.addRoute("GET", "/css/.*", WiFiUploadHandler(importService, 0))
        router.addRoute("GET", "/pic/.*", WiFiUploadHandler(importService, 0))
        router.addRoute("GET", "/scripts/.*", WiFiUploadHandler(importService, 0))
        // Matches the root path.
        router.addRoute("GET", "/", ComponentBridge(1, importService))
        router.addRoute("POST", "/upload_files", WiFiUploadHandler(importService, 1))
        val scheduler = importService.scheduler
        val server = router.server
        val completer = Completer()
        // The start is queued on the scheduler instead of running in this callback, which Android
        // calls on the main thread.
        scheduler.submit(ServerStartTask(scheduler, server, completer))
    }

    /** Nothing to release. */
    override fun onServiceDisconnected(name: ComponentName?) {}
}
