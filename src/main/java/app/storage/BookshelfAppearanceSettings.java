package app.storage;

/**
 * How the bookshelf grid looks, as set in the appearance dialog (ReaderSettingsDialog) and saved
 * in the default preferences. The field names follow the dialog's controls; what each value means
 * on the shelf:
 * columnCount  covers per row (portrait; landscape adds 4)
 * sortMode     sort rule 0-5 (name, reading time, size, time, name descending, folders first)
 * dualPage     show the text block under each cover
 * pageSize     height of that text block, in dp
 * crop         show the reading-progress bar
 * smoothScroll show the file name
 * prefetch     file name text size, in sp
 * margin       file name maximum lines
 * keepScreenOn show the file info line
 * spacing      file info text size, in sp
 * fullscreen   show file extensions
 */
public final class BookshelfAppearanceSettings {
    public int columnCount;
    public int sortMode;
    public boolean dualPage;
    public int pageSize;
    public boolean crop;
    public boolean smoothScroll;
    public int prefetch;
    public int margin;
    public boolean keepScreenOn;
    public int spacing;
    public boolean fullscreen;

    // The shelf's own names for the same values.
    public boolean getShowCovers() { return dualPage; }
    public boolean getShowBars() { return dualPage; }
    public float getCoverHeightDp() { return pageSize; }
    public int getBarHeight() { return pageSize; }
    public boolean getShowFileCover() { return crop; }
    public boolean getShowName() { return smoothScroll; }
    public float getNameTextSize() { return prefetch; }
    public int getNameMaxLines() { return margin; }
    public boolean getShowCount() { return keepScreenOn; }
    public float getCountTextSize() { return spacing; }
    public boolean getHideExtension() { return !fullscreen; }
}
