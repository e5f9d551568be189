/*
 * A Runnable that captures a start page and a target size at construction and, when run, passes
 * them unchanged to PagePreloader.loadPages. The fields are final, so a newer position or size
 * needs a new task.
 */
package app.cover;

/**
 * Posted by the thumbnail strip 250 ms after a scroll: loads the pages around startPage into the
 * preloader, at the size of the strip's first slot.
 */
public final class PageLoadTask implements Runnable {
    public final PagePreloader preloader;
    public final int startPage;
    public final int width;
    public final int height;

    public PageLoadTask(PagePreloader preloader, int startPage, int width, int height) {
        this.preloader = preloader;
        this.startPage = startPage;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        this.preloader.loadPages(this.startPage, this.width, this.height);
    }
}
