/*
 * Stores a per-folder reading-record map as a serialized ReadingRecord file. The file sits under a
 * fixed folder in the external storage directory, at the folder's path with the storage root
 * removed. loadRecords fills owner with the map, readString and writeString strip getBasePath()
 * from keys, and saveRecords writes the map back only when dirty. awaitLock uses the same fields
 * with other types, stateRegistry as a Semaphore and owner as a selector, while the record methods
 * expect a String and a map there.
 */
package app.cover

import android.os.Bundle
import android.os.Environment
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.nio.channels.spi.AbstractSelector
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class SavedRecordStore() : KeyValueStore {

    /**
     * Set by writeString and cleared by saveRecords. awaitLock sets and clears the same flag.
     */
    var dirty: Boolean = false

    var owner: Any? = null

    /**
     * Starts as an empty string so that getBasePath fills it with the external storage path on
     * first use.
     */
    var stateRegistry: Any? = ""

    override fun loadRecords(folderPath: String) {
        var map: HashMap<String, String?>? = null
        try {
            val info = Environment.getExternalStorageDirectory()
            val file = File(info.absolutePath + "/MViewerLite")
            // Nothing is read unless the fixed folder exists. Example: root /storage/emulated/0
            // and folderPath /storage/emulated/0/Comics/A give /Comics/A/ReadingRecord, which File
            // resolves inside that folder. Failures are logged and leave owner an empty map.
            if (file.exists()) {
                val path = folderPath.removePrefix(info.absolutePath) + File.separator + "ReadingRecord"

                val recordFile = File(file, path)
                if (recordFile.exists()) {
                    map = openRecordStream(recordFile).use {
                        @Suppress("UNCHECKED_CAST")
                        it.readObject() as HashMap<String, String?>
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("BookmarkManager#loadBookmark", Log.getStackTraceString(e))
        }

        owner = map ?: HashMap<String, String?>()
    }

    private fun openRecordStream(file: File): ObjectInputStream =
        object : ObjectInputStream(BufferedInputStream(FileInputStream(file))) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                if (desc.name != HashMap::class.java.name && desc.name != String::class.java.name) {
                    throw InvalidClassException(desc.name, "Unexpected record type")
                }
                return super.resolveClass(desc)
            }
        }

    override fun writeString(key: String, value: String?) {
        val path = key.removePrefix(getBasePath())
        getRecords()[path] = value
        dirty = true
    }

    override fun saveRecords(folderPath: String): Boolean {
        // dirty is cleared first, so a failed write returns false and nothing is retried until
        // another writeString.
        if (!dirty) return false
        dirty = false

        val info = Environment.getExternalStorageDirectory()
        val file = File(info.absolutePath + "/MViewerLite")

        // Follows the same path rule as loadRecords, so the next load of this folder finds the
        // saved file.
        val path = folderPath.removePrefix(info.absolutePath)

        val recordFile = File(file, path)
        if (!recordFile.exists()) {
            recordFile.mkdirs()
        }
        val saveFile = File(recordFile, "ReadingRecord")
        return try {
            // Opening is inside the try, so a folder that could not be made gives false too.
            val stream = ObjectOutputStream(BufferedOutputStream(FileOutputStream(saveFile)))
            stream.use {
                it.writeObject(getRecords())
            }
            true
        } catch (e: Exception) {
            Log.e("ReadingRecordManager#save", Log.getStackTraceString(e))
            false
        }
    }

    fun getRecords(): HashMap<String, String?> {
        @Suppress("UNCHECKED_CAST")
        val records = owner as HashMap<String, String?>?
        if (records != null) {
            return records
        }
        val map = HashMap<String, String?>()
        owner = map
        return map
    }

    override fun readString(key: String): String? {
        val path = key.removePrefix(getBasePath())
        return getRecords()[path]
    }

    /**
     * Caches the external storage path in stateRegistry on the first call. A non-empty string
     * already there is returned unchanged.
     */
    fun getBasePath(): String {
        val basePath = stateRegistry as String?
        if ("" == basePath) {
            stateRegistry = Environment.getExternalStorageDirectory().absolutePath
        }
        return stateRegistry as String
    }

    fun awaitLock() {
        val success = (stateRegistry as Semaphore).tryAcquire()
        (owner as AbstractSelector).wakeup()

        // As in AndroidAsync's SelectorWrapper, the permit is free only while no select runs, so a
        // failed tryAcquire means the wakeup above reached a running select. A free one means the
        // wakeup must wait for the next select; dirty then marks a wait in progress, so a
        // concurrent call returns at once.
        if (success) {
            synchronized(this) {
                if (dirty) {
                    return
                }
                dirty = true
            }

            // Each of up to 100 rounds waits 10 ms for the permit, about a second in all. A return
            // inside repeat leaves awaitLock itself, and the finally still clears dirty.
            try {
                // up to 100 attempts to take the permit, waking the selector between them
                repeat(100) { i ->
                    try {
                        if ((stateRegistry as Semaphore).tryAcquire(10, TimeUnit.MILLISECONDS))
                            return
                    } catch (e: InterruptedException) {
                        // interrupted: wake the selector and try again
                    }
                    (owner as AbstractSelector).wakeup()
                }
            } finally {
                synchronized(this) {
                    dirty = false
                }
            }
        }

    }
}
