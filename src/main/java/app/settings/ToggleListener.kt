package app.settings

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View
import androidx.preference.Preference
import config.AppConfig
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.activity.GeneralSettingsActivity as SettingsActivity
import com.selretia.renvovio.activity.WiFiImportActivity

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
                val state = newValue as Boolean
                AppConfig.getInstance().useBluetooth = (state)
            }
        }
        return true
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            12 -> {
                val padding = MainActivity.NO_REQUEST
                val paddingSystem: Insets =
                    windowInsets.getInsets(7)
                v.setPadding(
                    paddingSystem.left, paddingSystem.top,
                    paddingSystem.right, paddingSystem.bottom
                )
            }

            13 -> {
                val padding = PickFolderActivity.NONE
                val paddingSystem: Insets =
                    windowInsets.getInsets(7)
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

            14->{
                val padding = SettingsActivity.DEFAULT_INT
                val paddingSystem: Insets =
                    windowInsets.getInsets(7)
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

            else -> {
                val padding = WiFiImportActivity.DEFAULT_FLAG
                val paddingSystem: Insets =
                    windowInsets.getInsets(7)
                v.setPadding(
                    paddingSystem.left, paddingSystem.top, paddingSystem.right, paddingSystem.bottom
                )
            }

        }

        return windowInsets
    }
}
