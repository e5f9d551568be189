package app.settings

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import app.config.AppConfig
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.R
import g0.m_2
import g0.s_2
import g0.w_2

@Suppress("SpellCheckingInspection")
class SettingsFragment : s_2(), m_2 {
    lateinit var resetLibDir: Preference
    lateinit var libDir: String
    lateinit var pageTurningMethod: ListPreference
    lateinit var coverFadeIn: CheckBoxPreference
    lateinit var animaWithBluetoothController: CheckBoxPreference
    lateinit var einkMode: SwitchPreferenceCompat

    override fun R(rootPreferencesKey: String?) {
        val preferenceManager = c0
            ?: throw RuntimeException("This should be called after super.onCreate.")
        val context = K()
        preferenceManager.e = true
        // Inflate the preference XML and attach it as the root screen
        val preferenceModifiers = w_2(context, preferenceManager)
        val xml = context.resources.getXml(R.xml.preference)
        val group: PreferenceGroup
        try {
            group = preferenceModifiers.c(xml)
        } finally {
            xml.close()
        }
        val rootPreferences = group as PreferenceScreen
        rootPreferences.k(preferenceManager)
        val editor = preferenceManager.d
        editor?.apply()
        preferenceManager.e = false
        var root: Preference? = rootPreferences
        if (rootPreferencesKey != null) {
            root = rootPreferences.z(rootPreferencesKey)
            if (root !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $rootPreferencesKey is not a PreferenceScreen")
            }
        }
        val screen = root as PreferenceScreen?
        val oldRoot = preferenceManager.g
        if (screen !== oldRoot) {
            oldRoot?.n()
            preferenceManager.g = screen
            if (screen != null) {
                e0 = true
                if (f0 && !h0.hasMessages(1)) {
                    h0.obtainMessage(1).sendToTarget()
                }
            }
        }

        val p = MyApplication.appTheme
        libDir = AppConfig.getInstance().libDir

        einkMode = Q(o(R.string.key_use_eink_mode))!! as SwitchPreferenceCompat
        SettingsPreferenceListener(this, SettingsPreferenceListener.REFRESH)
            .also { einkMode.j = it }

        // Reset library Folder
        resetLibDir = Q(o(R.string.key_set_lib_dir))!!
        if (libDir != "") {
            resetLibDir.u(true)
        }
        updateResetLibDirSummary(libDir)

        SettingsPreferenceListener(this, SettingsPreferenceListener.RESET_LIB_DIR)
            .also { resetLibDir.k = it }

        (Q(o(R.string.key_split_auto_crop)) as CheckBoxPreference?)?.j =
            SettingsPreferenceListener(this, SettingsPreferenceListener.ALLOW_SPLIT_AUTO_CROP)

        coverFadeIn = Q(o(R.string.key_fade_in))!! as CheckBoxPreference
        SettingsPreferenceListener(this, SettingsPreferenceListener.ALLOW_SHOW_COVER)
            .also { coverFadeIn.j = it }

        (Q(o(R.string.key_hide_navigation_bar)) as CheckBoxPreference?)?.j =
            SettingsPreferenceListener(this, SettingsPreferenceListener.ALLOW_REFRESH_LIB)

        (Q(o(R.string.key_disable_all_touch)) as CheckBoxPreference?)?.j = ToggleListener(2)

        pageTurningMethod = Q(o(R.string.key_pageTurningMethod))!! as ListPreference
        pageTurningMethod.j = this
        pageTurningMethod.w(pageTurningMethod.A())

        (Q(o(R.string.key_bluetooth))!! as CheckBoxPreference).j= ToggleListener(3)

        animaWithBluetoothController =
            Q(o(R.string.key_ctlByBT))!! as CheckBoxPreference

        ToggleListener(0).also { animaWithBluetoothController.j = it }


        (Q(o(R.string.key_toClick)) as CheckBoxPreference?)?.j= ToggleListener(1)

        Q("go_to_rate")?.k =
            SettingsPreferenceListener(this, SettingsPreferenceListener.GPLAY)

        Q("get_pro_version")?.k =
            SettingsPreferenceListener(this, SettingsPreferenceListener.GPRO)

        Q("feedback")?.k =
            SettingsPreferenceListener(this, SettingsPreferenceListener.FEEDBACK)

        Q("about")?.k =
            SettingsPreferenceListener(this, SettingsPreferenceListener.ABOUT)

        val enabled = !einkMode.S
        coverFadeIn.u(enabled)
        animaWithBluetoothController.u(enabled)
    }

    fun updateResetLibDirSummary(libDir: String) {
        val ctx = i()
        if (ctx != null) resetLibDir.w(
            ctx.getString(R.string.mpref_resetlibdir_summ_title) + libDir
        )
    }

    /**
     * Called when one of the values is changed.
     *
     * @param preference The changed Preference.
     * @param newValue   the new value of the Preference.
     */
    override fun a(preference: Preference, newValue: Any?) {
        if (preference == pageTurningMethod) {
            pageTurningMethod.w(
                pageTurningMethod.Y[pageTurningMethod.z(newValue as String)]
            )
            val p = MyApplication.appTheme
            AppConfig.getInstance().pageTurningMethod = newValue

        }
    }
}
