/*
 * Static helpers that build unsigned big-endian integers from a byte array, masking each byte with
 * 0xFF so that a negative Java byte cannot spread sign bits into the result. Neither checks
 * bounds: offset must leave 4 or 2 bytes, or the array access throws.
 */
package app.accessibility;

/**
 * Big-endian number reading for the MOBI (PDB) headers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * Unsigned 32-bit value of data[offset..offset+3], most significant byte first.
     */
    public static long readUInt32(byte[] data, int offset) {
        // Example: the bytes FF 00 01 02 give 4278190338; the 0xFFL masks keep the arithmetic in
        // long, where an int would have come out negative.
        return ((data[offset] & 0xFFL) << 24) | ((data[offset + 1] & 0xFFL) << 16)
                | ((data[offset + 2] & 0xFFL) << 8) | (data[offset + 3] & 0xFFL);
    }

    /**
     * Unsigned 16-bit value of data[offset..offset+1], most significant byte first.
     */
    public static int readUInt16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }
}
