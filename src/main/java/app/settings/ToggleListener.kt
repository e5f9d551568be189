package app.settings

import D.c_2
import L.q_2
import L.v0
import android.view.View
import androidx.preference.Preference
import app.config.AppConfig
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.activity.MainActivity
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.activity.SettingsActivity
import com.selretia.renvovio.activity.WiFiImportActivity
import l1.z_2
import n0.l_2
import n0.m_2
import n0.n_2

@Suppress("SpellCheckingInspection")
class ToggleListener(val mode: Int) : g0.m_2,
    z_2, m_2, q_2 {

    override fun b(ck: l_2, p: n_2, value: Boolean) {
        when (mode) {
            7 -> ck.a(p)

            8 -> ck.d(p)

            9 -> ck.f(p)

            10 -> ck.b()

            else -> ck.c()
        }
    }


    override fun a(preference: Preference, newValue: Any?) {
        when (mode) {
            0 -> {
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().ctlByBT = (state)
            }

            1 -> {
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().toClick = (state)
            }

            2 -> {
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().disableAllTouch = (state)
            }

            else -> {
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().useBluetooth = (state)
            }
        }
    }

    override fun h(v: View, windowInsets: v0): v0 {
        when (mode) {
            12 -> {
                val padding = MainActivity.NO_REQUEST
                val paddingSystem: c_2 =
                    windowInsets.a.f(7)
                v.setPadding(
                    paddingSystem.a, paddingSystem.b,
                    paddingSystem.c, paddingSystem.d
                )
            }

            13 -> {
                val padding = PickFolderActivity.NONE
                val paddingSystem: c_2 =
                    windowInsets.a.f(7)
                v.setPadding(
                    paddingSystem.a, paddingSystem.b, paddingSystem.c, paddingSystem.d
                )
            }

            14->{
                val padding = SettingsActivity.DEFAULT_FLAG
                val paddingSystem: c_2 =
                    windowInsets.a.f(7)
                v.setPadding(
                    paddingSystem.a, paddingSystem.b, paddingSystem.c, paddingSystem.d
                )
            }

            else -> {
                val padding = WiFiImportActivity.DEFAULT_FLAG
                val paddingSystem: c_2 =
                    windowInsets.a.f(7)
                v.setPadding(
                    paddingSystem.a, paddingSystem.b, paddingSystem.c, paddingSystem.d
                )
            }

        }

        return windowInsets
    }
}
