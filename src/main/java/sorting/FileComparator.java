/*
 * Orders File objects by an integer kind fixed at construction. compare switches on kind, and the
 * reading-time order reads each file's record from AppConfig's store on every comparison.
 */
package sorting;

import config.AppConfig;

import java.io.File;
import java.util.Comparator;

/**
 * The bookshelf's sort rules, chosen by kind: 4 name descending, 5 folders first then name,
 * 6 name ascending, 7 last opened first, 8 size descending, 9 last modified first.
 */
public final class FileComparator implements Comparator<File> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    /** The time stored after the last '|' of the file's reading record; 0 when never read. */
    private static long readingTime(File file) {
        String record = AppConfig.getStore().readString(file.getPath());
        if (record == null) {
            return 0L;
        }
        // With no '|', lastIndexOf gives -1 and the whole record is parsed. "abc|42" gives 42, and
        // a non-numeric tail throws NumberFormatException.
        return Long.parseLong(record.substring(record.lastIndexOf('|') + 1));
    }

    @Override
    public int compare(File a, File b) {
        switch (kind) {
            case 4:
                return b.getName().compareToIgnoreCase(a.getName());
            case 5:
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            case 7:
                // Passing b before a puts the latest time first, so never-read files at 0 sort
                // last.
                return Long.compare(readingTime(b), readingTime(a));
            case 8:
                return Long.compare(b.length(), a.length());
            case 9:
                return Long.compare(b.lastModified(), a.lastModified());
            default:
                // Kind 6 and every unlisted kind end here.
                return a.getName().compareToIgnoreCase(b.getName());
        }
    }
}
