// Out of the build: the parts of
// src/main/java/app/util/AppCompatUtils.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 3-20
import app.compat.color.CachedColorEntry;
import app.compat.color.ColorCacheKey;
import app.compat.color.ColorStateListCache;
import app.compat.color.ColorStateListFallback;
import app.compat.color.ColorStateListInflater;
import app.compat.parcel.ParcelableType;
import app.compat.ActivityHost;
import app.compat.AppOpsHelper;
import app.compat.NotificationHelper;
import app.compat.PermissionCompat;
import app.compat.PermissionOps;
import app.compat.PermissionResultCallback;

import app.coroutines.CombineOperation;
import app.coroutines.ContinuationKey;
import app.coroutines.ContextElement;
import app.coroutines.ContextKey;
import app.coroutines.CoroutineUtils;

// lines 24-31
import app.animation.FlingRunnable;
import app.animation.WindowController;

import app.base.ActivityBase;

import app.epub.ArchiveEntryStream;
import app.epub.EpubArchive;
import app.epub.EpubFileHeader;

// lines 268-296
	}

    /**
     * The result is cached in h_2, so the lookup and wrapping run at most once per continuation.
     * Any other continuation type is returned unchanged and nothing is cached.
     */
    public static B1.d_2 intercepted(B1.d_2 continuation) {
		Intrinsics.checkNotNullParameter(continuation, "<this>");
		D1.c_2 continuationImpl = continuation instanceof D1.c_2 ? (D1.c_2) continuation : null;
		if (continuationImpl == null) {
			return continuation;
		}
		B1.d_2 cached = continuationImpl.h_2;
		if (cached != null) {
			return cached;
		}
		// wrap with the context's dispatcher once and remember the result
		B1.i context = continuationImpl.g;
		Intrinsics.checkNotNull(context);
		// Without an element for ContinuationKey, the continuation itself is cached and returned.
		B1.f_2 interceptor = (B1.f_2) context.g(ContinuationKey.INSTANCE);
		B1.d_2 result;
		if (interceptor != null) {
			result = new X1.g_2((T1.r_2) interceptor, continuationImpl);
		} else {
			result = continuationImpl;
		}
		continuationImpl.h_2 = result;
		return result;

// lines 1264-1333
	}

    /**
     * Lists inflated here are cached per (Resources, Theme) key and resource id under
     * ColorStateListCache.lock. The cache is a WeakHashMap on that key.
     */
    public static ColorStateList getColorStateList(Context context, int i) {
		Resources resources = context.getResources();
		Resources.Theme theme = context.getTheme();
		ColorCacheKey colorCacheKey = new ColorCacheKey(resources, theme);
		ColorStateList colorStateList = null;
		ColorStateList cachedColorStateList = null;
		Object obj = ColorStateListCache.lock;
		synchronized (obj) {
			WeakHashMap weakHashMap = ColorStateListCache.cache;
			SparseArray sparseArray = (SparseArray) weakHashMap.get(colorCacheKey);
			if (sparseArray != null && sparseArray.size() > 0) {
				CachedColorEntry cachedColorEntry = (CachedColorEntry) sparseArray.get(i);
				if (cachedColorEntry != null) {
					// an entry is only valid for the same configuration and theme
					if (cachedColorEntry.configuration.equals(resources.getConfiguration())
							&& ((theme == null && cachedColorEntry.themeHash == 0) || (theme != null && cachedColorEntry.themeHash == theme.hashCode()))) {
						cachedColorStateList = cachedColorEntry.colorStateList;
					} else {
						// A stale entry is dropped so the id is inflated again below.
						sparseArray.remove(i);
					}
				}
			}
		}
		if (cachedColorStateList != null) {
			return cachedColorStateList;
		}
		// The lock is not held while inflating, so two threads may inflate the same id. The later
		// append replaces the earlier entry.
		ThreadLocal threadLocal = ColorStateListCache.tlsValue;
		// One TypedValue per thread avoids an allocation on every lookup.
		TypedValue typedValue = (TypedValue) threadLocal.get();
		if (typedValue == null) {
			typedValue = new TypedValue();
			threadLocal.set(typedValue);
		}
		resources.getValue(i, typedValue, true);
		int i2 = typedValue.type;
		// plain color values are left to the framework, only XML resources are inflated here
		if (i2 < 28 || i2 > 31) {
			XmlResourceParser xml = resources.getXml(i);
			try {
				colorStateList = ColorStateListInflater.inflate(resources, xml, theme);
			} catch (Exception e) {
				Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
			}
		}
		// Only lists inflated here are cached. Fallback results, including those after an
		// inflation failure, are not cached.
		if (colorStateList != null) {
			obj = ColorStateListCache.lock;
			synchronized (obj) {
				WeakHashMap weakHashMap2 = ColorStateListCache.cache;
				SparseArray sparseArray2 = (SparseArray) weakHashMap2.get(colorCacheKey);
				if (sparseArray2 == null) {
					sparseArray2 = new SparseArray();
					weakHashMap2.put(colorCacheKey, sparseArray2);
				}
				sparseArray2.append(i, new CachedColorEntry(colorStateList, colorCacheKey.resources.getConfiguration(), theme));
			}
		} else {
			colorStateList = ColorStateListFallback.load(resources, i, theme);
		}
		return colorStateList;
