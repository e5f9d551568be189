/*
 * Works out the base direction of text and wraps the text with Unicode direction marks and
 * embeddings. getEntryDirection scans forward for the first strong character, either at the outer
 * level or inside an embedding; getExitDirection does the same backward from the end. Both read
 * Character.getDirectionality codes through a DirectionScanner. unicodeWrap combines those answers
 * with BidiHeuristics results and the formatter's isRtlContext to decide which marks go around the
 * text.
 */
package app.bidi;

import app.cover.BookmarkStore;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter defaultLtrInstance;
    public static final BidiFormatter defaultRtlInstance;
    /**
     * U+200E (left-to-right mark) and U+200F (right-to-left mark) as one-character strings;
     * unicodeWrap puts at most one of them before the text and one after it.
     */
    public static final String ltrMark;
    public static final String rtlMark;
    /**
     * False for defaultLtrInstance and true for defaultRtlInstance. In an LTR context unicodeWrap
     * can only add the LRM, in an RTL context only the RLM, and it wraps the text in an embedding
     * when the firstStrongLtr result differs from this flag.
     */
    public final boolean isRtlContext;

    static {
        // reading a heuristic makes sure BidiHeuristics is initialised first
        BookmarkStore heuristic = BidiHeuristics.firstStrongLtr;
        ltrMark = Character.toString((char)8206);
        rtlMark = Character.toString((char)8207);
        defaultLtrInstance = new BidiFormatter(false);
        defaultRtlInstance = new BidiFormatter(true);
    }

    public BidiFormatter(boolean z) {
        BookmarkStore heuristic = BidiHeuristics.plainLtr;
        this.isRtlContext = z;
    }

    /**
     * Direction at the start of the text: -1 for LTR, 1 for RTL, 0 if unknown.
     */
    public static int getEntryDirection(CharSequence charSequence) {
        DirectionScanner scanner = new DirectionScanner(charSequence);
        scanner.charIndex = 0;
        // firstNonEmptyLevel takes the depth of the first character found inside an embedding.
        // levelDirection remembers the most recent LRE or LRO (-1) or RLE or RLO (1), and a PDF
        // resets it to 0.
        int firstNonEmptyLevel = 0;
        int levelDirection = 0;
        int embeddingLevel = 0;
        while (scanner.charIndex < scanner.length && firstNonEmptyLevel == 0) {
            // read the next directionality forwards, a surrogate pair counting as one code point
            CharSequence text = scanner.text;
            byte directionality;
            scanner.lastChar = text.charAt(scanner.charIndex);
            if (Character.isHighSurrogate(scanner.lastChar)) {
                int codePoint = Character.codePointAt(text, scanner.charIndex);
                // Character.charCount is 2 only for a supplementary code point, so a lone high
                // surrogate advances the index by one char.
                scanner.charIndex += Character.charCount(codePoint);
                directionality = Character.getDirectionality(codePoint);
            } else {
                scanner.charIndex++;
                char lastChar = scanner.lastChar;
                // Chars below U+0700 take their code from DirectionScanner.DIR_TYPE_CACHE; all
                // other chars go through Character.getDirectionality.
                if (lastChar < '\u0700') {
                    directionality = DirectionScanner.DIR_TYPE_CACHE[lastChar];
                } else {
                    directionality = Character.getDirectionality(lastChar);
                }
            }
            // Code 0 is a strong left-to-right character, and codes 1 and 2 are right-to-left and
            // Arabic letters. Either one decides the answer only at embedding level 0; for example
            // "abc" returns -1 at its first char.
            if (directionality == 0) {
                if (embeddingLevel == 0) {
                    return -1;
                }
            } else if (directionality == 1 || directionality == 2) {
                if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (directionality == 9) {
                continue;
            } else {
                // Codes 14 and 15 open a left-to-right embedding or override, 16 and 17 open a
                // right-to-left one, and 18 (PDF) closes one.
                switch (directionality) {
                    case 14:
                    case 15: {
                        embeddingLevel++;
                        levelDirection = -1;
                        continue;
                    }
                    case 16:
                    case 17: {
                        embeddingLevel++;
                        levelDirection = 1;
                        continue;
                    }
                    case 18: {
                        embeddingLevel--;
                        levelDirection = 0;
                        continue;
                    }
                    default:
                        break;
                }
            }
            // At level 0 this stores 0 and the scan goes on, so digits, spaces and other neutrals
            // before the first strong char are passed over. Inside an embedding, any such char
            // ends the loop with its depth.
            firstNonEmptyLevel = embeddingLevel;
        }
        if (firstNonEmptyLevel != 0) {
            // If the last embedding code seen opened a level, its direction is the answer: for RLE
            // followed by "abc", levelDirection is 1 and the result is 1.
            if (levelDirection != 0) {
                return levelDirection;
            }
            // After a PDF, the code walks back from where the forward scan stopped. Each PDF met
            // raises the level and each initiator at another depth lowers it, until the initiator
            // whose level equals firstNonEmptyLevel gives the direction.
            while (scanner.charIndex > 0) {
                switch (scanner.dirTypeBackward()) {
                case 14: 
                case 15: {
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    break;
                }
                case 16: 
                case 17: {
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    break;
                }
                case 18: {
                    embeddingLevel++;
                    continue;
                }
                default:
                    continue;
                }
                embeddingLevel--;
            }
            return 0;
        }
        // Text with no strong char at level 0 and nothing inside an embedding, such as "" or
        // "123", gives 0.
        return 0;

    }

    /**
     * Direction at the end of the text: -1 for LTR, 1 for RTL, 0 if unknown.
     */
    public static int getExitDirection(CharSequence charSequence) {
        DirectionScanner scanner = new DirectionScanner(charSequence);
        scanner.charIndex = scanner.length;
        // Scanning backward, a PDF opens a level and an initiator closes one. lastNonEmptyLevel
        // keeps the depth of the last non-neutral char found inside an embedding.
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        while (scanner.charIndex > 0) {
            switch (scanner.dirTypeBackward()) {
            // The initiator that opened the level holding the last content gives the direction.
            // For "x", RLE, "ab", PDF: the PDF gives level 1, 'b' sets lastNonEmptyLevel to 1, and
            // the RLE at level 1 returns 1. Text ending in a bare RLE also returns 1, since both
            // values are still 0.
            case 14: 
            case 15: {
                if (lastNonEmptyLevel == embeddingLevel) {
                    return -1;
                }
                embeddingLevel--;
                break;
            }
            case 16: 
            case 17: {
                if (lastNonEmptyLevel == embeddingLevel) {
                    return 1;
                }
                embeddingLevel--;
                break;
            }
            case 18: {
                embeddingLevel++;
                break;
            }
            case 1:
            case 2: {
                // A strong char outside any embedding near the end decides directly; for example
                // "abc" returns -1 at 'c'.
                if (embeddingLevel == 0) {
                    return 1;
                }
                if (lastNonEmptyLevel == 0) {
                    lastNonEmptyLevel = embeddingLevel;
                }
                break;
            }
            case 0: {
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastNonEmptyLevel == 0) {
                    lastNonEmptyLevel = embeddingLevel;
                }
                break;
            }
            case 9: {
                break;
            }
            default: {
                if (lastNonEmptyLevel == 0) {
                    lastNonEmptyLevel = embeddingLevel;
                }
                break;
            }
            }
        }
        return 0;
    }

    /**
     * Returns null for null input. Otherwise the result is an optional leading mark, then the text
     * (wrapped in RLE or LRE and PDF when isRtl differs from isRtlContext), then an optional
     * trailing mark.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence) {
        BookmarkStore heuristic;
        boolean isRtl;
        boolean startIsRtl;
        boolean endIsRtl;
        SpannableStringBuilder spannableStringBuilder2;
        heuristic = BidiHeuristics.firstStrongLtr;
        if (charSequence == null) {
            return null;
        }
        // isRtl is the firstStrongLtr verdict on the whole text. It picks the embedding and also
        // which plain heuristic is asked for startIsRtl and endIsRtl.
        isRtl = heuristic.isRtlText(charSequence, charSequence.length());
        spannableStringBuilder2 = new SpannableStringBuilder();
        startIsRtl = (isRtl ? BidiHeuristics.plainRtl : BidiHeuristics.plainLtr).isRtlText(
                charSequence, charSequence.length());
        String endMark = "";
        boolean rtlContext = this.isRtlContext;
        // In an LTR context, an LRM goes first when startIsRtl is true or the text enters
        // right-to-left. In an RTL context, an RLM goes first when startIsRtl is false or the text
        // enters left-to-right. Otherwise nothing goes first.
        spannableStringBuilder2.append(!rtlContext && (startIsRtl || getEntryDirection(charSequence) == 1) ? ltrMark
                : rtlContext && (!startIsRtl || getEntryDirection(charSequence) == -1) ? rtlMark : "");
        // For example, an LTR formatter given text the heuristic calls RTL appends U+202B, then
        // the text, then U+202C.
        if (isRtl != rtlContext) {
            spannableStringBuilder2.append(isRtl ? '\u202b' : '\u202a');
            spannableStringBuilder2.append(charSequence);
            spannableStringBuilder2.append('\u202c');
        } else {
            spannableStringBuilder2.append(charSequence);
        }
        endIsRtl = (isRtl ? BidiHeuristics.plainRtl : BidiHeuristics.plainLtr).isRtlText(
                charSequence, charSequence.length());
        // The trailing mark follows the same rule as the leading one, but uses getExitDirection.
        if (!rtlContext && (endIsRtl || getExitDirection(charSequence) == 1)) {
            endMark = ltrMark;
        } else if (rtlContext && (!endIsRtl || getExitDirection(charSequence) == -1)) {
            endMark = rtlMark;
        }
        spannableStringBuilder2.append(endMark);
        return spannableStringBuilder2;
    }
}
