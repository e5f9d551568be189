// Out of the build: the parts of
// src/main/java/app/cover/SavedRecordStore.kt
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 177-231

    fun attachRegistry() {
        val lifecycle = (owner as k0.e_2).f()
        val initialState = lifecycle.c
        // Attaching is allowed only while the owner is still INITIALIZED, and only once per
        // registry.
        check(initialState == androidx.lifecycle.n_2.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.a(k0.a_2(0, owner as k0.e_2))

        val mRegistry = stateRegistry as k0.d_2
        // A second attach throws here, since mRegistry.a is set to true only after its observer is
        // added.
        check(!mRegistry.a) { "SavedStateRegistry was already attached." }
        lifecycle.a(a.e_2(2, mRegistry))
        mRegistry.a = true
        // dirty marks the registry as attached, so restoreState does not attach it again.
        dirty = true
    }

    fun saveState(outBundle: Bundle) {
        val mRegistry = stateRegistry as k0.d_2
        // components starts with a copy of the restored bundle e, so restored entries that no
        // provider claims are saved again. A provider's bundle under the same key replaces the
        // copied one, since putBundle runs after putAll.
        val components =
            Bundle()
        (mRegistry.e as Bundle?)?.let { components.putAll(it) }
        val providers = mRegistry.d as o.f_2
        // the iterator is registered with the map before it is walked
        val iterator = o.d_2(providers)
        providers.h.put(iterator, false)
        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<*, *>
            // Each provider's a() result becomes a nested bundle under that provider's key.
            components.putBundle(entry.key as String, (entry.value as k0.c_2).a())
        }
        // With nothing to save, outBundle gets no entry for the key.
        if (!components.isEmpty) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components)
        }
    }

    fun restoreState(savedState: Bundle?) {
        // Calling restoreState alone is enough, since it attaches the registry first when
        // attachRegistry has not run. That attach still needs the owner to be INITIALIZED.
        if (!dirty) {
            attachRegistry()
        }
        val lifecycle = (owner as k0.e_2).f()
        // Restoring is allowed only before the owner reaches STARTED, and only once per registry.
        check(lifecycle.c < androidx.lifecycle.n_2.STARTED) {
            ("performRestore cannot be called when owner is "
                    + lifecycle.c)
        }
        val mRegistry = stateRegistry as k0.d_2
        check(mRegistry.a) { "You must call performAttach() before calling performRestore(Bundle)." }
        // mRegistry.b is set only after e is stored, so a second restore throws here and never
        // overwrites e.
        check(!mRegistry.b) { "SavedStateRegistry was already restored." }
        // A null savedState, or one without the key, leaves e null.
        mRegistry.e = savedState?.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        mRegistry.b = true
    }
