/*
 * Builds Typefaces from three kinds of source: content-provider font descriptors, a font spec that
 * is either a provider request or a list of resource entries, and a single font resource.
 * createFromRequest and createFromResource store each non-null result in the shared typefaceCache
 * under a buildCacheKey key. For a provider spec, createFromRequest first tries a system family by
 * name, then the FontRepository cache, then either a load on the calling thread (optionally
 * bounded by a timeout) or an executor fetch whose callbacks are grouped per key under
 * FontRepository.lock.
 */
package app.font;

import app.res.ArchivePageLoader;
import app.res.CallbackRunnable;
import app.res.FontSpec;
import app.res.ProviderSpec;
import app.res.ResourceEntry;
import app.res.ResourceSpec;
import app.res.ResultCallback;

import I.j_2;

import app.provider.FailureRunnable;
import app.provider.FontFetchTask;
import app.provider.FontLoadCallback;
import app.provider.FontRepository;
import app.provider.FontResult;
import app.provider.ProviderRequest;
import app.provider.ServerStartTask;
import app.provider.SuccessRunnable;

import app.graphics.TypefaceHelper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.collection.ArrayMap;
import app.collection.ImageQueue;

public abstract class FontLoader {
    /**
     * Only dereferenced through getClass(); style matching goes through the static
     * TypefaceHelper.findStyle.
     */
    public static final TypefaceHelper styleHelper = new TypefaceHelper();
    /**
     * Written by createFromRequest and createFromResource under keys from buildCacheKey; created
     * with 16.
     */
    public static final ImageQueue typefaceCache = new ImageQueue(16);

    /**
     * Combines every entry whose descriptor opens into one FontFamily. An IOException skips that
     * entry, while any other exception abandons the family and returns null; nothing is cached
     * here.
     */
    public static Typeface createFromFontInfo(Context context, j_2[] fontInfos, int style) {
        styleHelper.getClass();
        ContentResolver contentResolver = context.getContentResolver();
        FontFamily.Builder builder = null;
        Typeface typeface = null;
        try {
            for (j_2 fontInfo : fontInfos) {
                try {
                    // Opened read-only with no cancellation signal; a null descriptor skips the
                    // entry.
                    ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(fontInfo.a, "r", null);
                    if (descriptor == null) {
                        continue;
                    }
                    try {
                        // Slant 1 is italic and 0 upright, chosen from the entry's boolean.
                        Font font = new Font.Builder(descriptor).setWeight(fontInfo.c).setSlant(fontInfo.d ? 1 : 0).setTtcIndex(fontInfo.b).build();
                        // FontFamily.Builder needs a font in its constructor, so the first font
                        // that builds seeds it and later fonts are added.
                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        } else {
                            builder.addFont(font);
                        }
                    } catch (Throwable error) {
                        // Closes the descriptor before rethrowing, keeping any close failure as a
                        // suppressed exception.
                        try {
                            descriptor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    // The success path closes too, so each opened descriptor is closed exactly
                    // once.
                    descriptor.close();
                } catch (IOException e) {
                }
            }
            if (builder != null) {
                FontFamily family = builder.build();
                // The typeface style is taken from the font TypefaceHelper.findStyle returns for
                // the requested style.
                typeface = new Typeface.CustomFallbackBuilder(family).setStyle(TypefaceHelper.findStyle(family, style).getStyle()).build();
            }
        } catch (Exception ignored) {
        }
        return typeface;
    }

    /**
     * resId, path and variant only feed the cache key. useSpecSettings decides whether blocking
     * and timeout come from the provider spec or follow from whether a callback was given.
     */
    public static Typeface createFromRequest(Context context, FontSpec fontSpec, Resources resources, int resId, String path, int variant, int style, ResultCallback resultCallback, boolean useSpecSettings) {
        boolean isProvider = fontSpec instanceof ProviderSpec;
        Typeface typeface = null;
        load: {
            if (isProvider) {
                ProviderSpec providerSpec = (ProviderSpec) fontSpec;
                String familyName = providerSpec.familyName;
                Typeface systemTypeface;
                if (familyName != null && !familyName.isEmpty()) {
                    // Style 0 is Typeface.NORMAL.
                    systemTypeface = Typeface.create(familyName, 0);
                    Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                    // The system falls back to the default typeface for unknown family names
                    if (systemTypeface == null || systemTypeface.equals(defaultTypeface)) {
                        systemTypeface = null;
                    }
                } else {
                    systemTypeface = null;
                }
                if (systemTypeface != null) {
                    if (resultCallback != null) {
                        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(resultCallback, systemTypeface, 0));
                    }
                    // Returned before the cache step at the end, so a system family never enters
                    // typefaceCache.
                    return systemTypeface;
                }
                // With useSpecSettings true, loadFlags 0 means blocking; with it false, the call
                // blocks only when resultCallback is null.
                boolean blocking = useSpecSettings ? providerSpec.loadFlags == 0 : resultCallback == null;
                // -1 means no timeout, which is always the case when useSpecSettings is false.
                int timeoutMs = useSpecSettings ? providerSpec.timeoutMs : -1;
                Handler handler = new Handler(Looper.getMainLooper());
                ComponentBridge componentBridge = new ComponentBridge(0, false);
                componentBridge.callback = resultCallback;
                ProviderRequest request = providerSpec.request;
                ArchivePageLoader archivePageLoader = new ArchivePageLoader(componentBridge, handler, 4);
                if (blocking) {
                    // Keys the FontRepository cache by authority and style, e.g. authority
                    // "fonts.provider" with style 2 gives "fonts.provider-2"; this differs from
                    // the typefaceCache key.
                    String key = request.authority + "-" + style;
                    Typeface cached = (Typeface) FontRepository.cache.get(key);
                    if (cached == null) {
                        if (timeoutMs == -1) {
                            // Loads on the calling thread with no time limit and hands the result
                            // to archivePageLoader.applyResult.
                            FontResult result = FontRepository.load(key, context, request, style);
                            archivePageLoader.applyResult(result);
                            typeface = result.typeface;
                        } else {
                            FontFetchTask fontFetchTask = new FontFetchTask(key, context, request, style, 0);
                            try {
                                // The fetch runs on the FontRepository executor while this thread
                                // waits up to timeoutMs.
                                Future future = FontRepository.executor.submit(fontFetchTask);
                                Object fetched;
                                try {
                                    fetched = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                                } catch (ExecutionException e) {
                                    // A failure inside the task is rethrown unchecked and escapes
                                    // this method.
                                    throw new RuntimeException(e);
                                } catch (InterruptedException e) {
                                    throw e;
                                } catch (TimeoutException e) {
                                    // A timeout becomes an InterruptedException so the catch below
                                    // handles timeout and interruption alike.
                                    throw new InterruptedException("timeout");
                                }
                                FontResult result = (FontResult) fetched;
                                archivePageLoader.applyResult(result);
                                typeface = result.typeface;
                            } catch (InterruptedException e) {
                                Handler callbackHandler = (Handler) archivePageLoader.handler;
                                ComponentBridge target = (ComponentBridge) archivePageLoader.target;
                                // Posts failure code -3 for the bridge; typeface stays null, so
                                // nothing is cached.
                                callbackHandler.post(new FailureRunnable(-3, 0, target));
                            }
                        }
                    } else {
                        // On a cache hit the success is still posted to the main looper, and the
                        // typeface is also returned at once.
                        handler.post(new SuccessRunnable(componentBridge, cached, 0));
                        typeface = cached;
                    }
                } else {
                    String key = request.authority + "-" + style;
                    Typeface cached = (Typeface) FontRepository.cache.get(key);
                    if (cached == null) {
                        FontLoadCallback fontLoadCallback = new FontLoadCallback(0, archivePageLoader);
                        // The lock makes sure only the first caller for a key starts a fetch;
                        // later callers join its pending list.
                        Object lock = FontRepository.lock;
                        synchronized (lock) {
                            ArrayMap pendingRequests = FontRepository.pendingRequests;
                            ArrayList pending = (ArrayList) pendingRequests.getOrDefault(key, null);
                            if (pending != null) {
                                // A load for this key is already running; it will deliver the result
                                pending.add(fontLoadCallback);
                                // Jumps past the load with typeface null: this caller gets null
                                // and the result reaches it only through its callback.
                                break load;
                            }
                            ArrayList callbacks = new ArrayList<>();
                            callbacks.add(fontLoadCallback);
                            // The list is registered before the lock is released, so a concurrent
                            // caller for the same key finds it.
                            pendingRequests.put(key, callbacks);
                        }
                        FontFetchTask fontFetchTask = new FontFetchTask(key, context, request, style, 1);
                        ThreadPoolExecutor threadPoolExecutor = FontRepository.executor;
                        FontLoadCallback replyCallback = new FontLoadCallback(1, key);
                        // Replies go to the calling thread's looper, or to the main looper when
                        // the thread has none.
                        Handler replyHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper())
                                : new Handler();
                        ServerStartTask serverStartTask = new ServerStartTask();
                        serverStartTask.work = fontFetchTask;
                        serverStartTask.done = replyCallback;
                        serverStartTask.handler = replyHandler;
                        // work, done and handler are set before execute; this path returns null
                        // and caches nothing.
                        threadPoolExecutor.execute(serverStartTask);
                    } else {
                        handler.post(new SuccessRunnable(componentBridge, cached, 0));
                        typeface = cached;
                    }
                }
            } else {
                TypefaceHelper typefaceHelper = styleHelper;
                // Any FontSpec that is not a ProviderSpec is treated as a ResourceSpec; another
                // subtype fails this cast.
                ResourceSpec resourceSpec = (ResourceSpec) fontSpec;
                typefaceHelper.getClass();
                try {
                    FontFamily.Builder builder = null;
                    for (ResourceEntry resourceEntry : resourceSpec.entries) {
                        try {
                            // Each entry carries weight, slant, TTC index and variation settings;
                            // an entry that throws IOException is skipped.
                            Font font = new Font.Builder(resources, resourceEntry.resourceId).setWeight(resourceEntry.weight).setSlant(resourceEntry.italic ? 1 : 0).setTtcIndex(resourceEntry.ttcIndex).setFontVariationSettings(resourceEntry.variationSettings).build();
                            if (builder == null) {
                                builder = new FontFamily.Builder(font);
                            } else {
                                builder.addFont(font);
                            }
                        } catch (IOException ignored) {
                        }
                    }
                    if (builder != null) {
                        FontFamily family = builder.build();
                        typeface = new Typeface.CustomFallbackBuilder(family).setStyle(TypefaceHelper.findStyle(family, style).getStyle())
                                .build();
                    }
                } catch (Exception ignored) {
                }
                // Success is posted to the main looper, while failure code -3 is reported
                // synchronously on the calling thread.
                if (resultCallback != null) {
                    if (typeface != null) {
                        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(resultCallback, typeface, 0));
                    } else {
                        resultCallback.onFailure(-3);
                    }
                }
            }
        }
        // Only non-null typefaces are cached, which excludes the pending asynchronous and failed
        // paths.
        if (typeface != null) {
            typefaceCache.put(buildCacheKey(resources, resId, path, variant, style), typeface);
        }
        return typeface;
    }

    /**
     * Builds a one-font family whose style comes from the font itself; style only affects the
     * cache key. Any failure yields null, which is not cached.
     */
    public static Typeface createFromResource(Resources resources, int resId, String path, int variant, int style) {
        styleHelper.getClass();
        Typeface typeface = null;
        try {
            Font font = new Font.Builder(resources, resId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            typeface = new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception ignored) {
        }
        if (typeface != null) {
            String key = buildCacheKey(resources, resId, path, variant, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    /** Key under which a typeface loaded from a resource is cached. */
    public static String buildCacheKey(Resources resources, int resId, String path, int variant, int style) {
        // E.g. package "pkg", path "font/a.ttf", variant 0, resId 42, style 1 gives
        // "pkg-font/a.ttf-0-42-1".
        return resources.getResourcePackageName(resId) + "-" + path + "-" + variant + "-" + resId + "-" + style;
    }
}
