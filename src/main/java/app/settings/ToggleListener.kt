/*
 * Maps a numeric mode to one AppConfig Boolean flag when a preference changes. It also serves as a
 * window-insets listener that pads a view by the system bar sizes. Modes 0, 1 and 2 write ctlByBT,
 * toClick and disableAllTouch, and any other value writes useBluetooth, which SettingsFragment
 * uses with mode 3. Unlike SettingsPreferenceListener, these changes never recreate the activity.
 */
package app.settings

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View
import androidx.preference.Preference
import config.AppConfig

@Suppress("SpellCheckingInspection")
class ToggleListener(val mode: Int) : Preference.OnPreferenceChangeListener,
    OnApplyWindowInsetsListener {


    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (mode) {
            0 -> {
                val state = newValue as Boolean
                AppConfig.getInstance().ctlByBT = (state)
            }

            1 -> {
                val state = newValue as Boolean
                AppConfig.getInstance().toClick = (state)
            }

            2 -> {
                val state = newValue as Boolean
                AppConfig.getInstance().disableAllTouch = (state)
            }

            else -> {
                // The else branch covers mode 3 and any other value not listed above.
                val state = newValue as Boolean
                AppConfig.getInstance().useBluetooth = (state)
            }
        }
        // Returning true lets the framework persist the new value.
        return true
    }

    /**
     * Every branch pads v by the left, top, right and bottom system bar insets, replacing its
     * previous padding; a 24px status bar and a 48px navigation bar give top 24 and bottom 48.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            12 -> {
                val paddingSystem: Insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    paddingSystem.left, paddingSystem.top,
                    paddingSystem.right, paddingSystem.bottom
                )
            }

            13 -> {
                val paddingSystem: Insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

            14->{
                val paddingSystem: Insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

            else -> {
                val paddingSystem: Insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

        }

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }
}
