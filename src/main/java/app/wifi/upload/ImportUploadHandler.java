/*
 * Handles the file-name part of a Wi-Fi upload and the completion callback. onDataAvailable
 * decodes and checks the name, then either starts the import on the shared FileUploadHolder and
 * broadcasts the start, or ends the response with an error code. onCompleted asks the holder to
 * finish the import and broadcasts success or failure from its result. Both constructors store the
 * same three references, differing only in parameter order.
 */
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
    public final FileUploadHolder fileUploadHolder;
    public final WiFiImportService service;
    public final AsyncHttpServerResponse response;

    
    public ImportUploadHandler(FileUploadHolder fileUploadHolder, WiFiImportService importService, AsyncHttpServerResponse httpResponse) {
        super();
        this.fileUploadHolder = fileUploadHolder;
        this.service = importService;
        this.response = httpResponse;
    }

    public ImportUploadHandler(WiFiImportService importService, FileUploadHolder fileUploadHolder, AsyncHttpServerResponse httpResponse) {
        super();
        this.service = importService;
        this.fileUploadHolder = fileUploadHolder;
        this.response = httpResponse;
    }

    // Receives the URL-encoded file name and starts the import.
    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        Intrinsics.checkNotNullParameter(bb, "bb");
        try {
            byte[] allBytes = bb.getAllByteArray();
            Intrinsics.checkNotNullExpressionValue(allBytes, "getAllByteArray(...)");
            String fileName = new String(allBytes, Charsets.UTF_8);
            // Decoding comes before the checks, so an escaped separator such as "%2F" is caught as
            // "/". A malformed escape like "%zz" throws IllegalArgumentException here and also
            // gets 512, without fileName being stored.
            fileName = URLDecoder.decode(fileName, "UTF-8");
            Intrinsics.checkNotNull(fileName);
            if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                    || fileName.indexOf('\0') >= 0
                    || fileName.equals(".") || fileName.equals("..")) {
                // Kept so the error broadcast names the refused file.
                this.fileUploadHolder.fileName = fileName;
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
            this.fileUploadHolder.beginImport(fileName);
            AppCompatUtils.logError("WifiImportService", "notifyImportBegin");
            // The begin broadcast carries the decoded name, for example "my book.zip" for
            // "my%20book.zip".
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_BEGIN", fileName);
        } catch (IllegalArgumentException e) {
            Log.e("WifiImportService", String.valueOf(e.getMessage()));
            // 512 marks a rejected or undecodable name, and 500 marks any other failure.
            this.response.code(512);
            this.response.end();
        } catch (Exception e) {
            Log.e("WifiImportService", Log.getStackTraceString(e));
            this.response.code(500);
            this.response.end();
        }
        // Runs on every path, since both catch blocks complete normally.
        bb.recycle();
    }

    @Override
    public void onCompleted(Exception error) {
        // The outcome comes only from the holder's first value, and the error argument is not
        // consulted.
        Pair<Boolean, String> result = this.fileUploadHolder.finishImport();
        boolean success = result.getFirst();
        String fileName = result.getSecond();
        if (success) {
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_COMPLETED", fileName);
        } else {
            this.service.sendImportBroadcast("com.selretia.inkcomicpro.BROADCAST_IMPORT_ERROR", fileName);
        }
        // The response is ended after the broadcast, whichever branch ran.
        this.response.end();
        AppCompatUtils.logError("WifiImportService", "fileUploadHolder.reset()");
    }
}
