package app.cover;

/**
 * Reads and writes boolean and string values by key. removeKey deletes one entry.
 */
public interface KeyValueStore {
    boolean readBoolean(String key);

    void writeString(String key, String value);

    String readString(String key);

    void removeKey(String key);
}
