package app.ui.dialog

/**
 * Host of OrientationDialog (the reader activity); DialogClickListener applies the choice to it.
 */
interface BooleanOptionListener
