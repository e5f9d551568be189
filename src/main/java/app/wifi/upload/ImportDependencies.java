package app.wifi.upload;

import app.reader.image.FileUploadHolder;

import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.selretia.renvovio.service.WiFiImportService;

public final class ImportDependencies implements MultipartFormDataBody.MultipartCallback {
    public final MultipartFormDataBody body;
    public final FileUploadHolder fileUploadHolder;
    public final WiFiImportService service;
    public final AsyncHttpServerResponse response;


/**
 * Holds the collaborators the upload handlers share. All fields are final and assigned only here.
 */
public ImportDependencies(MultipartFormDataBody body, FileUploadHolder fileUploadHolder, WiFiImportService service, AsyncHttpServerResponse response) {
    this.body = body;
    this.fileUploadHolder = fileUploadHolder;
    this.service = service;
    this.response = response;
}

    /**
     * Picks the data handler for each part of the upload page's form, which sends them in this
     * order: the URL-encoded file name, the decimal total size, then the file itself.
     */
    @Override
    public void onPart(Part part) {
        if ("fileName".equals(part.getName())) {
            this.body.setDataCallback(new ImportUploadHandler(this.fileUploadHolder, this.service, this.response));
        } else if ("fileSize".equals(part.getName())) {
            this.body.setDataCallback(new UploadChunkHandler(this.fileUploadHolder, 1));
        } else if (part.isFile()) {
            this.body.setDataCallback(new UploadChunkHandler(this.fileUploadHolder, 0));
        }
    }
}
