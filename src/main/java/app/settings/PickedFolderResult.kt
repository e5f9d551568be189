/*
 * A function object that, applied to a result Intent, adds folder as a string extra and changes
 * nothing else on the Intent.
 */
package app.settings

import android.content.Intent

/**
 * Puts the folder picked in the settings into the result Intent, under "PICKED_FOLDER", the
 * extra the bookshelf reads when the settings screen returns (request 37).
 */
class PickedFolderResult(val folder: String) : (Intent) -> Unit {
    override fun invoke(result: Intent) {
        result.putExtra("PICKED_FOLDER", folder)
    }
}
