// Out of the build: the parts of
// src/main/java/app/listener/MenuClickListener.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 64-72
                    l.m_2 menu = new l.m_2(activity);
                    /**
                     * binding keeps the menu, so the handler created next, which is given only
                     * binding, can reach it.
                     */
                    binding.f = menu;
                    // Both handlers receive binding, which holds the menu here and the popup
                    // below.
                    menu.e  = new DispatchHandler(1, binding);
                    /**
                     * The popup is built around the same menu instance and anchored to anchor.
                     */
                    x_2 popup = new x_2(activity, menu, anchor, false, 2130969517, 0);
                    binding.g = popup;
                    popup.f = 0;
                    popup.j = new v_2(1, binding);

// lines 204-228
                        c.f_2 launcher = activity.pickFolderLauncher;
                        /**
                         * The registry, not the launcher, holds both the key-to-request-code map
                         * and the list of launched keys read next.
                         */
                        a.m_2 registry = launcher.f;
                        LinkedHashMap requestCodes = registry.b;
                        ArrayList launchedKeys = registry.d;
                        /**
                         * The launcher's key is used in both collections: it looks up the request
                         * code and is the entry recorded as launched.
                         */
                        String key = launcher.g;
                        // The launcher must already be registered; an unknown key has no request
                        // code and throws.
                        Object requestCode = requestCodes.get(key);
                        a0.I_2 contract = launcher.h;
                        if (requestCode == null) {
                            // The message carries both the contract and the input intent of the
                            // launch that failed.
                            String message = "Attempting to launch an unregistered ActivityResultLauncher with contract "
                                    + contract + " and input " + intent
                                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                            throw new IllegalStateException(message);
                        }
                        /**
                         * The stored request code is boxed and is unboxed to the int that dispatch
                         * takes.
                         */
                        int intValue = ((Number) requestCode).intValue();
                        // The key is recorded as launched before dispatch and removed if dispatch
                        // throws, so a failed launch is never left listed.
                        launchedKeys.add(key);
                        try {
                            registry.b(intValue, contract, intent);
                        } catch (Exception e) {
                            launchedKeys.remove(key);
                            // The same exception is rethrown unchanged after cleanup, so the
                            // caller sees the dispatch failure itself.
                            throw e;
                        }
