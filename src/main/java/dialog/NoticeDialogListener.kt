/*
 * A callback interface that a page-jump dialog calls on its host with one page position.
 */
package dialog

/** Host of a page-jump dialog: receives the chosen zero-based page. */
interface NoticeDialogListener {
    fun onPageSelected(position: Int)
}
