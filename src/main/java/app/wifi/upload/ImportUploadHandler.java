package app.wifi.upload;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import android.util.Log;

import app.reader.image.FileUploadHolder;
import app.util.AppCompatUtils;

import com.selretia.renvovio.service.WiFiImportService;

import java.net.URLDecoder;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import kotlin.Pair;

public final class ImportUploadHandler implements CompletedCallback, DataCallback {
    public final FileUploadHolder importCache;
    public final WiFiImportService service;
    public final AsyncHttpServerResponse uploadHolder;

    
    /**
     * Both constructors take the same three values in a different order and fill the same fields.
     */
    public ImportUploadHandler(FileUploadHolder fileUploadHolder, WiFiImportService importService, AsyncHttpServerResponse httpResponse) {
        super();
        this.importCache = fileUploadHolder;
        this.service = importService;
        this.uploadHolder = httpResponse;
    }

    public ImportUploadHandler(WiFiImportService importService, FileUploadHolder fileUploadHolder, AsyncHttpServerResponse httpResponse) {
        super();
        this.service = importService;
        this.importCache = fileUploadHolder;
        this.uploadHolder = httpResponse;
    }

    // Receives the URL-encoded file name and starts the import.
    @Override
    public void onDataAvailable(DataEmitter call, ByteBufferList request) {
        Intrinsics.checkNotNullParameter(request, "bb");
        try {
            byte[] allBytes = request.getAllByteArray();
            Intrinsics.checkNotNullExpressionValue(allBytes, "getAllByteArray(...)");
            String fileName = new String(allBytes, Charsets.UTF_8);
            // The body is URL-decoded, so '+' becomes a space and %xx escapes are expanded before
            // the name is checked.
            fileName = URLDecoder.decode(fileName, "UTF-8");
            Intrinsics.checkNotNull(fileName);
            // The check runs after decoding, so encoded separators are rejected too. Names
            // containing '/', '\\' or NUL, and the entries "." and "..", never reach beginImport.
            if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                    || fileName.indexOf('\0') >= 0
                    || fileName.equals(".") || fileName.equals("..")) {
                // Kept so the error broadcast names the refused file.
                this.importCache.fileName = fileName;
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
            this.importCache.beginImport(fileName);
            int state = WiFiImportService.serviceState;
            String gen = "WifiImportService";
            AppCompatUtils.logError(gen, "notifyImportBegin");
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_BEGIN", fileName);
        } catch (IllegalArgumentException e) {
            Log.e("WifiImportService", String.valueOf(e.getMessage()));
            this.uploadHolder.code(512);
            this.uploadHolder.end();
        } catch (Exception e2) {
            Log.e("WifiImportService", Log.getStackTraceString(e2));
            this.uploadHolder.code(500);
            this.uploadHolder.end();
        }
        // Runs on every path, including after either error.
        request.recycle();
    }

    @Override
    public void onCompleted(Exception error) {
        int state = WiFiImportService.serviceState;
        Pair<Boolean, String> result = this.importCache.finishImport();
        boolean success = (Boolean) result.getFirst();
        String fileName = (String) result.getSecond();
        if (success) {
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_COMPLETED", fileName);
        } else {
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_ERROR", fileName);
        }
        this.uploadHolder.end();
        String msg = "fileUploadHolder.reset()";
        String tag = "WifiImportService";
        AppCompatUtils.logError(tag, msg);
    }
}
