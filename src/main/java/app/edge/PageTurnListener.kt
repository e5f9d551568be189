package app.edge

/** Marker for the listener ThreeImagesViewer reports finished page turns to (PicPageHandler). */
interface PageTurnListener
