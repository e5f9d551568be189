package app.wifi.upload;

import app.reader.image.FileUploadHolder;

import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.selretia.renvovio.service.WiFiImportService;

public final class ImportDependencies implements MultipartFormDataBody.MultipartCallback {
    public final MultipartFormDataBody fileRepository;
    public final FileUploadHolder importCache;
    public final WiFiImportService service;
    public final AsyncHttpServerResponse notifier;


/**
 * Holds the collaborators the upload handlers share. All fields are final and assigned only here.
 */
public ImportDependencies(MultipartFormDataBody fileRepository, FileUploadHolder importCache, WiFiImportService service, AsyncHttpServerResponse notifier) {
    this.fileRepository = fileRepository;
    this.importCache = importCache;
    this.service = service;
    this.notifier = notifier;
}

    /**
     * Picks the data handler for each part of the upload page's form, which sends them in this
     * order: the URL-encoded file name, the decimal total size, then the file itself.
     */
    @Override
    public void onPart(Part part) {
        if ("fileName".equals(part.getName())) {
            this.fileRepository.setDataCallback(new ImportUploadHandler(this.importCache, this.service, this.notifier));
        } else if ("fileSize".equals(part.getName())) {
            this.fileRepository.setDataCallback(new UploadChunkHandler(this.importCache, 1));
        } else if (part.isFile()) {
            this.fileRepository.setDataCallback(new UploadChunkHandler(this.importCache, 0));
        }
    }
}
