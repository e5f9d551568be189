/*
 * Parses a MOBI e-book from a RandomAccessFile into its headers, text and image records, sharing
 * results through public fields such as pdbHeader, mobiHeader, palmDocHeader and text. parse reads
 * the PDB header, the record offset list and record 0's PalmDoc and MOBI headers. When flagged, it
 * also reads the EXTH block, which can set the cover record; on any mismatch it stops quietly and
 * logs exceptions. readText then strips and decompresses text records 1 up to the first image
 * record and decodes them. findImageRecords scans that text for recindex attributes, so parse and
 * readText must run before it.
 */
package app.mobi;

import app.accessibility.ByteUtils;
import app.animation.PalmDocHeader;
import app.cover.TripleSlots;
import app.util.AppCompatUtils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a mobi file: the PDB header, the record info list, then record 0 with the
 * PalmDocHeader, the MobiHeader and an optional EXTH header.
 *
 * Records 1 to imageFirstRec-1 hold the text. Image records are found from the
 * recindex attributes in the text, e.g.:  <img recindex="00001" align="baseline"></img>
 *
 * this.coverImageRecIndex default value is -1; it is set from the EXTH cover or thumbnail offset.
 */
public final class MobiDocument {
    /**
     * When true, readText also removes a multibyte tail from each text record, after the entries
     * counted by trailingEntryCount are gone.
     */
    public boolean hasTrailingData;
    /**
     * Set first by parse; a zero length makes parse stop at once.
     */
    public long fileLength;
    /**
     * Stays -1 unless parseExthHeader finds a 12-byte 201 or 202 record, and findImageRecords uses
     * it only when it falls inside the record list.
     */
    public int coverImageRecIndex;
    /**
     * Number of size-suffixed trailing entries peeled off the end of each text record; zero leaves
     * them whole apart from any multibyte tail.
     */
    public int trailingEntryCount;
    /**
     * Holds RecordInfo entries: the cover first when known, then one per recindex reference in
     * text order; rebuilt on each findImageRecords call.
     */
    public ArrayList imageRecList;
    /**
     * readText appends to this, so it starts as the empty string.
     */
    public String text;
    public TripleSlots pdbHeader;
    public MobiHeader mobiHeader;
    public PalmDocHeader palmDocHeader;
    public final RandomAccessFile file;
    /**
     * Ten characters including the final quote, so index 9 of the key is the quote whose position
     * findRecIndex reports.
     */
    public static final String recIndexKey = "recindex=\"";

    public MobiDocument(RandomAccessFile file) {
        this.file = file;
        this.coverImageRecIndex = -1;
        this.text = "";
    }

    /**
     * Needs parseMobiHeader to have run, since it reads mobiHeader.textEncoding.
     */
    public String decode(byte[] bytes) {
        if (65001L == this.mobiHeader.textEncoding) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return new String(bytes, Charset.forName("CP1252"));
    }

    /**
     * Reads mobiHeader, the record list and text, so it needs parse and readText first. A recindex
     * value n maps to record imageFirstRec + n - 1, so with imageFirstRec 120, recindex="00003"
     * picks record 122. The scan ends at the first "/html", or at a slash among the last four
     * characters.
     */
    public void findImageRecords() {
        this.imageRecList = new ArrayList();

        MobiHeader mobiHeader = this.mobiHeader;
        int firstRec = mobiHeader.imageFirstRec;

        ArrayList recordHeaders = getPdbHeader().getRecordHeaders();
        // The default -1, or any index outside the list, adds no cover.
        if (this.coverImageRecIndex >= 0 && this.coverImageRecIndex < recordHeaders.size()) {
            getImageRecList().add(recordHeaders.get(this.coverImageRecIndex));
        }

        int length = this.text.length();
        int i = 0;
        while (i < length) {
            // When the key does not start exactly at i, this gives -1 and the scan below moves on
            // one character at a time.
            int quoteIndex = findRecIndex(this.text, i);
            if (quoteIndex != -1) {
                // read the digits of the record number up to the closing quote
                i = quoteIndex + 1;
                // Non-digits before the closing quote are dropped, so "00a3" gives "003"; an empty
                // run leaves digits empty and parseInt throws.
                String digits = "";
                for (int j = i; j < length && '"' != this.text.charAt(j); ++j) {
                    char ch = this.text.charAt(j);
                    if (Character.isDigit(ch)) {
                        digits = digits + ch;
                    }
                }
                //Add the image to our list if index is valid
                int n;
                try {
                    n = Integer.parseInt(digits);
                } catch (NumberFormatException e) {
                    // i already points past the key's quote, so skipping a bad value cannot loop
                    // on the same key.
                    continue;
                }
                // Computed in long so a huge n plus imageFirstRec cannot overflow int before the
                // range check; values of n below 1 are dropped.
                long recIndex = (long) n + firstRec - 1;
                if (n >= 1 && recIndex >= 0 && recIndex < recordHeaders.size()) {
                    getImageRecList().add(recordHeaders.get((int) recIndex));
                }
                continue;
            }
            // Only a slash can begin the closing tag, so any other character just advances the
            // scan.
            if ('/' != this.text.charAt(i)) {
                ++i;
                continue;
            }
            // The four characters after the slash must exist before charAt reads them.
            if (i + 4 >= length) {
                break;
            }
            // stop at the closing html tag
            if ('h' == this.text.charAt(i + 1) && 't' == this.text.charAt(i + 2) && 'm' == this.text.charAt(i + 3) && 'l' == this.text.charAt(i + 4)) {
                return;
            }
            i = i + 1;
        }
    }

    /**
     * Returns the index of the closing quote of recIndexKey starting at startIndex, or -1.
     * One run of separator characters (no letter, digit, '<', '>' or '"') may appear inside the key.
     */
    public static int findRecIndex(String text, int startIndex) {
        // Set on the first mismatched character; from then on every further mismatch must be a
        // separator.
        boolean specialCharacter = false;
        // startIndex must be below text.length(). The first character must match exactly, with no
        // separator before it.
        if (recIndexKey.charAt(0) == text.charAt(startIndex)) {
            int length = text.length();
            // Cleared when a key character matches after the separator run has begun, so any later
            // mismatch fails the match. For recindex ="..., the space is the only separator, then
            // '=' and the quote match and the quote's index is returned.
            boolean sameFlag = true;
            int i = 1;
            for (int j = startIndex + 1; j < length; ++j) {
                if (recIndexKey.charAt(i) == text.charAt(j)) {
                    // Tested before sameFlag is touched, so the quote straight after a separator
                    // run still succeeds.
                    if (9 == i) {
                        return j;
                    }
                    if (specialCharacter) {
                        sameFlag = false;
                    }
                    ++i;
                } else {
                    if (!specialCharacter) {
                        specialCharacter = true;
                    }
                    if (!sameFlag) {
                        return -1;
                    }
                    // A letter, digit, angle bracket or quote here means a different word;
                    // "recindexes" fails at its ninth letter.
                    char c = text.charAt(j);

                    if ((Character.isDigit(c) || Character.isLetter(c)) || '<' == c || '>' == c || '"' == c) {
                        return -1;
                    }
                }
            }
        }
        // Also reached when the text ends before the key is complete.
        return -1;
    }

    public ArrayList getImageRecList() {
        return this.imageRecList;
    }

    public TripleSlots getPdbHeader() {
        return this.pdbHeader;
    }

    /**
     * Returns true when text is non-empty afterwards. Records that fail the bounds checks or are
     * consumed by their trailers are skipped silently, and I/O failures escape unchecked through
     * sneakyThrow.
     */
    public boolean readText() {
        try {
            // Records 1 .. mobiHeader.imageFirstRec-1 hold the text.
            // Trailing entries are stripped, then the text is decompressed:
            // uncompressed(1), PalmDoc LZ77(2); compression 17480 is not decoded.
            MobiHeader mobiHeader = this.mobiHeader;
            int firstImageRecIndex = mobiHeader.imageFirstRec;
            // With imageFirstRec below the record count, every text record has a later record from
            // which parseRecordList took its length, if the list was read in full; with 10 records
            // and imageFirstRec 6, records 1 to 5 are read.
            if (firstImageRecIndex >= 1 && firstImageRecIndex < getPdbHeader().currentSlot) {
                // The records' bytes are decoded together, so a UTF-8 character split between two
                // records stays whole.
                ByteArrayOutputStream textBytes = new ByteArrayOutputStream();
                for (int i = 1; i < firstImageRecIndex; ++i) {
                    RecordInfo rec = getPdbHeader().getRecordHeader(i);
                    // Skips a record that is missing, has a negative offset or length, or runs
                    // past the end of the file, so the int cast and array size stay in range.
                    if (rec != null && rec.offset >= 0 && rec.length >= 0
                            && rec.length <= Integer.MAX_VALUE
                            && rec.length <= this.file.length() - rec.offset) {
                        byte[] data = new byte[(int) rec.length];
                        this.file.seek(rec.offset);
                        this.file.read(data);
                        int dataSize = (int) rec.length;
                        // Each trailing entry stores its own size, itself included, in its last
                        // bytes, and the entries are peeled off from the end one by one.
                        if (this.trailingEntryCount != 0) {
                            int c = 0;
                            while (true) {
                                if (c >= this.trailingEntryCount) {
                                    break;
                                }
                                if (dataSize < 4) {
                                    dataSize = -1;
                                    break;
                                }
                                int len = 0;
                                // Reads the last four bytes as 7-bit groups, and a byte with the
                                // high bit set restarts the value. For tail bytes 0x00 0x00 0x81
                                // 0x05, the reset at 0x81 gives 1, then (1 << 7) | 5 = 133 bytes
                                // to remove.
                                for (int j = 0; j < 4; ++j) {
                                    int v = data[dataSize - 4 + j];
                                    if ((v & 0x80) != 0) {
                                        len = 0;
                                    }
                                    len = (len << 7) | (v & 0x7f);
                                }
                                // A size larger than what is left marks the record unusable with
                                // -1 rather than leaving a negative length.
                                if (len > dataSize) {
                                    dataSize = -1;
                                    break;
                                }
                                dataSize -= len;
                                ++c;
                            }
                        }

                        // Works on what the trailing entries left: the low two bits of the last
                        // remaining byte plus one give the tail size, so a last byte of 0x06
                        // removes 3 bytes.
                        if (this.hasTrailingData && -1 != dataSize) {
                            if (0 == dataSize) {
                                dataSize = -1;
                            } else {
                                int n = (data[dataSize - 1] & 3) + 1;
                                if (n > dataSize) {
                                    dataSize = -1;
                                } else {
                                    dataSize -= n;
                                }
                            }
                        }
                        // -1 from any stripping step drops the whole record; a record left with
                        // zero bytes adds nothing.
                        if (-1 != dataSize) {
                            int compressionType = this.palmDocHeader.compressionType;
                            if (compressionType == 2) {
                                // PalmDoc LZ77 decompression
                                ArrayList<Byte> out = new ArrayList<>();
                                int pos = 0;
                                while (pos < dataSize) {
                                    int next = pos + 1;
                                    byte b = data[pos];
                                    int code = b & 0xff;
                                    // Codes 1 to 8 count literal bytes that follow; a count that
                                    // overruns the record ends decoding of it.
                                    if (code >= 1 && code <= 8) {
                                        // copy the next code bytes as they are
                                        pos = next + code;
                                        if (pos > dataSize) {
                                            AppCompatUtils.logError("palmDocUncompress",
                                                    "i + c > recLen:i:" + next + " c:" + code + " recLen:" + dataSize);
                                            break;
                                        }
                                        for (int k = 0; k < code; ++k) {
                                            out.add(data[next + k]);
                                        }
                                    } else if (code < 128) {
                                        out.add(b);
                                        pos = next;
                                    } else if (code < 192) {
                                        // distance/length pair pointing back into the output
                                        if (next >= dataSize) {
                                            AppCompatUtils.logError("palmDocUncompress",
                                                    "i >= recLen:i:" + next + " recLen:" + dataSize);
                                            break;
                                        }
                                        pos += 2;
                                        // The two bytes form a 16-bit value: bits 3 to 13 give the
                                        // distance back, and the low three bits plus 3 give a
                                        // length of 3 to 10. Bytes 0x80 0x4A give 0x804A, distance
                                        // 9, length 5.
                                        int pair = code << 8 | data[next] & 0xff;
                                        int back = pair >> 3 & 0x7ff;
                                        if (back > out.size() || back == 0) {
                                            AppCompatUtils.logError("palmDocUncompress",
                                                    "back > s.length || 0 == back:back:" + back + " nb.size:" + out.size());
                                            break;
                                        }
                                        // Copies one byte at a time, so a length above the
                                        // distance repeats bytes just written; distance 1 with
                                        // length 5 repeats the last byte five times.
                                        for (int count = (pair & 7) + 3; count > 0; --count) {
                                            out.add(out.get(out.size() - back));
                                        }
                                    } else {
                                        // a space followed by the character code ^ 0x80
                                        out.add((byte) 32);
                                        out.add((byte) (code ^ 0x80));
                                        pos = next;
                                    }
                                }
                                // Bytes decoded before an error break are still written.
                                int size = out.size();
                                byte[] uncompressed = new byte[size];
                                for (int k = 0; k < size; ++k) {
                                    uncompressed[k] = out.get(k);
                                }
                                textBytes.write(uncompressed, 0, size);
                            } else if (compressionType != 17480) {
                                textBytes.write(data, 0, dataSize);
                            }
                        }
                    }
                }
                // All records are decoded in one call and appended to any text already held.
                this.text = this.text + decode(textBytes.toByteArray());
                return !"".equals(this.text);
            }
            return false;
        } catch (Throwable t) {
            // sneakyThrow always throws, so IOException and others propagate unwrapped and this
            // throw statement never completes.
            throw sneakyThrow(t);
        }
    }

    /**
     * Expects data to start at the EXTH magic, with dataSize its length, at least 12 as parse
     * ensures. Each record is a 4-byte type and a 4-byte size, the size counting those 8, followed
     * by a payload. Cover offsets are relative to imageFirstRec, so offset 3 with imageFirstRec
     * 100 gives record 103, and mobiHeader must already be parsed.
     */
    public void parseExthHeader(byte[] data, int dataSize) {
        if ('E' == (char) data[0] && 'X' == (char) data[1] && 'T' == (char) data[2] && 'H' == (char) data[3]) {
            long exthHeaderLen = ByteUtils.readUInt32(data, 4);
            long recordCount = ByteUtils.readUInt32(data, 8);

            if (exthHeaderLen <= dataSize) {
                int pos = 12;
                for (long i = 0; i < recordCount; ++i) {
                    if (pos + 8 <= dataSize) {
                        int type = (int) ByteUtils.readUInt32(data, pos);
                        int size = (int) ByteUtils.readUInt32(data, pos + 4);

                        // Sizes above Integer.MAX_VALUE turn negative in the int cast and are
                        // caught by the size < 8 test.
                        if (size < 8 || size > dataSize - pos) {
                            return;
                        }
                        if (201 == type) {
                            if (size == 12) {
                                MobiHeader mobiHeader = this.mobiHeader;
                                this.coverImageRecIndex = mobiHeader.imageFirstRec + (int) ByteUtils.readUInt32(data, pos + 8);
                                AppCompatUtils.logError("parseExthHeader", "201 coveroffset coverImageRecIndex:" + this.coverImageRecIndex);
                            }
                            // the cover offset record ends the scan
                            return;
                        }
                        else if(202 == type){
                            // A thumbnail sets the index but the scan continues, so a later 201
                            // record replaces it.
                            if (size == 12) {
                                MobiHeader mobiHeader = this.mobiHeader;
                                this.coverImageRecIndex = mobiHeader.imageFirstRec + (int) ByteUtils.readUInt32(data, pos + 8);
                                AppCompatUtils.logError("parseExthHeader", "202 thumboffset coverImageRecIndex:" + this.coverImageRecIndex);
                            }
                        }
                        pos += size;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * parse passes the 232 bytes that follow the 16-byte PalmDoc header, so every offset below is
     * relative to the start of the MOBI header.
     */
    public void parseMobiHeader(byte[] data) {
        this.mobiHeader = new MobiHeader();
        MobiHeader mobiHeader = this.mobiHeader;
        mobiHeader.identifier = "";
        for (int i = 0; i < 4; ++i) {
            mobiHeader.identifier = mobiHeader.identifier + (char) data[i];
        }

        AppCompatUtils.logError("parseMobiHeader", "mobiHeader.id:" + mobiHeader.identifier);
        mobiHeader.headerLength = (int) ByteUtils.readUInt32(data, 4);
        mobiHeader.textEncoding = ByteUtils.readUInt32(data, 12);
        AppCompatUtils.logError("parseMobiHeader", "mobiHeader.textEncoding:" + mobiHeader.textEncoding);
        mobiHeader.imageFirstRec = (int) ByteUtils.readUInt32(data, 92);
        AppCompatUtils.logError("parseMobiHeader", "mobiHeader.imageFirstRec:" + mobiHeader.imageFirstRec);
        mobiHeader.exthFlags = (int) ByteUtils.readUInt32(data, 112);
        AppCompatUtils.logError("parseMobiHeader", "mobiHeader.hdrLen:" + mobiHeader.headerLength);
        mobiHeader.drmFlag = (int) ByteUtils.readUInt32(data, 156);

        // The two-byte field at 226 is read only when the declared header reaches past it.
        if (mobiHeader.headerLength >= 228) {
            mobiHeader.extraDataFlags = ByteUtils.readUInt16(data, 226);

            int extraDataFlags = mobiHeader.extraDataFlags;

            String binary2 = Integer.toString(extraDataFlags, 2);
            AppCompatUtils.logError("parseMobiHeader", "mobiHeader.extraDataFlags:" + binary2);
        }
    }

    /**
     * data is the first 16 bytes of record 0; parse rejects the book unless compression is 1, 2 or
     * 17480 and encryption is 0.
     */
    public void parsePalmDocHeader(byte[] data) {
        this.palmDocHeader = new PalmDocHeader(0);
        PalmDocHeader header = this.palmDocHeader;

        //parse record0 :
        // 2 bytes: compression type
        header.compressionType = ByteUtils.readUInt16(data, 0);

        // the fields at offsets 2, 4, 8 and 10 are read but not kept
        ByteUtils.readUInt16(data, 2);
        ByteUtils.readUInt32(data, 4);
        ByteUtils.readUInt16(data, 8);
        ByteUtils.readUInt16(data, 10);

        //PalmDocHeader  16 bytes
        //2 bytes: encryption type
        header.encryptionType = ByteUtils.readUInt16(data, 12);
    }

    /**
     * data is the first 78 bytes of the file. slot0 gets the 4-character type, slot1 the creator,
     * and currentSlot the record count that parse and later record lookups rely on.
     */
    public void parsePdbHeader(byte[] data) {
        byte[] buf = new byte[10];

        // type and creator (bytes 60..67) followed by the record count (bytes 76..77)
        for (int k = 0; k < 10; ++k) {
            buf[k] = (k < 0 || k >= 8) ? data[k + 68] : data[k + 60];
        }

        TripleSlots pdbHeader = new TripleSlots();
        pdbHeader.slot0 = "";
        pdbHeader.slot1 = "";

        for (int i = 0; i < 8; ++i) {
            if (i >= 0 && i < 4) {
                pdbHeader.slot0 = (String) pdbHeader.slot0 + (char) buf[i];
            } else {
                pdbHeader.slot1 = (String) pdbHeader.slot1 + (char) buf[i];
            }
        }

        pdbHeader.currentSlot = ByteUtils.readUInt16(buf, 8);
        AppCompatUtils.logError("PDBHeader", "type:" + (String) pdbHeader.slot0 + " creator:" + (String) pdbHeader.slot1 + " numRecords:" + pdbHeader.currentSlot);
        this.pdbHeader = pdbHeader;
    }

    /**
     * Record Info List
     */
    public void parseRecordList(byte[] recordData) {
        TripleSlots pdbHeader = getPdbHeader();
        // Each entry is 8 bytes and only its first 4, the offset, are used; a buffer of another
        // size leaves slot2 as it was.
        if (recordData.length == pdbHeader.currentSlot * 8) {
            pdbHeader.slot2 = new ArrayList(pdbHeader.currentSlot);

            // prevOffset starts at 0, so a first offset of 0 also counts as a repeat and leaves
            // the list empty.
            long curOffset = 0, prevOffset = 0;
            int i = 0;
            // stops at the first record whose offset repeats the previous one
            while (i < pdbHeader.currentSlot) {
                curOffset = ByteUtils.readUInt32(recordData, i * 8);
                RecordInfo rec = new RecordInfo(curOffset);
                if (curOffset != prevOffset) {
                    pdbHeader.getRecordHeaders().add(rec);

                    // A record's length is the gap to the next offset, and the last record added
                    // keeps length 0; offsets 78 and 1000 give record 0 a length of 922.
                    if (i != 0) {
                        RecordInfo lastRec = (RecordInfo) pdbHeader.getRecordHeaders().get(i - 1);
                        lastRec.length = curOffset - lastRec.offset;
                    }
                    prevOffset = curOffset;
                    ++i;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Reads in file order through the file pointer: the record list follows the 78-byte PDB
     * header, and the MOBI header follows the 16 PalmDoc bytes. Any size or type mismatch,
     * unsupported compression or encryption, or header overrun returns early and leaves fields
     * partly set. No text is read here.
     */
    public void parse() {
        RandomAccessFile file = this.file;

        try {
            this.fileLength = file.length();
            if (0 == fileLength) {
                return;
            }

            // PDB_Header(PalmDB header)
            byte[] buf = new byte[78];
            // A file shorter than the 78-byte PDB header ends parsing.
            int num = file.read(buf);
            if (78 != num) {
                return;
            }
            parsePdbHeader(buf);  //File type: BOOKMOBI
            TripleSlots pdb = getPdbHeader();
            if (!("" + pdb.slot0 + "" + pdb.slot1).equals("BOOKMOBI")) {
                return;
            }
            if (getPdbHeader().currentSlot <= 0) {
                return;
            }

            // Record Info List
            byte[] recordInfoLists = new byte[getPdbHeader().currentSlot * 8];
            if (file.read(recordInfoLists) != getPdbHeader().currentSlot * 8) {
                return;
            }
            parseRecordList(recordInfoLists);

            RecordInfo recordInfo = getPdbHeader().getRecordHeader(0);
            if (recordInfo != null) {
                long record0Offset = recordInfo.offset;
                long dataLength = 0;
                // Record 0 spans up to record 1's offset, or to the end of the file when it is the
                // only record.
                if (getPdbHeader().currentSlot > 1) {
                    RecordInfo record1 = getPdbHeader().getRecordHeader(1);
                    dataLength = record1.offset;   // record[1].offset
                } else {
                    dataLength = this.fileLength;
                }

                dataLength -= record0Offset;
                if (dataLength >= 16) {
                    file.seek(record0Offset);
                    byte[] palmDoc = new byte[16];
                    if (16 != file.read(palmDoc)) {
                        return;
                    }
                    parsePalmDocHeader(palmDoc);

                    int compressionType = this.palmDocHeader.compressionType;
                    AppCompatUtils.logError("isValidCompression", "compressionType:" + compressionType);
                    if (compressionType != 1 && compressionType != 2 && 17480 != compressionType) {
                        return;
                    }

                    int encryptionType = this.palmDocHeader.encryptionType;
                    AppCompatUtils.logError("isEncryptionNone", "e == ENCRYPTION_NONE:" + (encryptionType == 0));
                    if (encryptionType != 0) {
                        return;
                    }

                    // A record 0 under 132 bytes is rejected before the MOBI header is read.
                    if (16 == (int) dataLength || dataLength < 132L) {
                        return;
                    }

                    // No seek is needed because the pointer already sits after the 16 PalmDoc
                    // bytes, and 232 bytes cover every field parseMobiHeader reads, up to offset
                    // 227.
                    int recordBuffSize = 232;
                    byte[] mobiHeader = new byte[recordBuffSize];
                    if (recordBuffSize != file.read(mobiHeader)) {
                        return;
                    }
                    parseMobiHeader(mobiHeader);

                    // A positive DRM flag keeps the MOBI header but skips the EXTH block.
                    if (!(this.mobiHeader.drmFlag > 0)) {
                        int headerLength = this.mobiHeader.headerLength;
                        // headerLength comes from the file, so this keeps the EXTH start inside
                        // record 0.
                        if (headerLength < 0 || (long) headerLength + 16 > dataLength) {
                            AppCompatUtils.logError("MobiDocument#create", "MobiHeader too big");
                            return;
                        }
                        if ((this.mobiHeader.exthFlags & 0x40) != 0) {
                            // EXTH fills the rest of record 0: a 1000-byte record 0 with a
                            // 232-byte header leaves 1000 - 16 - 232 = 752 bytes, starting at
                            // record0Offset + 248.
                            long exthLength = dataLength - 16 - headerLength;
                            if (exthLength < 12 || record0Offset + 16 + headerLength + exthLength > this.fileLength) {
                                return;
                            }
                            int exthSize = (int) exthLength;
                            file.seek(record0Offset + 16 + headerLength);

                            byte[] exthHeader = new byte[exthSize];
                            if (exthSize == file.read(exthHeader)) {
                                parseExthHeader(exthHeader, exthSize);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers see only partly filled fields.
            Log.e("MobiDocument#create", Log.getStackTraceString(e));
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyThrow(t); it never
        // returns.
        throw (T) thrown;
    }
}
