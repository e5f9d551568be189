/*
 * A plain mutable record with public fields and no defaults of its own. A fresh instance holds 0
 * for every int and false for every boolean until each field is set.
 */
package app.storage;

/**
 * How the bookshelf grid looks, as set in the appearance dialog (ReaderSettingsDialog) and saved
 * in the default preferences. What each value means on the shelf:
 * columnCount     covers per row (portrait; landscape adds 4)
 * sortMode        sort rule 0-5 (name, reading time, size, time, name descending, folders first)
 * showTextBlock   show the text block under each cover
 * textBlockHeight height of that text block, in dp
 * showProgress    show the reading-progress bar
 * showName        show the file name
 * nameTextSize    file name text size, in sp
 * nameMaxLines    file name maximum lines
 * showInfo        show the file info line
 * infoTextSize    file info text size, in sp
 * showExtension   show file extensions
 */
public final class BookshelfAppearanceSettings {
    public int columnCount;
    /**
     * Nothing here limits the value to 0 to 5.
     */
    public int sortMode;
    public boolean showTextBlock;
    public int textBlockHeight;
    public boolean showProgress;
    public boolean showName;
    public int nameTextSize;
    public int nameMaxLines;
    public boolean showInfo;
    public int infoTextSize;
    public boolean showExtension;
}
