package app.reader.image;

import app.util.AppCompatUtils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Pair;

/**
 * State for one file being written into importDir. beginImport opens it and finishImport closes it
 * and reports the result. bytesWritten counts the bytes written, and beginImport resets it to 0.
 * bytesExpected holds the announced total size, which is only accepted after beginImport.
 */
public final class FileUploadHolder {
    public long bytesWritten;
    public long bytesExpected;
    public File targetFile;
    public String fileName = "";
    public BufferedOutputStream outputStream = null;
    public boolean streamOpen = false;
    public boolean uploading = false;
    public final String importDir;

    public FileUploadHolder(String importDir) {
        this.importDir = importDir;
    }

    public final Pair<Boolean, String> finishImport() {
        AppCompatUtils.logError("FileUploadHolder", "importFileCompleted fileName:".concat(this.fileName));
        // uploading is only ever changed while holding this object's lock.
        synchronized (this) {
            this.uploading = false;
        }
        BufferedOutputStream bufferedOutputStream = this.outputStream;
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.outputStream = null;
        // The name is captured before it is cleared, so both results still carry it.
        String finishFileName = this.fileName;
        this.fileName = "";
        // Any mismatch, short or long, counts as failure, and the partly written file is deleted.
        // A refused upload never got a targetFile, so it fails too.
        if (this.targetFile != null && this.bytesWritten == this.bytesExpected) {
            this.targetFile = null;
            return new Pair<>(Boolean.TRUE, finishFileName);
        }
        AppCompatUtils.logError("FileUploadHolder", "anyErrorOccurred fileName:".concat(finishFileName));
        try {
            File file = this.targetFile;
            if (file != null) {
                file.delete();
            }
            this.targetFile = null;
        } catch (Exception e) {
            Log.e("FileUploadHolder", Log.getStackTraceString(e));
        }
        return new Pair<>(Boolean.FALSE, finishFileName);
    }

    public final void beginImport(String fileName) throws FileNotFoundException {
        this.fileName = fileName;
        AppCompatUtils.logError("FileUploadHolder", "setFileName fileName:".concat(fileName));
        this.bytesWritten = 0L;
        File file = new File(this.importDir, this.fileName);
        // Names that resolve outside importDir, such as ones with ".." segments, are rejected
        // before any file is created.
        if (!isInsideImportDir(file)) {
            this.targetFile = null;
            throw new IllegalArgumentException("File name is outside the import directory");
        }
        this.targetFile = file;
        // An existing file is never overwritten. targetFile is cleared before throwing, so
        // finishImport will not delete it.
        if (!file.exists()) {
            this.outputStream = new BufferedOutputStream(new FileOutputStream(this.targetFile));
            this.streamOpen = true;
            synchronized (this) {
                this.uploading = true;
            }
            return;
        }
        this.targetFile = null;
        throw new IllegalArgumentException("File which is uploading exists");
    }

    private boolean isInsideImportDir(File file) {
        try {
            String base = new File(this.importDir, ".").getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/import2" from passing as
            // inside "/data/import". It also rejects importDir itself.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }
}
