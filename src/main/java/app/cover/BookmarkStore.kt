/*
 * Keeps a per-folder map of reading records and also acts as a callback object whose behaviour
 * depends on kind and on what data holds. Records live in a ReadingRecord file under AppConfig's
 * recordDir, at a path that S1.k_2.s0 derives from the folder and rootPath. loadRecords replaces
 * data with that map, readString and writeString go through getRecords, and saveRecords writes the
 * whole map back. Every role shares data and dirty, so the record methods expect data to be null
 * or a map, while a, b, g and isRtlText cast it to other types.
 */
package app.cover

import android.util.Log
import androidx.appcompat.widget.ActionMenuView
import com.selretia.renvovio.widget.AppConfig
import g.K_2
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass

class BookmarkStore() : q1.b_2, KeyValueStore, l.y_2 {
    /**
     * With kind 4 only the first call acts: it sets dirty and passes e on to data's a. dirty is
     * never cleared here, so later calls do nothing. Other kinds treat data as v1.b_2. An
     * exception sets the channel's m and q and closes it. A null hands the pending o and l to k,
     * then either calls b() or posts R.b_2(17, this).
     */
    override fun a(e: Exception?) {
        when (kind) {
            4 -> {
                if (!dirty){
                    dirty = true
                    (data as C.j_2).a(e)
                }
            }
            else -> {
                val heapWriteBuffer = data as v1.b_2
                if (e != null){
                    val channel = heapWriteBuffer.p.x
                    channel.m = q1.a_2(1)
                    channel.q = q1.a_2(0)
                    channel.close()
                }else{
                    if (dirty){
                        val chunkAllocator = heapWriteBuffer.h_2
                        // When dirty, k becomes a new u1.b_2 around h_2 instead of h_2 itself. Its
                        // i is Int.MAX_VALUE while m.m_2(3, d) is built and assigned, and 0
                        // afterwards.
                        val d = u1.b_2()
                        d.g = p1.m_2()
                        d.i = Int.MAX_VALUE
                        d.f = chunkAllocator
                        chunkAllocator.l = m.m_2(3,d)
                        d.i = 0
                        heapWriteBuffer.k = d
                    }else{
                        heapWriteBuffer.k = heapWriteBuffer.h_2
                    }
                    // o and l are cleared right after being passed to k, so each pending value is
                    // handed over once.
                    heapWriteBuffer.k.f(heapWriteBuffer.o)
                    heapWriteBuffer.o = null
                    heapWriteBuffer.k.d(heapWriteBuffer.l)
                    heapWriteBuffer.l = null
                    if (heapWriteBuffer.m){
                        heapWriteBuffer.b()
                    }else{
                        val gVar = heapWriteBuffer.h_2.h
                        gVar.b(R.b_2(17,this))
                    }
                }
            }
        }
    }

    var kind: Int = 0
    var data: Any? = null
    /**
     * dirty is a re-entry guard in a and b and the unsaved-records flag in writeString and
     * saveRecords.
     */
    var dirty: Boolean = false

    constructor(kind: Int, data: Any?) : this() {
        this.kind = kind
        this.data = data
    }

    constructor(data: Any?, dirty: Boolean, kind: Int) : this() {
        this.kind = kind
        this.data = data
        this.dirty = dirty
    }
    constructor(data: J.f_2, dirty: Boolean) : this() {
        this.kind = 1
        this.data = data
        this.dirty = dirty
    }

    /**
     * It dismisses the nested popup when y.b() reports true and forwards onPanelClosed to acm.d.
     * It then clears dirty so the next close runs again.
     */
    override fun b(menu: l.m_2, allMenusAreClosing: Boolean) {
        val acm = data as K_2
        if (dirty) return
        dirty = true
        val fragment: ActionMenuView? = acm.c.a.f_3
        fragment?.let { parent ->
            parent.y?.let { tab ->
                tab.c()
                tab.y?.let {
                    if (it.b()) {
                        it.i.dismiss()
                    }
                }
            }

        }
        acm.d.onPanelClosed(108, menu)
        dirty = false
    }

    /**
     * Any failure, a missing file or a class rejected by openRecordStream included, is logged and
     * leaves data as an empty map. The path is recordDir/s0(folderPath, rootPath)/ReadingRecord,
     * the same file saveRecords writes.
     */
    override fun loadRecords(folderPath: String) {
        var map: HashMap<String, String?>? = null
        try {
            val file = File(AppConfig.getInstance().recordDir)
            val path = S1.k_2.s0(folderPath, AppConfig.getInstance().rootPath) + File.separator + "ReadingRecord"

            val file2 = File(file, path)
            if (file2.exists()) {
                map = openRecordStream(file2).use {
                    @Suppress("UNCHECKED_CAST")
                    it.readObject() as HashMap<String, String?>
                }
            }
        } catch (e: Exception) {
            Log.e("BookmarkManager#loadBookmark", Log.getStackTraceString(e))
        }

        data = map ?: HashMap<String, String?>()
    }

    /**
     * Only HashMap and String classes may be resolved while reading. Any other class name in the
     * stream throws InvalidClassException, which loadRecords catches.
     */
    private fun openRecordStream(file: File): ObjectInputStream =
        object : ObjectInputStream(BufferedInputStream(FileInputStream(file))) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                if (desc.name != HashMap::class.java.name && desc.name != String::class.java.name) {
                    throw InvalidClassException(desc.name, "Unexpected record type")
                }
                return super.resolveClass(desc)
            }
        }
    override fun g(menu: l.m_2): Boolean {
        val acm = data as K_2
        acm.d.onMenuOpened(108, menu)
        return true
    }

    /**
     * Keys pass through the same s0 call as in writeString, so the same key and rootPath reach the
     * same entry.
     */
    override fun readString(key: String): String? {
        val path = S1.k_2.s0(key, AppConfig.getInstance().rootPath)
        return getRecords()[path]
    }

    override fun writeString(key: String, value: String?) {
        val path = S1.k_2.s0(key, AppConfig.getInstance().rootPath)
        getRecords()[path] = value
        dirty = true
    }

    fun isDirty(): Boolean {
        return dirty
    }

    /**
     * Lazily puts an empty map into data when it is null. data holding anything other than a map
     * throws ClassCastException.
     */
    fun getRecords(): HashMap<String, String?> {
        @Suppress("UNCHECKED_CAST")
        val tmpowner = data as HashMap<String, String?>?
        if (tmpowner != null) {
            return tmpowner
        }
        val map = HashMap<String, String?>()
        data = map
        return map
    }

    override fun saveRecords(folderPath: String): Boolean {
        // dirty is cleared before writing, so a failed write returns false and the records are not
        // written again until another writeString.
        if (!dirty) return false
        dirty = false

        val file = File(AppConfig.getInstance().recordDir)
        val path = S1.k_2.s0(folderPath, AppConfig.getInstance().rootPath)

        val recordFile = File(file, path)
        if (!recordFile.exists()) {
            recordFile.mkdirs()
        }
        val file2 = File(recordFile, "ReadingRecord")
        return try {
            // Opening is inside the try, so a folder that could not be made gives false too.
            val stream = ObjectOutputStream(BufferedOutputStream(FileOutputStream(file2)))
            stream.use {
                it.writeObject(getRecords())
            }
            true
        } catch (e: Exception) {
            Log.e("ReadingRecordManager#save", Log.getStackTraceString(e))
            false
        }
    }

    /**
     * Scans only the characters before start. For example, s = "ab" with start = 2 meets 'a'
     * (left-to-right) and returns false. With null data, or no strong character before start
     * (start 0 included), the answer is the dirty flag. A negative start or one past the end
     * throws IllegalArgumentException.
     */
    fun isRtlText(s: CharSequence?, start: Int): Boolean {
        if (s == null || start < 0 || s.length - start < 0) {
            throw IllegalArgumentException()
        }
        if ((data as J.f_2?) == null) return isDirty()
        var result = 2 // unknown
        var i = 0
        // the first strong directional character decides: 1 = left-to-right, 0 = right-to-left
        while (i < start && result == 2) {
            val dir = Character.getDirectionality(s[i]).toInt()
            result = when (dir) {
                // 0, 14 and 15 are LEFT_TO_RIGHT with its embedding and override; 1, 2, 16 and 17
                // are RIGHT_TO_LEFT, RIGHT_TO_LEFT_ARABIC and their embedding and override.
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2
            }
            i++
        }
        return when (result) {
            0 -> true
            1 -> false
            else -> isDirty()
        }
    }
}
