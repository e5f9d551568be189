/*
 * Builds the preference screen from image_view_preference over a data store that reads and writes
 * the default SharedPreferences directly. It hides three page-mode entries when the arguments
 * request vertical mode. ReaderPreferenceStore passes booleans and ints through unchanged but
 * converts strings to ints in both directions, so a list preference's string value is saved as an
 * int.
 */
package app.settings

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.selretia.renvovio.R

/**
 * The reader's image view preferences, for the vertical (scroll) mode or the page mode as the
 * VERTICAL_MODE argument says. They are the default preferences the reader reads when it opens a
 * book, so a change is in force from the next book on.
 */
class ImageViewSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The reader keeps page mode and zoom ratio with putInt, which list preferences cannot
        // read, so every value goes through a store that keeps list values as ints.
        preferenceManager.preferenceDataStore =
            ReaderPreferenceStore(PreferenceManager.getDefaultSharedPreferences(requireContext()))
        setPreferencesFromResource(R.xml.image_view_preference, rootKey)

        // Page mode and zoom belong to the page viewer only.
        val verticalMode = arguments?.getBoolean("VERTICAL_MODE", false) ?: false
        if (verticalMode) {
            // The safe call skips a key that is missing from the XML instead of throwing.
            findPreference<Preference>(getString(R.string.pref_key_page_mode))?.isVisible = false
            findPreference<Preference>(getString(R.string.pref_key_scale_mode))?.isVisible = false
            findPreference<Preference>(getString(R.string.pref_key_scale_percent))?.isVisible = false
        }
    }

    /**
     * The default preferences, with list values (strings) stored as the ints the reader reads.
     */
    class ReaderPreferenceStore(val prefs: SharedPreferences) : PreferenceDataStore() {
        override fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

        override fun putBoolean(key: String, value: Boolean) {
            // apply writes in the background and does not report failures.
            prefs.edit().putBoolean(key, value).apply()
        }

        override fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

        override fun putInt(key: String, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }

        /**
         * Example: a stored int 2 reads back as "2". A null default falls back to 0, and a
         * non-numeric default throws NumberFormatException. A key already stored as a string makes
         * getInt throw ClassCastException.
         */
        override fun getString(key: String, defValue: String?): String =
            prefs.getInt(key, defValue?.toInt() ?: 0).toString()

        override fun putString(key: String, value: String?) {
            // Example: "3" is stored as the int 3. A null value is ignored, not removed, and a
            // non-numeric one throws NumberFormatException.
            if (value != null) prefs.edit().putInt(key, value.toInt()).apply()
        }
    }
}
