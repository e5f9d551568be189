package app.wifi.upload;

import app.reader.image.FileUploadHolder;

import com.selretia.renvovio.service.WiFiImportService;

public final class ImportDependencies {
    public final t1.b_2 fileRepository;
    public final FileUploadHolder importCache;
    public final WiFiImportService service;
    public final v1.b_2 notifier;


/**
 * Holds the collaborators the upload handlers share. All fields are final and assigned only here.
 */
public ImportDependencies(t1.b_2 fileRepository, FileUploadHolder importCache, WiFiImportService service, v1.b_2 notifier) {
    this.fileRepository = fileRepository;
    this.importCache = importCache;
    this.service = service;
    this.notifier = notifier;
}
}
