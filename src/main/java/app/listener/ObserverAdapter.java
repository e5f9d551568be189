/*
 * One Observer class for several LiveData sources. kind, fixed at construction, picks the branch
 * in onChanged, and target is cast there to the type that branch expects. A mismatched kind and
 * target fails with ClassCastException on the first value, and kinds other than 3 and 4 ignore the
 * value.
 */
package app.listener;

import androidx.lifecycle.Observer;

import java.util.List;

import reader.ui.ComicReaderFragment;

/**
 * LiveData observers of several screens, chosen by kind. 4: the bookshelf grid's folder listing
 * (target ComicReaderFragment).
 */
public final class ObserverAdapter implements Observer {
    public final int kind;
    public final Object target;

    public ObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 4: {
                // A new listing: show it, let the next layout recount the pages, start the cover
                // preload for the first screen and go back to the saved position.
                ComicReaderFragment fragment = (ComicReaderFragment) target;
                // The adapter's list is cleared and refilled in place rather than replaced; value
                // must be a List, or the cast throws.
                fragment.adapter.getFiles().clear();
                fragment.adapter.getFiles().addAll((List) value);
                // The whole grid is redrawn, since no finer change is reported.
                fragment.adapter.notifyDataSetChanged();
                fragment.pageTurning = false;
                fragment.getBookshelfViewModel().getCoverManager().updatePerPageCount(fragment.requireActivity());
                fragment.scrollToSavedPosition();
                break;
            }
            case 3:
                // The folder picker's listing (target PickFolderActivity): show the subfolders.
                ((com.selretia.renvovio.activity.PickFolderActivity) target).adapter.setFolders((List) value);
                break;
            default:
                break;
        }
    }
}
