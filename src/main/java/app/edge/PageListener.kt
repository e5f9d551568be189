package app.edge

/** Marker for the page-turning fragment that WeakRecyclerView reports its layout passes to. */
interface PageListener
