/*
 * Serves one route of the Wi-Fi import HTTP server, chosen by kind: kind 0 passes the request to
 * WiFiImportService.handleRequest, and any other kind receives a multipart upload. For an upload,
 * a new holder from the service is shared by the per-part callback and the end-of-request
 * callback.
 */
package app.wifi.upload

import com.selretia.renvovio.service.WiFiImportService
import com.koushikdutta.async.http.body.AsyncHttpRequestBody
import com.koushikdutta.async.http.body.MultipartFormDataBody
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback

class WiFiUploadHandler(
    private val service: WiFiImportService,
    private val kind: Int
) : HttpServerRequestCallback {

    // kind 0 serves a plain request; any other kind receives a multipart upload
    override fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        when (kind) {
            0 -> WiFiImportService.handleRequest(service, request, response)
            else -> {
                // A request whose body is not multipart makes this cast throw ClassCastException.
                val body = request.getBody<AsyncHttpRequestBody<*>>() as MultipartFormDataBody
                // One holder per request, passed to both callbacks below.
                val uploadHolder = WiFiImportService.newUploadHolder(service)
                body.setMultipartCallback(ImportDependencies(body, uploadHolder, service, response))
                val endCallback = ImportUploadHandler(service, uploadHolder, response)
                request.setEndCallback(endCallback)
                return
            }
        }
    }
}
