package app.cover;

/**
 * The reading records of the library folder: loadRecords reads a folder's records, readString
 * and writeString get and set one book's record, and saveRecords writes them back.
 */
public interface KeyValueStore {
    boolean saveRecords(String folderPath);

    void writeString(String key, String value);

    String readString(String key);

    void loadRecords(String folderPath);
}
