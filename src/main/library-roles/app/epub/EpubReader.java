// Out of the build: the parts of
// src/main/java/app/epub/EpubReader.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 7-19
import T1.D_2;
import T1.b0_2;

import W.o_2;
import W.s_2;

import X1.n_2;

import a0.N_2;
import a0.Q_2;
import a0.V_2;

import android.content.Context;

// lines 89-112
        switch (id) {
            case 4:
                items = new ArrayList<>();
                source = new HashMap<>();
                owner = new HashMap<>();
                return;
            case 6:
                source = new p.b_2();
                owner = new SparseArray<>();
                items = new e_2();
                extra = new p.b_2();
                return;
            case 7:
                source = new K.b_2(10);
                owner = new k_2();
                items = new ArrayList<>();
                extra = new HashSet<>();
                return;
            default:
                // An empty prefix makes findFileHeader search paths as given until open stores the
                // OPF directory prefix.
                extra = "";
                return;
        }

// lines 120-190
    }

    public EpubReader(Typeface typeface, X.b_2 metadataList) {
        id = 3;
        this.extra = typeface;
        this.source = metadataList;
        this.items = new s_2(1024);
        // Length of the flatbuffer vector holding the metadata entries
        int listOffset = metadataList.a(6);
        int listLength;
        if (listOffset != 0) {
            int vectorPosition = listOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorPosition) + vectorPosition;
            listLength = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Two chars per entry, because Character.toChars writes a surrogate pair for code points
        // above the BMP.
        owner = new char[listLength * 2];
        int countOffset = metadataList.a(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + metadataList.a;
            int vectorStart = ((ByteBuffer) metadataList.d).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) metadataList.d).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            o_2 metadata = new o_2(this, index);
            C_2 idTable = metadata.b();
            int idOffset = idTable.a(4);
            // A missing id field writes code point 0 into this entry's two-char slot.
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idTable.d).getInt(idOffset + idTable.a) : 0, (char[]) owner, index * 2);
            C_2 lengthTable = metadata.b();
            int codepointsOffset = lengthTable.a(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int vectorPosition = codepointsOffset + lengthTable.a;
                int vectorStart = ((ByteBuffer) lengthTable.d).getInt(vectorPosition) + vectorPosition;
                codepointsLength = ((ByteBuffer) lengthTable.d).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            // Every entry must carry at least one code point, since the insert below uses length -
            // 1 as its end index.
            Utils.checkArgument("invalid metadata codepoint length", codepointsLength > 0);
            s_2 root = (s_2) this.items;
            C_2 endTable = metadata.b();
            int endOffset = endTable.a(16);
            int endLength;
            if (endOffset != 0) {
                int vectorPosition = endOffset + endTable.a;
                int vectorStart = ((ByteBuffer) endTable.d).getInt(vectorPosition) + vectorPosition;
                endLength = ((ByteBuffer) endTable.d).getInt(vectorStart);
            } else {
                endLength = 0;
            }
            // Inserts the entry covering code point indexes 0 to endLength - 1. For a 3-code-point
            // entry, that is 0 to 2.
            root.a(metadata, 0, endLength - 1);
        }
    }

    public EpubReader(Context context, ActionMode.Callback callback) {
        id = 5;
        owner = context;
        this.source = callback;
        items = new ArrayList<>();
        extra = new k_2();

// lines 303-313
    /**
     * A null bundle removes the key. Either way the previous bundle for the key is returned.
     */
    public Bundle setSavedState(Bundle bundle, String key) {
        HashMap savedStates = (HashMap) this.owner;
        if (bundle != null) {
            return (Bundle) savedStates.put(key, bundle);
        }
        return (Bundle) savedStates.remove(key);
    }


// lines 416-427
    public void addFragment(a0.v_2 fragment) {
        // Duplicates throw. The check runs before taking the lock, so it is not atomic with the
        // add.
        if (((ArrayList) this.items).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) this.items) {
            ((ArrayList) this.items).add(fragment);
        }
        fragment.p = true;
    }


// lines 453-476
    /** Depth-first topological ordering of the dependency graph kept in {@code owner}. */
    public void sortDependencies(Object node, ArrayList sorted, HashSet visiting) {
        // Nodes already in sorted are skipped, so shared dependencies are emitted once.
        if (sorted.contains(node)) {
            return;
        }
        // A node met again while still in visiting lies on a cycle.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        // Nodes with no entry in the map are leaves.
        ArrayList dependencies = (ArrayList) ((k_2) this.owner).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int index = 0; index < size; index++) {
                sortDependencies(dependencies.get(index), sorted, visiting);
            }
        }
        visiting.remove(node);
        // Post-order: every node is added after all of its dependencies.
        sorted.add(node);
    }


// lines 485-560
    public a0.v_2 findActiveFragment(String who) {
        V_2 stateManager = (V_2) ((HashMap) this.source).get(who);
        if (stateManager != null) {
            return stateManager.c;
        }
        return null;
    }

    public a0.v_2 findFragmentByWho(String who) {
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                a0.v_2 fragment = stateManager.c;
                // If this fragment is not the one, the search continues in its child manager. A
                // null from there moves on to the next entry.
                if (!who.equals(fragment.j)) {
                    fragment = fragment.z.c.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public f_2 getActionModeWrapper(k.a_2 actionMode) {
        ArrayList wrappers = (ArrayList) this.items;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            f_2 wrapper = (f_2) wrappers.get(index);
            // Wrappers are matched to an action mode by identity and reused. The list only grows.
            if (wrapper != null && wrapper.b == actionMode) {
                return wrapper;
            }
        }
        f_2 wrapper = new f_2((Context) this.owner, actionMode);
        wrappers.add(wrapper);
        return wrapper;
    }

    public ArrayList getActiveStateManagers() {
        ArrayList list = new ArrayList<>();
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                list.add(stateManager);
            }
        }
        return list;
    }

    public ArrayList getActiveFragments() {
        ArrayList list = new ArrayList<>();
        // Entries set to null by makeInactive stay as null elements here. getActiveStateManagers
        // skips them.
        for (V_2 stateManager : (Collection<V_2>) ((HashMap) this.source).values()) {
            if (stateManager != null) {
                list.add(stateManager.c);
                continue;
            }
            list.add(null);
        }
        return list;
    }

    public List getAddedFragments() {
        // The empty case returns the shared immutable empty list, so callers must not modify the
        // result.
        if (((ArrayList) this.items).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) this.items) {
            // A copy taken under the lock, so callers can iterate while fragments are added.
            return new ArrayList<>((ArrayList) this.items);
        }
    }


// lines 870-913
    public void makeActive(V_2 stateManager) {
        a0.v_2 fragment = stateManager.c;
        String who = fragment.j;
        HashMap activeManagers = (HashMap) this.source;
        // The first registration for a who wins. Later ones are ignored.
        if (activeManagers.get(who) != null) {
            return;
        }
        activeManagers.put(fragment.j, stateManager);
        if (N_2.J(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public void makeInactive(V_2 stateManager) {
        HashMap activeManagers = (HashMap) this.source;
        a0.v_2 fragment = stateManager.c;
        if (fragment.G) {
            ((Q_2) this.extra).h(fragment);
        }
        // The manager is replaced only if the map still holds this one. The key is set to null
        // rather than removed, so the slot stays in the map.
        if (activeManagers.get(fragment.j) == stateManager && (V_2) activeManagers.put(fragment.j, null) != null && N_2.J(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    public boolean onActionItemClicked(k.a_2 actionMode, MenuItem item) {
        return ((ActionMode.Callback) this.source).onActionItemClicked(getActionModeWrapper(actionMode), new l.t_2((Context) this.owner, (F.a_2) item));
    }

    public boolean onCreateActionMode(k.a_2 actionMode, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.source;
        f_2 wrapper = getActionModeWrapper(actionMode);
        k_2 menus = (k_2) this.extra;
        // Wrapped menus are cached per menu, so repeated calls reuse one wrapper.
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new l.C_2((Context) this.owner, (m_2) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

