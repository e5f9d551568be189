/*
 * Receives the raw bytes of one upload form part into the shared FileUploadHolder, with mode
 * picking the job. Mode 0 appends file bytes to the holder's output stream and counts them in
 * bytesWritten. Any other mode parses the part as a decimal byte count and stores it as
 * bytesExpected.
 */
package app.wifi.upload;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import android.util.Log;

import app.reader.image.FileUploadHolder;
import app.util.AppCompatUtils;

import java.io.IOException;
import java.io.OutputStream;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

public final class UploadChunkHandler
        implements DataCallback {
    public final int mode;
    public final FileUploadHolder fileUploadHolder;


    public UploadChunkHandler(FileUploadHolder fileUploadHolder, int mode) {
        this.mode = mode;
        this.fileUploadHolder = fileUploadHolder;
    }

    // Mode 0 appends a file chunk; any other mode reads the announced total size.
    @Override
    public final void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(bb, "bb");
                byte[] chunkData = bb.getAllByteArray();
                Intrinsics.checkNotNullExpressionValue(chunkData, "getAllByteArray(...)");

                boolean shouldWrite;
                // Only the flag read is locked, on the same holder monitor that
                // ImportServiceBinder.stopService uses to clear it, and the write below runs
                // outside the lock.
                synchronized (fileUploadHolder) {
                    shouldWrite = fileUploadHolder.uploading;
                }

                // After uploading is cleared, incoming chunks are read and dropped without being
                // written or counted.
                if (shouldWrite) {
                    OutputStream out = fileUploadHolder.outputStream;
                    // Only written chunks are counted, so one that is dropped (no output stream)
                    // or fails to write makes finishImport's size check fail.
                    if (out != null) {
                        try {
                            out.write(chunkData);
                            // Accumulates written chunk lengths, for example 3 chunks of 4096
                            // bytes add 12288.
                            fileUploadHolder.bytesWritten += chunkData.length;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                bb.recycle();
                break;
            default:
                Intrinsics.checkNotNullParameter(bb, "bb");
                try {
                    byte[] bytes = bb.getAllByteArray();
                    Intrinsics.checkNotNullExpressionValue(bytes, "getAllByteArray(...)");
                    String countStr = new String(bytes, Charsets.UTF_8);
                    // The whole part must parse as a long, for example "1048576" gives 1048576.
                    // Extra whitespace or text throws NumberFormatException, which is logged and
                    // leaves bytesExpected unchanged.
                    long count = Long.parseLong(countStr);

                    // Only the first size received while streamOpen is true is kept, and clearing
                    // the flag makes later size parts be ignored.
                    if (fileUploadHolder.streamOpen) {
                        fileUploadHolder.bytesExpected = count;
                        fileUploadHolder.streamOpen = false;
                        AppCompatUtils.logError("FileUploadHolder", "totalSize:" + fileUploadHolder.bytesExpected);
                    }
                } catch (Exception e) {
                    Log.e("WifiImportService", Log.getStackTraceString(e));
                }
                bb.recycle();
        }
    }

}
