/*
 * A mutable holder filled in after construction: only kind is fixed, and compressionType and
 * encryptionType stay 0 until the header parser assigns them.
 */
package app.animation;

/**
 * The 16-byte PalmDOC header at the start of a MOBI file's record 0, as MobiDocument.parsePalmDocHeader
 * reads it: compression 1 = none, 2 = PalmDoc LZ77, 17480 = Huff/CDIC; encryption 0 = none.
 */
public final class PalmDocHeader {
    /** Role of this merged class; only 0, the PalmDOC header, is used. */
    public final int kind;
    public int compressionType;
    public int encryptionType;

    public PalmDocHeader(int kind) {
        this.kind = kind;
    }
}
