/*
 * ViewModel holding the bookshelf's view mode and its filter text, which starts empty.
 */
package app.bookshelf;

import androidx.lifecycle.ViewModel;

public final class BookshelfState extends ViewModel {
    public int viewMode;
    public String filterText;

    public BookshelfState() {
        this.filterText = "";
    }
}
