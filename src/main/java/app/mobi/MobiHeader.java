package app.mobi;

public final class MobiHeader {
    public String identifier;
    public int headerLength;

    /**
     * 65001 = UTF-8
     * anything else is read as CP1252 (WinLatin1) - default
     */
    public long textEncoding;
    public int imageFirstRec;

    /**
     * exthFlag
     * Bit Mask.
     * 0x40: If set, there is an EXTH record
     */
    public int exthFlags;
    public int drmFlag;

    /**
     * Read from bytes 226..227 of the MOBI header. It stays 0 when headerLength is below 228.
     */
    public int extraDataFlags;
}
