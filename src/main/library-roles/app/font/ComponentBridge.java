// Out of the build: the parts of
// src/main/java/app/font/ComponentBridge.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 3-10
import editing.ArchivePageLoader;

import app.accessibility.ByteUtils;
import app.accessibility.Installer;
import app.accessibility.MenuHolder;
import app.animation.ContentInfoBuilder;
import app.animation.ContentInfoBuilderImpl;
import app.animation.ContentInfoImpl;

// lines 48-65
import com.google.android.material.behavior.SwipeDismissBehavior;

import continuation.BrowseBinding;

import crypto.CipherTransform;

import viewmodel.EmptyCreationExtras;

import cipher.XorKeyStream;

import exception.DecryptException;

import activity.ActivityBase;

import profile.ProfileCallback;

import http.MenuPanelHolder;
import http.PanelCallback;

// lines 85-98
import resolver.Resolver;

import runtime.ClassNamesKt;
import runtime.Intrinsics;
import runtime.KClassRef;
import runtime.ReflectionKt;

import startup.InitRunnable;
import startup.Initializer;
import startup.NamedThreadFactory;

import strings.FileUtils;

import textview.TextViewHelper;

// lines 146-169
    }

    public ComponentBridge(TextView view) {
        this.kind = 14;
        this.target = new TextViewHelper(view);
    }

    public ComponentBridge(EditText editText) {
        this.kind = 13;
        this.target = new ArchivePageLoader(editText);
    }

    public ComponentBridge(int kind) {
        this.kind = kind;
        // Only kind 25 gets a list as its target. Every other kind gets a target built from this
        // bridge.
        switch (kind) {
            case 25:
                this.target = new ArrayList();
                break;
            default:
                this.target = new M.k_2(this);
                break;
        }

// lines 210-290
    public MenuHolder getLeadingItem(int i) {
        return null;
    }

    public MenuHolder getTrailingItem(int i) {
        return null;
    }

    public ViewModel getViewModel(Class modelClass) {
        KClassRef kClassRef = ReflectionKt.a(modelClass);
        BrowseBinding state = (BrowseBinding) this.target;
        Map map = KClassRef.b;
        Class jClass = kClassRef.a;
        String key = null;
        // Local and anonymous classes get no key and end in the IllegalArgumentException below.
        if (jClass.isAnonymousClass() || jClass.isLocalClass()) {
            key = null;
        } else if (jClass.isArray()) {
            // Primitive arrays get their own key with "Array" appended. All other array types
            // share the single key "kotlin.Array".
            Class componentType = jClass.getComponentType();
            if (componentType.isPrimitive()) {
                String primitiveKey = ClassNamesKt.b(componentType.getName());
                if (primitiveKey != null) {
                    key = primitiveKey.concat("Array");
                }
            }
            if (key == null) {
                key = "kotlin.Array";
            }
        } else {
            // The mapped name is preferred, and the canonical name is the fallback.
            String canonicalName = ClassNamesKt.b(jClass.getName());
            if (canonicalName == null) {
                canonicalName = jClass.getCanonicalName();
            }
            key = canonicalName;
        }
        if (key == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key string is built from the class name alone, so the same class always produces the
        // same key.
        return state.g(kClassRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(key));
    }

    public void flushUpdates() {
        ((FragmentHost) this.target).i.P();
    }

    @Override
    public void initialize(ByteUtils context) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // There are no core threads and at most one thread, which times out after 15 idle seconds.
        // Work runs on one background thread that ends once idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1,
                15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The executor itself is handed to the runnable along with the context.
        threadPoolExecutor.execute(new InitRunnable(this, context, threadPoolExecutor, 0));
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // The item's state is reset before the close is forwarded, and the forward happens only
        // when a callback is set.
        if (menu instanceof MenuItemImpl) {
            ((MenuItemImpl) menu).z.k().c(false);
        }
        MenuCallback menuCallback = ((MenuPanelHolder) this.target).j;
        if (menuCallback != null) {
            menuCallback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public ContentInfoBuilder build() {
        return new ContentInfoBuilder(new ComponentBridge(((ContentInfo.Builder) this.target).build()));
    }

    @Override

// lines 310-331
    public boolean dismissSwipe(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        // Views the behavior does not accept are left untouched.
        if (!behavior.r(view)) {
            return false;
        }
        // A value of 1 means RTL. The view moves right by its width only when the swipe direction
        // matches the layout direction, otherwise it moves left. It is then hidden.
        boolean isRtl = view.getLayoutDirection() == 1;
        int direction = behavior.d_3;
        boolean swipeRight = (direction == 0 && isRtl) || (direction == 1 && !isRtl);
        int width = view.getWidth();
        if (swipeRight) {
            width = -width;
        }
        view.offsetLeftAndRight(width);
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public void handleRequest(v1.HttpRequest request, v1.HttpResponse response) {

// lines 378-396
    @Override
    public boolean dispatchMenuOpened(MenuBuilder menu) {
        MenuPanelHolder menuPanelHolder = (MenuPanelHolder) this.target;
        // The root menu h is never forwarded.
        if (menu == menuPanelHolder.h) {
            return false;
        }
        ((MenuItemImpl) menu).A.getClass();
        menuPanelHolder.getClass();
        MenuCallback menuCallback = menuPanelHolder.j;
        if (menuCallback != null) {
            return menuCallback.dispatchMenuOpened(menu);
        }
        return false;
    }

    @Override
    public int transform(byte[] buffer, int offset, int length) throws DecryptException {
        XorKeyStream decryptor = (XorKeyStream) this.target;

// lines 615-649
    @Override
    public void scheduleMenuAction(MenuBuilder menu, MenuPresenter item) {
        MenuScheduler menuScheduler = (MenuScheduler) this.target;
        Handler handler = menuScheduler.k;
        // All pending menu actions are cleared first, even when the menu is not found below, so at
        // most one delayed action exists at a time.
        handler.removeCallbacksAndMessages(null);
        ArrayList mHiddenItems = menuScheduler.m_3;
        int index = -1;
        MenuEntry menuEntry = null;
        int i = 0;
        while (true) {
            if (i >= mHiddenItems.size()) {
                break;
            }
            if (menu == ((MenuEntry) mHiddenItems.get(i)).b) {
                index = i;
                break;
            }
            i++;
        }
        if (index == -1) {
            return;
        }
        // The entry after the matched one is passed on, or null when the match is the last entry.
        int index2 = index + 1;
        if (index2 < mHiddenItems.size()) {
            menuEntry = (MenuEntry) mHiddenItems.get(index2);
        }
        // The menu is the message token, which is what lets cancelPending remove exactly this
        // callback. The delay is 200 ms.
        handler.postAtTime(new MenuRunnable(this, menuEntry, item, menu), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override

// lines 792-816
    @Override
    public void onChanged(Object obj) {
        LifecycleOwner androidComponentTag = (LifecycleOwner) obj;
        DialogFragmentBase parentFragment = (DialogFragmentBase) this.target;
        // The content view is set only when the owner is non-null and g0_3 is set. Without a
        // dialog nothing happens.
        if (androidComponentTag != null && parentFragment.g0_3) {
            View decor = parentFragment.L();
            // The decor view must not already sit in a container, or an IllegalStateException is
            // thrown.
            if (decor.getParent() == null) {
                if (parentFragment.k0 != null) {
                    if (FragmentManager.J(3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + parentFragment.k0);
                    }
                    parentFragment.k0.setContentView(decor);
                    return;
                }
                return;
            }
            throw new IllegalStateException("DialogFragment can not be attached to a container view");
        }
    }

    @Override
