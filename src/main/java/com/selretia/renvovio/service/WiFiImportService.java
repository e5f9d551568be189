/*
 * Keeps the import folder, an AsyncServer and AsyncHttpServer pair, and the current upload holder.
 * Clients get this instance through the binder returned by onBind, then call the static helpers
 * with the service as the first argument. The asset helpers read the upload page and its static
 * files fully into memory and send them with a content type chosen from the file extension.
 * sendImportBroadcast reports upload progress as broadcasts that carry the file name.
 */
package com.selretia.renvovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.reader.image.FileUploadHolder;
import app.wifi.upload.ImportServiceBinder;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Bound service that owns the Wi-Fi import HTTP server. WiFiImportActivity binds it, hands over the
 * import folder and adds the routes; the upload page and its static files come from the assets.
 */
public final class WiFiImportService extends Service {
    /** User-agent parts that mark a mobile browser. */
    public final List<String> mobileUserAgents = Arrays.asList("Android", "iPhone", "iPad", "iPod", "Mobile");

    /**
     * Empty until the client sets it. newUploadHolder copies the value held at that moment, so the
     * folder must be set before uploads begin.
     */
    public String importDir = "";
    public final AsyncServer asyncServer = new AsyncServer();
    public final AsyncHttpServer httpServer = new AsyncHttpServer();
    /** The current upload; set before the first one so back-press checks always find a holder. */
    private FileUploadHolder uploadHolder = new FileUploadHolder("");
    private final ImportServiceBinder binder = new ImportServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public static FileUploadHolder getUploadHolder(WiFiImportService service) {
        return service.uploadHolder;
    }

    /** Starts the state of a new upload into the import folder and keeps it as the current one. */
    public static FileUploadHolder newUploadHolder(WiFiImportService service) {
        // Each upload gets a fresh holder that replaces the previous one, so getUploadHolder
        // afterwards returns the new holder.
        FileUploadHolder holder = new FileUploadHolder(service.importDir);
        service.uploadHolder = holder;
        return holder;
    }

    /** The upload page: lang 1 is the Chinese page, any other value the English one. */
    public static String getUploadPage(WiFiImportService service, int lang) throws IOException {
        // Both pages are decoded as UTF-8. A missing asset reaches the caller as an IOException.
        return new String(readAsset(service, lang == 1 ? "index_zh.html" : "index.html"), StandardCharsets.UTF_8);
    }

    /** Serves a static file of the upload page (under /css, /pic or /scripts) from the assets. */
    public static void handleRequest(WiFiImportService service, AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        // Dropping the leading slash turns the request path into an asset-relative path, for
        // example /css/main.css becomes css/main.css.
        String path = request.getPath().substring(1);
        try {
            byte[] bytes = readAsset(service, path);
            response.send(contentType(path), bytes);
        } catch (IOException e) {
            Log.e("WifiImportService", "not found: " + path);
            response.code(404);
            response.end();
        }
    }

    /**
     * Only the suffix is checked, and case matters. For example, style.CSS falls through to
     * application/octet-stream.
     */
    private static String contentType(String path) {
        if (path.endsWith(".css")) return "text/css";
        if (path.endsWith(".js")) return "application/javascript";
        if (path.endsWith(".svg")) return "image/svg+xml";
        if (path.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static byte[] readAsset(WiFiImportService service, String path) throws IOException {
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = service.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The stream is read in 8192-byte chunks until read returns -1 at the end of the
            // stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Tells WiFiImportActivity about an upload; the intent stays inside this app. */
    public final void sendImportBroadcast(String action, String fileName) {
        Intent intent = new Intent(action);
        // A null fileName is stored as a null extra under this key.
        intent.putExtra("BROADCAST_FILENAME", fileName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
