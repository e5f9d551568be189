// Out of the build: the parts of
// src/main/java/app/settings/SettingsFragment.kt
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 31-62
        val preferenceModifiers = w_2(context, preferenceManager)
        /**
         * The parser is closed in the finally block even when c throws, so a failed inflation
         * still releases it.
         */
        val xml = context.resources.getXml(R.xml.preference)
        val group: PreferenceGroup
        try {
            group = preferenceModifiers.c(xml)
        } finally {
            xml.close()
        }
        /**
         * The inflated root must be a PreferenceScreen, and any other group fails this cast with
         * ClassCastException.
         */
        val rootPreferences = group as PreferenceScreen
        rootPreferences.k(preferenceManager)
        val editor = preferenceManager.d
        editor?.apply()
        preferenceManager.e = false
        var root: Preference? = rootPreferences
        /**
         * With a key set, the matching nested preference becomes the root. Anything that is not a
         * PreferenceScreen is rejected, including the null returned for a missing key.
         */
        if (rootPreferencesKey != null) {
            root = rootPreferences.z(rootPreferencesKey)
            if (root !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $rootPreferencesKey is not a PreferenceScreen")
            }
        }
        val screen = root as PreferenceScreen?
        val oldRoot = preferenceManager.g
        /**
         * Setting the same screen again does nothing. A different screen first calls n() on the
         * old root and only then is stored.
         */
        if (screen !== oldRoot) {
            oldRoot?.n()
            preferenceManager.g = screen
            if (screen != null) {
                e0 = true
                // A message is sent only when f0 is set and none is already pending, so repeated
                // calls never queue a second one.
                if (f0 && !h0.hasMessages(1)) {
                    h0.obtainMessage(1).sendToTarget()
                }
            }
        }
