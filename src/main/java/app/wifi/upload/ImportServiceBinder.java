package app.wifi.upload;

import android.os.Binder;

import app.reader.image.FileUploadHolder;
import app.util.AppCompatUtils;

import com.selretia.renvovio.service.WiFiImportService;

public final class ImportServiceBinder
        extends Binder {
    public final WiFiImportService service;


    public ImportServiceBinder(WiFiImportService service) {
        super();
        this.service = service;
    }

    public final void stopService() {
        AppCompatUtils.logError("WifiImportService", "stopService");
        FileUploadHolder uploadHolder = WiFiImportService.getUploadHolder(this.service);
        // Clearing uploading first under the lock makes chunk handlers stop writing before
        // finishImport runs.
        synchronized (uploadHolder) {
            uploadHolder.uploading = false;
        }
        uploadHolder.finishImport();
        // Closes the listening sockets, then shuts the server thread down and waits for it
        // unless already on that thread.
        this.service.httpServer.stop();
        this.service.asyncServer.stop();
    }
}
