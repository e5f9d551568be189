/*
 * Paged document contract: open a file, report page count and emptiness, render one page.
 */
package app.epub;

import android.graphics.Bitmap;

public interface Document {
    Bitmap renderPage(int pageIndex, int width, int height, boolean cropWhite);

    int getPageCount();

    boolean open(String filePath, String password);

    boolean isEmpty();

    boolean hasNextPage(int pageIndex);
}
