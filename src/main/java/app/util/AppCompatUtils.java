/*
 * Collects stateless static helpers for EPUB handling on Android, plus two abstract display hooks
 * that concrete subclasses implement. The href helpers getDirectoryPrefix, getParentPath and
 * decodeHref serve resolvePath. The OPF parser findSpineItemPath feeds extractCoverImage, which
 * walks container.xml to the OPF and then to the first spine document, closing the archive through
 * closeQuietly when something fails. The three sampled bitmap decoders share calculateInSampleSize
 * between a bounds pass and a real decode, and the pixel tests, the path-data parser and
 * compareNatural build on the small numeric helpers. No static state exists, so the helpers can be
 * called in any order.
 */
package app.util;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.BundleCompat;

import app.cover.PagePreloader;

import app.epub.EpubReader;

import app.font.PathSegment;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selretia.renvovio.activity.PicActivity;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gives empty onResume and onPause. Subclasses supply setFullscreen and setStatusBarVisible.
 */
public abstract class AppCompatUtils {

	/**
	 * Maps a Kotlin class reference to the Java class to use where a boxed type is needed: a
	 * primitive such as int becomes Integer.class, void becomes Void.class, and any non-primitive
	 * class is returned unchanged. A null argument throws first, and the cast throws
	 * ClassCastException for a KClass that is not a ClassBasedDeclarationContainer.
	 */
	public static final Class getWrapperClass(kotlin.reflect.KClass kClass) {
		Intrinsics.checkNotNullParameter(kClass, "<this>");
		Class java = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) kClass).getJClass();
		if (java.isPrimitive()) {
			String name = java.getName();
			switch (name) {
				case "boolean":
					java = Boolean.class;
					break;
				case "char":
					java = Character.class;
					break;
				case "byte":
					java = Byte.class;
					break;
				case "short":
					java = Short.class;
					break;
				case "int":
					java = Integer.class;
					break;
				case "float":
					java = Float.class;
					break;
				case "long":
					java = Long.class;
					break;
				case "double":
					java = Double.class;
					break;
				case "void":
					java = Void.class;
					break;
			}
		}
		return java;
	}

    /**
     * From API 34 the typed BundleCompat lookup is used. Earlier, the untyped getParcelable is
     * read and filtered through isInstance, which is false for null, so a missing key gives null
     * on both paths.
     */
    public static Object getParcelableCompat(Bundle bundle, String key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			return BundleCompat.getParcelable(bundle, key, Parcelable.class);
		}
		Parcelable parcelable = bundle.getParcelable(key);
		if (Parcelable.class.isInstance(parcelable)) {
			return parcelable;
		}
		return null;
	}

	/**
	 * Tries the activity's own parent intent first and only then reads the manifest. The parent
	 * name is resolved in the activity's own package. If that parent declares no parent of its
	 * own, the result is a main-activity intent for it; otherwise it is a plain component intent.
	 * A lookup failure for the current activity becomes IllegalArgumentException, while a failure
	 * for the named parent is logged and gives null.
	 */
	public static Intent getNavigateUpIntent(Activity activity) {
		Intent parentActivityIntent = activity.getParentActivityIntent();
		if (parentActivityIntent != null) {
			return parentActivityIntent;
		}
		try {
			String parentActivityName = getParentActivityName(activity, activity.getComponentName());
			if (parentActivityName == null) {
				return null;
			}
			ComponentName componentName = new ComponentName(activity, parentActivityName);
			try {
				// Asking for the parent's own parent does two things: it picks the intent form,
				// and it checks that the named class exists, since an unknown name throws here.
				if (getParentActivityName(activity, componentName) == null) {
					return Intent.makeMainActivity(componentName);
				}
				return new Intent().setComponent(componentName);
			} catch (PackageManager.NameNotFoundException unused) {
				Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Makes the same decision as getNavigateUpIntent for an arbitrary component. The parent is
	 * placed in that component's package rather than the caller's. NameNotFoundException reaches
	 * the caller instead of being converted, and a component with no declared parent gives null.
	 */
	public static Intent getParentActivityIntentFor(Activity activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
		String parentActivityName = getParentActivityName(activity, componentName);
		if (parentActivityName == null) {
			return null;
		}
		ComponentName parentComponent = new ComponentName(componentName.getPackageName(), parentActivityName);
		if (getParentActivityName(activity, parentComponent) == null) {
			return Intent.makeMainActivity(parentComponent);
		}
		return new Intent().setComponent(parentComponent);
	}

    /**
     * The manifest parentActivityName attribute wins, and the metadata key is read only when it is
     * absent. A metadata value starting with '.' is relative and gets the context's package name
     * prepended, so '.ReaderActivity' in package pkg becomes 'pkg.ReaderActivity'. Any other value
     * is returned as written, and no attribute and no metadata gives null.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
		ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 269222528);
		String parentActivityName = activityInfo.parentActivityName;
		if (parentActivityName != null) {
			return parentActivityName;
		}
		Bundle bundle = activityInfo.metaData;
		if (bundle == null) {
			return null;
		}
		String metaDataParent = bundle.getString("android.support.PARENT_ACTIVITY");
		if (metaDataParent == null) {
			return null;
		}
		if (metaDataParent.charAt(0) != '.') {
			return metaDataParent;
		}
		return context.getPackageName() + metaDataParent;
	}

    /**
     * Combines a high and a low surrogate into one code point without validating them. For 0xD83D
     * and 0xDE00: (0xD83D - 0xD800) * 1024 = 62464, plus 65536 gives 128000, plus 0xDE00 - 0xDC00
     * = 512 gives 128512, which is 0x1F600.
     */
    public static int toCodePoint(char high, char low) {
		return ((high - Character.MIN_HIGH_SURROGATE) * 1024) + Character.MIN_SUPPLEMENTARY_CODE_POINT + (low - Character.MIN_LOW_SURROGATE);
	}

    /**
     * Returns the bit position of a single-bit flag from 1 up to 256, so 1 gives 0, 32 gives 5 and
     * 256 gives 8. Anything else throws IllegalArgumentException, including 0, a combination such
     * as 3, or a higher bit.
     */
    public static int typeToIndex(int type) {
		if (type != 1) {
			if (type != 2) {
				if (type != 4) {
					if (type != 8) {
						if (type != 16) {
							if (type != 32) {
								if (type != 64) {
									if (type != 128) {
										if (type != 256) {
											throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
										}
										return 8;
									}
									return 7;
								}
								return 6;
							}
							return 5;
						}
						return 4;
					}
					return 3;
				}
				return 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * The first range is the high surrogates 0xD800 to 0xDBFF and the second the low surrogates
	 * 0xDC00 to 0xDFFF, so together the test accepts any UTF-16 surrogate unit.
	 */
	public static boolean isSurrogate(char c) {
		return ('\ud800' <= c && c < '\udc00') || ('\udc00' <= c && c < 57344);
	}

    /**
     * True when the top byte is nonzero and at least one of the bytes at bits 16, 8 or 0 is at
     * most threshold. With threshold = 200, 0xFF10F0F0 passes because 0x10 is 16, while
     * 0x00101010 fails on its zero top byte.
     */
    public static boolean isOpaqueNear(int color, int threshold) {
		// The unsigned shift keeps the top byte positive even when it is 0x80 or more, so negative
		// color ints still reach the channel checks.
		if ((color >>> 24) != 0) {
			if (((color >>> 16) & 255) <= threshold || ((color >>> 8) & 255) <= threshold || (color & 255) <= threshold) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The returned list cannot be resized or changed, and a null element is kept as its single
	 * entry; only the list reference is checked for null.
	 */
	public static List singletonListOf(Object element) {
		List singletonList = Collections.singletonList(element);
		Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
		return singletonList;
	}

	/**
	 * Hashes the UTF-8 bytes and returns 32 lowercase hex characters, two per digest byte. A byte
	 * of 0x0A first gives the one-character string 'a', which is padded to '0a' so every byte
	 * keeps its width. If MD5 is unavailable, the decimal String.hashCode is returned instead,
	 * which has a different format and length. A null url throws.
	 */
	public static final String md5(String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = url.getBytes(kotlin.text.Charsets.UTF_8);
			Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
			messageDigest.update(bytes);
			byte[] digest = messageDigest.digest();
			Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				String hexString = Integer.toHexString(b & 255);
				if (hexString.length() == 1) {
					sb.append('0');
				}
				sb.append(hexString);
			}
			String hex = sb.toString();
			Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
			return hex;
		} catch (NoSuchAlgorithmException unused) {
			return String.valueOf(url.hashCode());
		}
	}

	/**
	 * A matching key yields EmptyCoroutineContext.INSTANCE; any other key returns the element unchanged.
	 */
	public static CoroutineContext minusKey(CoroutineContext.Element contextElement, CoroutineContext.Key contextKey) {
		Intrinsics.checkNotNullParameter(contextKey, "key");
		return Intrinsics.areEqual(contextElement.getKey(), contextKey) ? EmptyCoroutineContext.INSTANCE : contextElement;
	}

	/**
	 * Maps the whole content behind a content URI into read-only memory. The stream and descriptor
	 * are closed right after mapping, and the mapping stays usable because a mapped buffer does
	 * not depend on the channel that created it. An IOException while opening or mapping gives
	 * null. Other throwables propagate after both resources are closed.
	 */
	public static MappedByteBuffer mapFileToBuffer(Context context, Uri uri) {
		ContentResolver contentResolver = context.getContentResolver();
		try {
			ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null);
			if (openFileDescriptor == null) {
				if (openFileDescriptor != null) {
					openFileDescriptor.close();
					return null;
				}
				return null;
			}
			MappedByteBuffer map;
			try {
				FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor());
				try {
					FileChannel channel = fileInputStream.getChannel();
					map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
				} catch (Throwable th) {
					try {
						fileInputStream.close();
					} catch (Throwable th2) {
						th.addSuppressed(th2);
					}
					throw th;
				}
				fileInputStream.close();
			} catch (Throwable th3) {
				try {
					openFileDescriptor.close();
				} catch (Throwable th4) {
					th3.addSuppressed(th4);
				}
				throw th3;
			}
			openFileDescriptor.close();
			return map;
		} catch (IOException unused) {
			return null;
		}
	}

	/**
	 * Both arguments are checked for null before logging, so a null tag or message throws instead
	 * of reaching Log.
	 */
	public static final void logError(String tag, String info) {
		Intrinsics.checkNotNullParameter(tag, "tag");
		Intrinsics.checkNotNullParameter(info, "info");
		Log.e(tag, info);
	}

	/**
	 * Scans from the end for the last '.' and returns what follows it: 'book.epub' gives 'epub',
	 * 'a.tar.gz' gives 'gz', and a trailing dot gives an empty string. A name of one character, or
	 * one with no dot, also gives an empty string.
	 */
	public static final String getFileExtension(String filename) {
		Intrinsics.checkNotNullParameter(filename, "filename");
		int length = filename.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (filename.charAt(i) == '.') {
					String substring = filename.substring(i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return "";
	}

	/**
	 * Packs the five image views and the five text views into two lists in parameter order, then
	 * hands both lists and the preloader to the EpubReader constructor.
	 */
	public static EpubReader createPicViewsWithPreview(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, PagePreloader pagePreloader, PicActivity picActivity) {
		ArrayList images = new ArrayList(5);
		images.add(imageView);
		images.add(imageView2);
		images.add(imageView3);
		images.add(imageView4);
		images.add(imageView5);
		ArrayList texts = new ArrayList(5);
		texts.add(textView);
		texts.add(textView2);
		texts.add(textView3);
		texts.add(textView4);
		texts.add(textView5);
		return new EpubReader(images, texts, pagePreloader, picActivity);
	}

	/**
	 * Does the same packing as createPicViewsWithPreview but uses the EpubReader constructor that
	 * takes no PagePreloader.
	 */
	public static EpubReader createPicViews(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, PicActivity picActivity) {
		ArrayList images = new ArrayList(5);
		images.add(imageView);
		images.add(imageView2);
		images.add(imageView3);
		images.add(imageView4);
		images.add(imageView5);
		ArrayList texts = new ArrayList(5);
		texts.add(textView);
		texts.add(textView2);
		texts.add(textView3);
		texts.add(textView4);
		texts.add(textView5);
		return new EpubReader(images, texts, picActivity);
	}

	/**
	 * Returns the path up to and including the '/' before the last path element, or an empty
	 * string when there is none. For 'OEBPS/Text/' the scan starts at index 9, finds '/' at index
	 * 5 and returns 'OEBPS/'. Strings of two characters or fewer always give an empty string.
	 */
	public static final String getParentPath(String pathname) {
		Intrinsics.checkNotNullParameter(pathname, "pathname");
		int length = pathname.length();
		if (length > 2) {
			// skip the trailing character and look for the previous '/'
			int i = length - 2;
			while (true) {
				if (-1 >= i) {
					i = -1;
					break;
				}
				if (pathname.charAt(i) == '/') {
					break;
				}
				i--;
			}
			if (-1 != i) {
				String substring = pathname.substring(0, i + 1);
				Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
				return substring;
			}
		}
		return "";
	}

	/**
	 * Returns everything up to and including the last '/', so 'OEBPS/content.opf' gives 'OEBPS/'.
	 * Unlike getParentPath, a path with no '/' or of length one or less gives null, and the path
	 * itself is not checked for null.
	 */
	public static final String getDirectoryPrefix(String path) {
		int length = path.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (path.charAt(i) == '/') {
					String substring = path.substring(0, i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return null;
	}

	/**
	 * The element is the left operand, so for a key present in both, the value from
	 * coroutineContext is kept, because CoroutineContext.plus lets the right side win.
	 */
	public static CoroutineContext plusContext(CoroutineContext.Element contextElement, CoroutineContext coroutineContext) {
		Intrinsics.checkNotNullParameter(coroutineContext, "context");
		return combineContexts(contextElement, coroutineContext);
	}

    /**
     * When the second context is EmptyCoroutineContext.INSTANCE, the first is returned without folding.
     */
    public static CoroutineContext combineContexts(CoroutineContext base, CoroutineContext context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return context == EmptyCoroutineContext.INSTANCE ? base : base.plus(context);
	}

	/**
	 * Every entry is validated before any filtering, so one empty entry throws even when the rest
	 * are fine. Below API 33, each POST_NOTIFICATIONS entry is dropped because that permission
	 * only exists from API 33, and the rest keep their order. For example, ['CAMERA',
	 * 'POST_NOTIFICATIONS'] on API 31 skips index 1 and requests ['CAMERA']. When every entry is
	 * dropped, nothing is requested at all.
	 */
	public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
		HashSet skipped = new HashSet();
		for (int index = 0; index < permissions.length; index++) {
			if (TextUtils.isEmpty(permissions[index])) {
				throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
				skipped.add(Integer.valueOf(index));
			}
		}
		int skippedCount = skipped.size();
		// With no skipped entries the caller's array is passed on as it is; otherwise a smaller
		// array is filled from the kept indices.
		String[] requested = skippedCount > 0 ? new String[permissions.length - skippedCount] : permissions;
		if (skippedCount > 0) {
			if (skippedCount == permissions.length) {
				return;
			}
			int next = 0;
			for (int index = 0; index < permissions.length; index++) {
				if (!skipped.contains(Integer.valueOf(index))) {
					requested[next] = permissions[index];
					next++;
				}
			}
		}
		ActivityCompat.requestPermissions(activity, requested, requestCode);
	}

	/**
	 * From API 30 the window call is used. Earlier, the decor view's system UI flags are edited
	 * instead. Because -1793 equals ~1792, fitting clears exactly the bits that not fitting sets,
	 * and every other flag is left as it was.
	 */
	public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.setDecorFitsSystemWindows(decorFitsSystemWindows);
			return;
		}
		View decorView = window.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(decorFitsSystemWindows ? (-1793) & systemUiVisibility : systemUiVisibility | 1792);
	}

	/**
	 * The bitmap is set first, then faded in from transparent over durationMillis milliseconds.
	 */
	public static final void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap, long durationMillis) {
		Intrinsics.checkNotNullParameter(imageView, "<this>");
		Intrinsics.checkNotNullParameter(bitmap, "bitmap");
		imageView.setImageBitmap(bitmap);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(durationMillis);
		imageView.startAnimation(alphaAnimation);
	}

	public static void setDrawableTint(Drawable drawable, int color) {
		DrawableCompat.setTint(drawable, color);
	}

	/**
	 * The message is checked for null before the toast is built, and the toast uses the short
	 * duration.
	 */
	public static void showToast(Context context, String message) {
		Intrinsics.checkNotNullParameter(message, "<this>");
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * pixels is row-major: column x and row y sit at y * width + x. right, left, down and up allow
	 * the +x, -x, +y and -y directions. skipDirection skips one straight direction (0 +x, 1 -x,
	 * 2 +y, 3 -y). A diagonal is tried whenever both of its axes are allowed.
	 */
	public static final boolean hasNeighborMatch(int[] pixels, int x, int y, int width, int height, boolean right, boolean left, boolean down, boolean up, int skipDirection) {
		// Candidates are tried in a fixed order, straight directions first and diagonals after.
		// The first neighbor that passes isOpaqueNear ends the search. The result is whether that
		// neighbor in turn has a passing neighbor, and later candidates are not tried even when
		// that answer is false. The starting pixel can be among the second step's candidates.
		// Coordinates must lie inside the grid, and pixels must hold width * height values.
		if (right && skipDirection != 0) {
			int next = x + 1;
			if (next < width && isOpaqueNear(pixels[(y * width) + next], 200)) {
				return hasNeighborMatchAt(pixels, next, y, width, height, right, left, down, up);
			}
		}
		if (left && 1 != skipDirection) {
			int next = x - 1;
			if (next >= 0 && isOpaqueNear(pixels[(y * width) + next], 200)) {
				return hasNeighborMatchAt(pixels, next, y, width, height, right, left, down, up);
			}
		}
		if (down && 2 != skipDirection) {
			int next = y + 1;
			if (next < height && isOpaqueNear(pixels[(next * width) + x], 200)) {
				return hasNeighborMatchAt(pixels, x, next, width, height, right, left, down, up);
			}
		}
		if (up && 3 != skipDirection) {
			int next = y - 1;
			if (next >= 0 && isOpaqueNear(pixels[(next * width) + x], 200)) {
				return hasNeighborMatchAt(pixels, x, next, width, height, right, left, down, up);
			}
		}
		if (right && down) {
			int nx = x + 1;
			int ny = y + 1;
			if (nx < width && ny < height && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return hasNeighborMatchAt(pixels, nx, ny, width, height, right, left, down, up);
			}
		}
		if (right && up) {
			int nx = x + 1;
			int ny = y + (-1);
			if (nx < width && ny >= 0 && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return hasNeighborMatchAt(pixels, nx, ny, width, height, right, left, down, up);
			}
		}
		if (left && down) {
			int nx = x + (-1);
			int ny = y + 1;
			if (nx >= 0 && ny < height && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return hasNeighborMatchAt(pixels, nx, ny, width, height, right, left, down, up);
			}
		}
		if (left && up) {
			int nx = x + (-1);
			int ny = y + (-1);
			if (nx >= 0 && ny >= 0 && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return hasNeighborMatchAt(pixels, nx, ny, width, height, right, left, down, up);
			}
		}
		return false;
	}

	/**
	 * Reports whether any of the up to eight neighbors allowed by the direction flags passes
	 * isOpaqueNear at threshold 200. Straight neighbors are checked before diagonal ones, and
	 * neighbors outside the grid are skipped by the bound tests. No direction is skipped here.
	 */
	public static boolean hasNeighborMatchAt(int[] pixels, int x, int y, int width, int height, boolean right, boolean left, boolean down, boolean up) {
		if (right) {
			int next = x + 1;
			if (next < width && isOpaqueNear(pixels[(y * width) + next], 200)) {
				return true;
			}
		}
		if (left) {
			int next = x - 1;
			if (next >= 0 && isOpaqueNear(pixels[(y * width) + next], 200)) {
				return true;
			}
		}
		if (down) {
			int next = y + 1;
			if (next < height && isOpaqueNear(pixels[(next * width) + x], 200)) {
				return true;
			}
		}
		if (up) {
			int next = y - 1;
			if (next >= 0 && isOpaqueNear(pixels[(next * width) + x], 200)) {
				return true;
			}
		}
		if (right && down) {
			int nx = x + 1;
			int ny = y + 1;
			if (nx < width && ny < height && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return true;
			}
		}
		if (right && up) {
			int nx = x + 1;
			int ny = y + (-1);
			if (nx < width && ny >= 0 && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return true;
			}
		}
		if (left && down) {
			int nx = x + (-1);
			int ny = y + 1;
			if (nx >= 0 && ny < height && isOpaqueNear(pixels[(ny * width) + nx], 200)) {
				return true;
			}
		}
		if (left && up) {
			int nx = x + (-1);
			int ny = y + (-1);
			return nx >= 0 && ny >= 0 && isOpaqueNear(pixels[(width * ny) + nx], 200);
		}
		return false;
	}

	/**
	 * Returns the text after the last '/': 'OEBPS/cover.jpg' gives 'cover.jpg', and a trailing '/'
	 * gives an empty string. A name without '/', or of one character, gives null rather than the
	 * name itself.
	 */
	public static final String getFileName(String pathname) {
		Intrinsics.checkNotNullParameter(pathname, "pathname");
		int length = pathname.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (pathname.charAt(i) == '/') {
					String substring = pathname.substring(i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves href against the directory of basePath. When basePath has no '/' at all, href is
	 * returned unchanged.
	 */
	public static String resolvePath(String basePath, String href) {
		logError("EpubReader", "nowPath: ".concat(basePath));
		String directoryPrefix = getDirectoryPrefix(basePath);
		if (directoryPrefix != null) {
			// Each part is applied to the directory in turn: '..' moves up with getParentPath, and
			// anything else, '.' included, is appended with a '/'. For base 'OEBPS/Text/ch1.xhtml'
			// and href '../Images/c.jpg', the prefix 'OEBPS/Text/' becomes 'OEBPS/', then
			// 'OEBPS/Images/', then 'OEBPS/Images/c.jpg/'. The trailing '/' is then cut to give
			// 'OEBPS/Images/c.jpg'.
			List parts = kotlin.text.StringsKt.split(href, new char[]{'/'}, false, 0);
			if (!parts.isEmpty()) {
				Iterator it = parts.iterator();
				String resolved = directoryPrefix;
				while (it.hasNext()) {
					String part = (String) it.next();
					if (Intrinsics.areEqual(part, "..")) {
						Intrinsics.checkNotNull(resolved);
						resolved = getParentPath(resolved);
					} else {
						resolved = resolved + part + "/";
					}
				}
				Intrinsics.checkNotNull(resolved);
				// When '..' climbs past the top, getParentPath yields an empty string. A result of
				// two characters or fewer gives null, as for base 'a/b' with href '..'.
				if (resolved.length() > 2) {
					String substring = resolved.substring(0, resolved.length() - 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
				return null;
			}
			return directoryPrefix.concat(href);
		}
		return href;
	}

	/**
	 * Picks a power-of-two sample size from the bounds in options. The first loop doubles it while
	 * both halved dimensions still reach the request: 4000x3000 for 1000x750 goes 1, 2, 4 and
	 * stops because 500 < 1000, and the area check then sees (4/4)*(4/4) = 1 and keeps 4. For
	 * 8000x1000 at 1000x1000 the first loop stays at 1, but 8 * 1 = 8 exceeds 4, so the size
	 * doubles to 2, where 4 * 0.5 = 2.
	 */
	public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		// keep halving until the decoded area is at most four times the requested one
		float widthRatio = (float) width / reqWidth;
		float heightRatio = (float) height / reqHeight;
		while (((heightRatio / inSampleSize) * (widthRatio / inSampleSize)) > 4.0f) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Throws IllegalArgumentException with message when condition is false. The message comes
	 * first in the argument list.
	 */
	public static void checkArgument(String message, boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Throws IllegalArgumentException, with no message, for any negative value; zero passes.
	 */
	public static void checkNonNegative(int value) {
		if (value < 0) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Throws NullPointerException carrying message when reference is null, and otherwise returns
	 * without effect.
	 */
	public static void checkNotNull(Object reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
	}

	/**
	 * Starts with the plain permission check for this process, and a denial there is final. A
	 * permission with no matching app op counts as granted. Otherwise the op mode decides, and any
	 * mode other than allowed yields PERMISSION_DENIED_APP_OP rather than PERMISSION_DENIED, so
	 * callers can tell the two refusals apart.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		int myPid = Process.myPid();
		int myUid = Process.myUid();
		String packageName = context.getPackageName();
		if (context.checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
			return PackageManager.PERMISSION_DENIED;
		}
		String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
		if (permissionToOp == null) {
			return PackageManager.PERMISSION_GRANTED;
		}
		// The first package of this uid is used only when the context reports no package name, and
		// a uid with no packages counts as denied.
		if (packageName == null) {
			String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
			if (packagesForUid != null && packagesForUid.length > 0) {
				packageName = packagesForUid[0];
			} else {
				return PackageManager.PERMISSION_DENIED;
			}
		}
		int selfUid = Process.myUid();
		String selfPackageName = context.getPackageName();
		int mode;
		// When the package came from the context, both names match and the local AppOps checks
		// run. The proxy-op branch is reached when the package came from the uid lookup, because
		// selfPackageName comes from the same context call that returned null.
		if (selfUid == myUid && Objects.equals(selfPackageName, packageName)) {
			AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
			// The op is checked for the Binder calling uid first. Only when that is allowed is it
			// checked again for this process's own uid and package.
			mode = appOps.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
			if (mode == AppOpsManager.MODE_ALLOWED) {
				mode = appOps.checkOpNoThrow(permissionToOp, myUid, context.getOpPackageName());
			}
		} else {
			mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, packageName);
		}
		return mode != AppOpsManager.MODE_ALLOWED ? PermissionChecker.PERMISSION_DENIED_APP_OP : PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Below API 33, POST_NOTIFICATIONS is not a runtime permission, so the answer comes from
	 * whether notifications are enabled for the app. Every other permission uses the ordinary
	 * per-process check, and so does POST_NOTIFICATIONS from API 33. Unlike checkSelfPermission,
	 * app ops are not consulted.
	 */
	public static int checkPermission(Activity activity, String permission) {
		if (permission == null) {
			throw new NullPointerException("permission must be non-null");
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
			return NotificationManagerCompat.from(activity).areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		return activity.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	/**
	 * Returns min for values below it and max for values above it, so clamp(5, 0, 3) gives 3 and
	 * clamp(-2, 0, 3) gives 0.
	 */
	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Closes the resource, and if closing fails, records that failure as suppressed on th instead
	 * of throwing it. The caller can then rethrow th with both causes attached, as
	 * extractCoverImage and findSpineItemPath do.
	 */
	public static final void closeQuietly(Closeable closeable, Throwable th) {
		try {
			closeable.close();
		} catch (Throwable th3) {
			th.addSuppressed(th3);
		}
	}

	// Natural-order comparison: digit runs are compared by their numeric length, surrogate pairs by code point.
    public static int compareNatural(String s1, String s2) {
		Intrinsics.checkNotNullParameter(s1, "s1");
		Intrinsics.checkNotNullParameter(s2, "s2");
		int length1 = s1.length();
		int length2 = s2.length();
		int min = Math.min(length1, length2);
		boolean digitsEnded = false;
		// Walks the common prefix, and the first differing unit decides the result through the
		// rules below. Length decides only when one string is a prefix of the other, and then the
		// shorter one sorts first.
		for (int index = 0; index < min; index++) {
			char c1 = s1.charAt(index);
			char c2 = s2.charAt(index);
			int compare;
			if (c1 < c2) {
				compare = -1;
			} else {
				compare = c1 == c2 ? 0 : 1;
			}
			if (compare != 0) {
				int next = index + 1;
				boolean hasNext = next < min;
				int prev = index - 1;
				boolean hasPrev = prev >= 0;
				// A surrogate against a non-surrogate puts the surrogate side after. When both are
				// surrogates, the pair around index is rebuilt into code points. It reads forward
				// from a high surrogate in s1 if the next index is still shared, or backward from
				// a low one if a previous index exists. Without that neighbor, the raw unit
				// comparison stays.
				if (isSurrogate(s1.charAt(index)) || isSurrogate(s2.charAt(index))) {
					if (isSurrogate(s1.charAt(index))) {
						if (isSurrogate(s2.charAt(index))) {
							char c = s1.charAt(index);
							if ('\ud800' <= c && c < '\udc00') {
								if (hasNext) {
									int codePoint = toCodePoint(s1.charAt(index), s1.charAt(next));
									int codePoint2 = toCodePoint(s2.charAt(index), s2.charAt(next));
									compare = codePoint > codePoint2 ? 1 : codePoint < codePoint2 ? -1 : 0;
								}
							} else if (hasPrev) {
								int codePoint = toCodePoint(s1.charAt(prev), s1.charAt(index));
								int codePoint2 = toCodePoint(s2.charAt(prev), s2.charAt(index));
								compare = codePoint > codePoint2 ? 1 : codePoint < codePoint2 ? -1 : 0;
							}
						} else {
							compare = 1;
						}
					} else {
						compare = -1;
					}
				}
				// Between two non-digits, a '.' followed by a digit sorts after the other side, so
				// 'a.5' follows 'ab'. An '_' sorts before an uppercase letter although its code is
				// higher, so 'A_b' comes before 'AB'. Any other pair keeps the unit comparison.
				if (!Character.isDigit(s1.charAt(index)) && !Character.isDigit(s2.charAt(index))) {
					if ('.' != s1.charAt(index)) {
						if ('.' != s2.charAt(index)) {
							if ('_' != s1.charAt(index)) {
								if ('_' == s2.charAt(index) && Character.isUpperCase(s1.charAt(index))) {
									return 1;
								}
							} else if (Character.isUpperCase(s2.charAt(index))) {
								return -1;
							}
						} else if (next < length2 && Character.isDigit(s2.charAt(next))) {
							return -1;
						}
					} else if (next < length1 && Character.isDigit(s1.charAt(next))) {
						return 1;
					}
				} else if (Character.isDigit(s1.charAt(index))) {
					// Both sides have a digit here. The shared digits just before the mismatch are
					// walked back to learn whether any of them was nonzero and whether the run
					// follows a '.'. After a '.', the digits are treated as a fraction and the
					// plain unit comparison decides.
					if (Character.isDigit(s2.charAt(index))) {
						boolean nonZeroBefore;
						boolean afterDot;
						if (prev >= 0) {
							nonZeroBefore = false;
							// walk back over the digits preceding the mismatch
							while (true) {
								if (-1 < prev) {
									if (Character.isDigit(s1.charAt(prev))) {
										if (!nonZeroBefore && '0' != s1.charAt(prev)) {
											nonZeroBefore = true;
										}
										prev--;
										continue;
									}
									if (s1.charAt(prev) == '.') {
										afterDot = true;
										break;
									}
								}
								afterDot = false;
								break;
							}
						} else {
							afterDot = false;
							nonZeroBefore = false;
						}
						if (!afterDot) {
							boolean zero1 = s1.charAt(index) == '0';
							boolean zero2 = s2.charAt(index) == '0';
							int count1;
							int count2;
							// Counts the significant digits of both runs from the mismatch on.
							// Leading zeros are not counted while no nonzero digit came before
							// them. So 'a007' against 'a10' counts 1 against 2 and returns -1, and
							// 'file9' against 'file10' also counts 1 against 2. Equal counts fall
							// back to the unit comparison, which then orders numbers of equal
							// length correctly.
							if (!nonZeroBefore) {
								if (zero1) {
									count1 = 0;
									count2 = 1;
								} else if (zero2) {
									count2 = 0;
									count1 = 1;
								} else {
									count1 = 1;
									count2 = 1;
								}
							} else {
								count1 = 1;
								count2 = 1;
							}
							int max = Math.max(length1, length2);
							if (next < max) {
								boolean digitsEnded2 = false;
								for (; next < max; next++) {
									// A run stops at its first non-digit or at the end of its
									// string, and the scan ends once both runs have stopped.
									if (!digitsEnded && next < length1 && Character.isDigit(s1.charAt(next))) {
										if (count1 != 0) {
											count1++;
										} else if ('0' != s1.charAt(next)) {
											count1 = 1;
										}
									} else {
										digitsEnded = true;
									}
									if (!digitsEnded2 && next < length2 && Character.isDigit(s2.charAt(next))) {
										if (count2 != 0) {
											count2++;
										} else if ('0' != s2.charAt(next)) {
											count2 = 1;
										}
									} else {
										digitsEnded2 = true;
									}
									if (digitsEnded && digitsEnded2) {
										break;
									}
								}
							}
							if (count1 > count2) {
								return 1;
							}
							if (count1 < count2) {
								return -1;
							}
						}
					} else if (index > 0 && Character.isDigit(s1.charAt(prev))) {
						return 1;
					}
				} else if (index > 0 && Character.isDigit(s1.charAt(prev))) {
					return -1;
				}
				return compare;
			}
		}
		if (length1 <= length2) {
			if (length2 > length1) {
				return -1;
			}
			return 0;
		}
		return 1;
	}

	/**
	 * Returns an array of length newLength holding the first min(newLength, original.length)
	 * values, padded with zeros. A negative newLength throws.
	 */
	public static float[] copyFloatArray(float[] original, int newLength) {
		if (newLength < 0) {
			throw new IllegalArgumentException();
		}
		int length = original.length;
		if (newLength >= 0) {
			length = Math.min(newLength, length);
			float[] copy = new float[newLength];
			System.arraycopy(original, 0, copy, 0, length);
			return copy;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

    /**
     * Splits path data into one PathSegment per command letter, each carrying its numbers. The
     * outer loop starts each segment at a letter. The inner loop stops end at the next ASCII
     * letter other than 'e' or 'E', and the text in between, trimmed, becomes the segment. The
     * test (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z', and the same
     * holds for lowercase.
     */
    public static PathSegment[] parsePathData(String pathData) {
		ArrayList segments = new ArrayList();
		int start = 0;
		int end;
		for (end = 1; end < pathData.length(); end++) {
			// advance to the next command letter; 'e' and 'E' belong to exponents
			for (; end < pathData.length(); end++) {
				char c = pathData.charAt(end);
				if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
					break;
				}
			}
			String segment = pathData.substring(start, end).trim();
			if (!segment.isEmpty()) {
				float[] floats;
				// Close commands take no numbers. Any other letter has its numbers parsed from
				// position 1 into a buffer sized to the segment length, which bounds the count,
				// and the buffer is then trimmed with copyFloatArray.
				if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
					try {
						float[] results = new float[segment.length()];
						int length = segment.length();
						int count = 0;
						int startPosition = 1;
						// A number ends at a space or comma, which is consumed. It also ends at a
						// '-' that is not first and not after an exponent letter, or at a second
						// '.', and both of those start the next number. 'M10-5.5.5' gives 10, -5.5
						// and 0.5, while '1e-3' stays one number because its '-' follows 'e'.
						while (startPosition < length) {
							boolean prevIsExponent = false;
							boolean foundDot = false;
							boolean endFound = false;
							// the separator starts the next number and is not skipped
							boolean explicitEnd = false;
							int currentIndex;
							for (currentIndex = startPosition; currentIndex < segment.length(); currentIndex++) {
								char c = segment.charAt(currentIndex);
								boolean wasExponent = prevIsExponent;
								prevIsExponent = false;
								switch (c) {
									case ' ':
									case ',':
										endFound = true;
										break;
									case '-':
										if (currentIndex != startPosition && !wasExponent) {
											endFound = true;
											explicitEnd = true;
										}
										break;
									case '.':
										if (!foundDot) {
											foundDot = true;
										} else {
											endFound = true;
											explicitEnd = true;
										}
										break;
									case 'E':
									case 'e':
										prevIsExponent = true;
										break;
									default:
										break;
								}
								if (endFound) {
									break;
								}
							}
							// Adjacent separators such as ', ' produce an empty range, which is
							// skipped rather than parsed.
							if (startPosition < currentIndex) {
								results[count] = Float.parseFloat(segment.substring(startPosition, currentIndex));
								count++;
							}
							startPosition = explicitEnd ? currentIndex : currentIndex + 1;
						}
						floats = copyFloatArray(results, count);
					} catch (NumberFormatException e) {
						throw new RuntimeException("error in parsing \"" + segment + "\"", e);
					}
				} else {
					floats = new float[0];
				}
				segments.add(new PathSegment(segment.charAt(0), floats));
			}
			// The next pass begins at end + 1, so the letter that closed this segment is not
			// tested again as a terminator.
			start = end;
		}
		// The loop never reaches a one-letter command at the very end, such as the 'Z' in 'M0 0Z',
		// because it stops once end reaches the length. Such a command is added here with no
		// numbers.
		if (end - start == 1 && start < pathData.length()) {
			segments.add(new PathSegment(pathData.charAt(start), new float[0]));
		}
		return (PathSegment[]) segments.toArray(new PathSegment[0]);
	}

	/**
	 * Two passes: the first reads only the bounds, the second decodes with the computed sample
	 * size. A true rgb565 selects RGB_565 at 2 bytes per pixel instead of 4.
	 */
	public static final Bitmap decodeSampledBitmapFromBytes(byte[] bytes, int reqWidth, int reqHeight, boolean rgb565) {
		Intrinsics.checkNotNullParameter(bytes, "bytes");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight, which
		// calculateInSampleSize reads next.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * Uses the same two-pass scheme as decodeSampledBitmapFromBytes, always asks for RGB_565, and
	 * reads the same descriptor in both passes.
	 */
	public static final Bitmap decodeSampledBitmapFromFd(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	public static final Bitmap decodeSampledBitmapFromZip(ZipFile zipFile, FileHeader fileHeader, int reqWidth, int reqHeight, boolean rgb565) {
		// The entry is opened twice because the bounds pass has already read the first stream.
		// Each stream is closed right after its pass.
		try {
		Intrinsics.checkNotNullParameter(zipFile, "zipFile");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		ZipInputStream firstEntry = zipFile.getInputStream(fileHeader);
		BitmapFactory.decodeStream(firstEntry, null, options);
		firstEntry.close();
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		ZipInputStream secondEntry = zipFile.getInputStream(fileHeader);
		Bitmap bitmap = BitmapFactory.decodeStream(secondEntry, null, options);
		secondEntry.close();
		return bitmap;
		} catch (IOException e) {
			// zip4j's IOException passes on undeclared, as it did from the Kotlin original.
			throw sneakyThrow(e);
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException and the cast is erased, so the
		// original checked exception is thrown unchanged. The RuntimeException return type only
		// lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

	/**
	 * Builds a new array and passes each element through the PathSegment copy constructor, so
	 * replacing entries in the copy leaves the source array untouched.
	 */
	public static PathSegment[] deepCopyPathNodes(PathSegment[] source) {
		PathSegment[] copy = new PathSegment[source.length];
		for (int i = 0; i < source.length; i++) {
			copy[i] = new PathSegment(source[i]);
		}
		return copy;
	}

	/**
	 * Adding 0.5 rounds positive values to nearest, so 10dp at density 2.75 gives 27.5, then 28.
	 */
	public static final int dpToPx(float dp, Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	/**
	 * Only '%20' is decoded, and other percent escapes stay as they are. One leading '/' is
	 * removed, then everything from the first '?' on, unless that '?' is the first character. So
	 * '/Text/ch%201.xhtml?x=1' becomes 'Text/ch 1.xhtml'.
	 */
	public static String decodeHref(String path) {
		Intrinsics.checkNotNullParameter(path, "path");
		String decoded = path.replace("%20", " ");
		if (decoded.startsWith("/")) {
			decoded = decoded.substring(1);
			Intrinsics.checkNotNullExpressionValue(decoded, "substring(...)");
		}
		if (decoded.indexOf("?") > 0) {
			decoded = decoded.substring(0, decoded.indexOf("?"));
			Intrinsics.checkNotNullExpressionValue(decoded, "substring(...)");
		}
		return decoded;
	}

	/**
	 * Follows META-INF/container.xml to the OPF file, then to the first spine document, and loads
	 * an image from it at size width by height. Any missing step gives null. An exception is logged
	 * and gives null. Once opened, the archive is closed on both the normal and the failing path.
	 */
	public static Bitmap extractCoverImage(String filePath, int width, int height) {
		Intrinsics.checkNotNullParameter(filePath, "filePath");
		EpubReader epubReader = new EpubReader(0);
		try {
			ZipFile epubArchive = new ZipFile(filePath);
			// Before its lookups run, the reader is given the open archive, its header list and,
			// when present, the OPF directory through its source, owner and extra fields.
			epubReader.source = epubArchive;
			Bitmap cover = null;
			try {
				// Each missing step breaks out of the labeled block with cover still null, so the
				// archive is closed on the same path as a success.
				lookup: {
					List fileHeaders = epubArchive.getFileHeaders();
					epubReader.owner = fileHeaders;
					// Only a non-null empty header list ends the lookup here; a null list goes on
					// to the container lookup.
					if (fileHeaders != null && fileHeaders.isEmpty()) {
						break lookup;
					}
					FileHeader containerHeader = epubReader.findFileHeader("META-INF/container.xml", false);
					if (containerHeader == null) {
						break lookup;
					}
					String opfPath = epubReader.getOpfPath(containerHeader);
					logError("EpubReader tryGetFirstImage", "optPath:".concat(opfPath));
					FileHeader opfHeader = epubReader.findFileHeader(opfPath, false);
					if (opfHeader == null) {
						break lookup;
					}
					String directoryPrefix = getDirectoryPrefix(opfPath);
					if (directoryPrefix != null) {
						logError("getPrefixAddress", directoryPrefix);
						epubReader.extra = directoryPrefix;
					}
					String spineItemPath = findSpineItemPath(epubArchive, opfHeader);
					if (spineItemPath == null) {
						break lookup;
					}
					cover = epubReader.loadImageByPath(spineItemPath, width, height);
				}
			} catch (Throwable th) {
				closeQuietly(epubArchive, th);
				throw th;
			}
			epubArchive.close();
			return cover;
		} catch (Exception e) {
			Log.e("EpubReader tryGetFirstImage", Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Scans the OPF once, recording each manifest item of media type application/xhtml+xml by its
	 * id. The first spine itemref whose idref names a recorded item stops the scan. Its href is
	 * returned as written in the file, relative to the OPF. The spine's end tag or the end of the
	 * document stops the scan with null. Itemrefs pointing to other media types are passed over,
	 * and the manifest must come before the spine for a match.
	 */
	public static final String findSpineItemPath(ZipFile epubArchive, FileHeader epubFileHeader) throws IOException, XmlPullParserException {
		String href = null;
		ZipInputStream input = epubArchive.getInputStream(epubFileHeader);
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Namespace processing is off, so getName returns tags as written, and prefixed tags
			// such as 'opf:item' do not match the plain names below.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
			parser.setInput(input, null);
			int eventType = parser.getEventType();
			// manifest item id -> href of xhtml documents
			HashMap xhtmlHrefs = new HashMap();
			boolean inManifest = false;
			boolean inSpine = false;
			parse:
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_TAG) {
					if (eventType == XmlPullParser.END_TAG) {
						String name = parser.getName();
						if (Intrinsics.areEqual(name, "manifest")) {
							inManifest = false;
						} else if (Intrinsics.areEqual(name, "spine")) {
							// This break sits outside the switch, so it leaves the parse loop at
							// the spine's end tag.
							break;
						}
					}
					eventType = parser.next();
				} else {
					String tagName = parser.getName();
					if (tagName != null) {
						// The switch dispatches on String.hashCode, and each case re-checks the
						// name with equals, so a different tag with the same hash just advances
						// the parser.
						switch (tagName.hashCode()) {
							case 3242771:
                                if (!tagName.equals("item") || !inManifest || !Intrinsics.areEqual(parser.getAttributeValue(null, "media-type"), "application/xhtml+xml")) {
                                    eventType = parser.next();
                                    break;
                                }
                                // A repeated id replaces the earlier href.
                                xhtmlHrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                                eventType = parser.next();
                                break;
                            case 109645923:
                                if (!tagName.equals("spine")) {
                                    eventType = parser.next();
                                    break;
                                }
                                inSpine = true;
                                eventType = parser.next();
                                break;
                            case 130625071:
                                if (!tagName.equals("manifest")) {
                                    eventType = parser.next();
                                    break;
                                }
                                inManifest = true;
                                eventType = parser.next();
                                break;
                            case 2116223136:
                                if (!tagName.equals("itemref") || !inSpine) {
                                    eventType = parser.next();
                                    break;
                                }
                                if ((href = (String) xhtmlHrefs.get(parser.getAttributeValue(null, "idref"))) != null) {
                                    // The labeled break leaves the whole loop with href set,
                                    // whereas a plain break here would only leave the switch.
                                    break parse;
                                }
                                eventType = parser.next();
                                break;
                            default:
                                eventType = parser.next();
                                break;
                        }
					} else {
						eventType = parser.next();
					}
				}
			}
		} catch (Throwable th2) {
			closeQuietly(input, th2);
			throw th2;
		}
		input.close();
		return href;
	}

	public abstract void setFullscreen(boolean fullscreen);
	public abstract void setStatusBarVisible(boolean visible);
	
	public void onResume() {}
	public void onPause() {}
	
}
