package app.wifi.upload;

import K1.Intrinsics;

import S1.a_2;

import android.util.Log;

import app.reader.image.FileUploadHolder;
import app.util.AppCompatUtils;

import com.selretia.renvovio.service.WiFiImportService;

import java.net.URLDecoder;

import p1.m_2;
import p1.o_2;

public final class ImportUploadHandler implements q1.b_2, q1.c_2 {
    public final FileUploadHolder importCache;
    public final WiFiImportService service;
    public final v1.b_2 uploadHolder;

    
    /**
     * Both constructors take the same three values in a different order and fill the same fields.
     */
    public ImportUploadHandler(FileUploadHolder fileUploadHolder, WiFiImportService importService, v1.b_2 httpResponse) {
        super();
        this.importCache = fileUploadHolder;
        this.service = importService;
        this.uploadHolder = httpResponse;
    }

    public ImportUploadHandler(WiFiImportService importService, FileUploadHolder fileUploadHolder, v1.b_2 httpResponse) {
        super();
        this.service = importService;
        this.importCache = fileUploadHolder;
        this.uploadHolder = httpResponse;
    }

    // Receives the URL-encoded file name and starts the import.
    @Override
    public void f(o_2 call, m_2 request) {
        Intrinsics.e(request, "bb");
        try {
            byte[] allBytes = request.f();
            Intrinsics.d(allBytes, "getAllByteArray(...)");
            String fileName = new String(allBytes, a_2.a);
            // The body is URL-decoded, so '+' becomes a space and %xx escapes are expanded before
            // the name is checked.
            fileName = URLDecoder.decode(fileName, "UTF-8");
            Intrinsics.b(fileName);
            // The check runs after decoding, so encoded separators are rejected too. Names
            // containing '/', '\\' or NUL, and the entries "." and "..", never reach beginImport.
            if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                    || fileName.indexOf('\0') >= 0
                    || fileName.equals(".") || fileName.equals("..")) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
            this.importCache.beginImport(fileName);
            int state = WiFiImportService.serviceState;
            String gen = "WifiImportService";
            AppCompatUtils.logError(gen, "notifyImportBegin");
            this.service.sendImportBroadcast("com.example.inkcomicpro.BROADCAST_IMPORT_BEGIN", fileName);
        } catch (IllegalArgumentException e) {
            Log.e("WifiImportService", String.valueOf(e.getMessage()));
            this.uploadHolder.n = 512;
            this.uploadHolder.b();
        } catch (Exception e2) {
            Log.e("WifiImportService", Log.getStackTraceString(e2));
            this.uploadHolder.n = 500;
            this.uploadHolder.b();
        }
        // Runs on every path, including after either error.
        request.m();
    }

    @Override
    public void a(Exception error) {
        int state = WiFiImportService.serviceState;
        z1.c_2 result = this.importCache.finishImport();
        boolean success = (Boolean) result.f;
        String fileName = (String) result.g;
        if (success) {
            this.service.sendImportBroadcast("com.example.inkcomicpro.BROADCAST_IMPORT_COMPLETED", fileName);
        } else {
            this.service.sendImportBroadcast("com.example.inkcomicpro.BROADCAST_IMPORT_ERROR", fileName);
        }
        this.uploadHolder.b();
        String msg = "fileUploadHolder.reset()";
        String tag = "WifiImportService";
        AppCompatUtils.logError(tag, msg);
    }
}
