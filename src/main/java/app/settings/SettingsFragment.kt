/*
 * Builds the settings screen from a preference XML resource, finds each preference by its string
 * key and attaches a listener that writes the new value into the shared AppConfig singleton.
 * Toggles that recreate the activity, link entries and the folder reset go to
 * SettingsPreferenceListener with a mode constant. Plain boolean flags go to ToggleListener with a
 * numeric mode, and this fragment handles the page-turning list itself. The public lateinit fields
 * let SettingsPreferenceListener reach back and grey out dependent options when e-ink mode
 * changes, so they must be assigned here before any listener can fire.
 */
package app.settings

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import config.AppConfig
import com.selretia.renvovio.R
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

@Suppress("SpellCheckingInspection")
class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {
    lateinit var resetLibDir: Preference
    lateinit var libDir: String
    lateinit var pageTurningMethod: ListPreference
    /**
     * coverFadeIn and animaWithBluetoothController are disabled while e-ink mode is on, both at
     * creation below and by the EINK_MODE listener on later changes.
     */
    lateinit var coverFadeIn: CheckBoxPreference
    lateinit var animaWithBluetoothController: CheckBoxPreference
    lateinit var einkMode: SwitchPreferenceCompat

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootPreferencesKey: String?) {
        // Inflate the preference XML and attach it as the root screen
        setPreferencesFromResource(R.xml.preference, rootPreferencesKey)

        // The configured library folder is read once here; it decides whether the reset entry is
        // enabled and supplies its summary text.
        libDir = AppConfig.getInstance().libDir

        // The !! makes a key missing from the XML crash with NullPointerException when the screen
        // is created, while the optional entries below use ?. and are skipped when absent.
        einkMode = findPreference<Preference>(getString(R.string.key_use_eink_mode))!! as SwitchPreferenceCompat
        SettingsPreferenceListener(this, SettingsPreferenceListener.EINK_MODE)
            .also { einkMode.onPreferenceChangeListener = it }

        // Reset library Folder
        resetLibDir = findPreference<Preference>(getString(R.string.key_set_lib_dir))!!
        // Only a non-empty folder enables the entry; otherwise its enabled state stays as the XML
        // declares it.
        if (libDir != "") {
            resetLibDir.isEnabled = true
        }
        // The summary is the title string followed directly by the path, so a folder
        // "/sdcard/Comics" is shown right after the title text.
        updateResetLibDirSummary(libDir)

        SettingsPreferenceListener(this, SettingsPreferenceListener.RESET_LIB_DIR)
            .also { resetLibDir.onPreferenceClickListener = it }

        (findPreference<Preference>(getString(R.string.key_split_auto_crop)) as CheckBoxPreference?)?.onPreferenceChangeListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.SPLIT_AUTO_CROP)

        coverFadeIn = findPreference<Preference>(getString(R.string.key_fade_in))!! as CheckBoxPreference
        SettingsPreferenceListener(this, SettingsPreferenceListener.COVER_FADE_IN)
            .also { coverFadeIn.onPreferenceChangeListener = it }

        (findPreference<Preference>(getString(R.string.key_hide_navigation_bar)) as CheckBoxPreference?)?.onPreferenceChangeListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.HIDE_NAVIGATION_BAR)

        (findPreference<Preference>(getString(R.string.key_disable_all_touch)) as CheckBoxPreference?)?.onPreferenceChangeListener = ToggleListener(2)

        pageTurningMethod = findPreference<Preference>(getString(R.string.key_pageTurningMethod))!! as ListPreference
        pageTurningMethod.onPreferenceChangeListener = this
        // This shows the readable label of the stored value, not the raw value; onPreferenceChange
        // keeps it in step with later choices.
        pageTurningMethod.summary = pageTurningMethod.entry

        (findPreference<Preference>(getString(R.string.key_bluetooth))!! as CheckBoxPreference).onPreferenceChangeListener= ToggleListener(3)

        animaWithBluetoothController =
            findPreference<Preference>(getString(R.string.key_ctlByBT))!! as CheckBoxPreference

        // Mode 0 makes this listener write AppConfig.ctlByBT.
        ToggleListener(0).also { animaWithBluetoothController.onPreferenceChangeListener = it }


        (findPreference<Preference>(getString(R.string.key_toClick)) as CheckBoxPreference?)?.onPreferenceChangeListener= ToggleListener(1)

        // These four entries use literal keys instead of string resources and are optional; each
        // click is routed by the mode constant passed in.
        findPreference<Preference>("go_to_rate")?.onPreferenceClickListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.GPLAY)

        findPreference<Preference>("get_pro_version")?.onPreferenceClickListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.GPRO)

        findPreference<Preference>("feedback")?.onPreferenceClickListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.FEEDBACK)

        findPreference<Preference>("about")?.onPreferenceClickListener =
            SettingsPreferenceListener(this, SettingsPreferenceListener.ABOUT)

        // The current e-ink state is applied once at creation, because the EINK_MODE listener
        // reacts only to later changes; for example, e-ink checked gives enabled false and both
        // options are greyed out.
        val enabled = !einkMode.isChecked
        coverFadeIn.isEnabled = enabled
        animaWithBluetoothController.isEnabled = enabled
    }

    /**
     * It does nothing when the fragment has no Context (not attached), because the title comes
     * from a string resource.
     */
    fun updateResetLibDirSummary(libDir: String) {
        val ctx = context
        if (ctx != null) resetLibDir.summary = (
            ctx.getString(R.string.mpref_resetlibdir_summ_title) + libDir
        )
    }

    /**
     * Called when one of the values is changed.
     *
     * @param preference The changed Preference.
     * @param newValue   the new value of the Preference.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only the page-turning list is handled here; any other preference given this listener is
        // accepted unchanged.
        if (preference == pageTurningMethod) {
            // findIndexOfValue gives the value's position in entryValues, and the same index picks
            // the label from entries; a value that matches the third entry value gives index 2 and
            // the third label.
            pageTurningMethod.summary = (
                pageTurningMethod.entries[pageTurningMethod.findIndexOfValue(newValue as String)]
            )
            AppConfig.getInstance().pageTurningMethod = newValue

        }
        // Returning true lets the preference framework also persist newValue to SharedPreferences.
        return true
    }
}
