package app.pages

/**
 * Page bookkeeping of the scroll (vertical) mode. ViewerViewModel creates it on the first page
 * label of that mode; preloadCount is the number of pages kept around the visible one.
 */
class VerticalPageManager(val preloadCount: Int)
