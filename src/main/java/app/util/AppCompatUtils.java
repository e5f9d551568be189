package app.util;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.app.NotificationManagerCompat;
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
	 * Primitive classes map to their boxed types, with void mapping to Void. Other classes are
	 * returned unchanged.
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
     * From API 34 the typed lookup is used. Below it, a value of another type gives null rather
     * than a ClassCastException.
     */
    public static Object getParcelableCompat(Bundle bundle, String str) {
		if (Build.VERSION.SDK_INT >= 34) {
			return BundleCompat.getParcelable(bundle, str, Parcelable.class);
		}
		Parcelable parcelable = bundle.getParcelable(str);
		if (Parcelable.class.isInstance(parcelable)) {
			return parcelable;
		}
		return null;
	}

	/**
	 * The activity's own parent intent comes first, then the manifest. An unknown own component
	 * throws IllegalArgumentException; an unknown parent is logged and gives null.
	 */
	public static Intent getNavigateUpIntent(Activity activityBase) {
		Intent parentActivityIntent = activityBase.getParentActivityIntent();
		if (parentActivityIntent != null) {
			return parentActivityIntent;
		}
		try {
			String parentActivityName = getParentActivityName(activityBase, activityBase.getComponentName());
			if (parentActivityName == null) {
				return null;
			}
			ComponentName componentName = new ComponentName(activityBase, parentActivityName);
			try {
				// A parent with no parent of its own gets Intent.makeMainActivity, an ACTION_MAIN
				// launcher intent. Otherwise a plain explicit intent is returned.
				if (getParentActivityName(activityBase, componentName) == null) {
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
	 * Same lookup for any component, keeping that component's package. NameNotFoundException
	 * reaches the caller.
	 */
	public static Intent getParentActivityIntentFor(Activity activityBase, ComponentName componentName) throws PackageManager.NameNotFoundException {
		String parentActivityName = getParentActivityName(activityBase, componentName);
		if (parentActivityName == null) {
			return null;
		}
		ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
		if (getParentActivityName(activityBase, componentName2) == null) {
			return Intent.makeMainActivity(componentName2);
		}
		return new Intent().setComponent(componentName2);
	}

    /**
     * The parentActivityName attribute wins over the android.support.PARENT_ACTIVITY meta-data. A
     * value starting with '.' is relative to the app package: "p.q" plus ".Main" gives "p.q.Main".
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
		ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 269222528);
		String str = activityInfo.parentActivityName;
		if (str != null) {
			return str;
		}
		Bundle bundle = activityInfo.metaData;
		if (bundle == null) {
			return null;
		}
		String string = bundle.getString("android.support.PARENT_ACTIVITY");
		if (string == null) {
			return null;
		}
		if (string.charAt(0) != '.') {
			return string;
		}
		return context.getPackageName() + string;
	}

    public static int toCodePoint(char c, char c2) {
		return ((c - 55296) * 1024) + 65536 + (c2 - 56320);
	}

    /**
     * Maps a single-bit value 1, 2, 4 … 256 to its bit position 0 to 8, so 32 gives 5. Any other
     * value, including combined bits, throws.
     */
    public static int typeToIndex(int i) {
		if (i != 1) {
			if (i != 2) {
				if (i != 4) {
					if (i != 8) {
						if (i != 16) {
							if (i != 32) {
								if (i != 64) {
									if (i != 128) {
										if (i != 256) {
											throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + i);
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
	 * Covers 0xD800 to 0xDFFF; 57344 is 0xE000, which is excluded.
	 */
	public static boolean isSurrogate(char c) {
		return ('\ud800' <= c && c < '\udc00') || ('\udc00' <= c && c < 57344);
	}

    /**
     * True when the top byte is nonzero and at least one of the bytes at bits 16, 8 or 0 is at
     * most i2. With i2 = 200, 0xFF10F0F0 passes because 0x10 is 16, while 0x00101010 fails on its
     * zero top byte.
     */
    public static boolean isOpaqueNear(int i, int i2) {
		if ((i >>> 24) != 0) {
			if (((i >>> 16) & 255) <= i2 || ((i >>> 8) & 255) <= i2 || (i & 255) <= i2) {
				return true;
			}
		}
		return false;
	}

	public static List singletonListOf(Object obj) {
		List singletonList = Collections.singletonList(obj);
		Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
		return singletonList;
	}

	/**
	 * Output is lowercase hex with each byte padded to two digits (0x0A becomes "0a"), so it is
	 * always 32 characters. On NoSuchAlgorithmException the decimal String.hashCode is returned
	 * instead, in a different format.
	 */
	public static final String md5(String str) {
		Intrinsics.checkNotNullParameter(str, "url");
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] bytes = str.getBytes(kotlin.text.Charsets.UTF_8);
			Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
			instance.update(bytes);
			byte[] digest = instance.digest();
			Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				String hexString = Integer.toHexString(b & 255);
				if (hexString.length() == 1) {
					sb.append('0');
				}
				sb.append(hexString);
			}
			String sb2 = sb.toString();
			Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
			return sb2;
		} catch (NoSuchAlgorithmException unused) {
			return String.valueOf(str.hashCode());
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
	 * The mapping stays valid after the channel and descriptor are closed. Any IOException,
	 * including a failed open, gives null. Other exceptions propagate after both are closed.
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

	public static final void logError(String str, String str2) {
		Intrinsics.checkNotNullParameter(str, "tag");
		Intrinsics.checkNotNullParameter(str2, "info");
		Log.e(str, str2);
	}

	/**
	 * Returns the text after the last '.', so "a.tar.gz" gives "gz". No dot, or length 1 or less,
	 * gives "".
	 */
	public static final String getFileExtension(String str) {
		Intrinsics.checkNotNullParameter(str, "filename");
		int length = str.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (str.charAt(i) == '.') {
					String substring = str.substring(i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return "";
	}

	/**
	 * Both lists hold five views in parameter order.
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
	 * Returns everything up to and including the last '/' before the final character. "a/b/c/"
	 * gives "a/b/" and "a/b" gives "a/". Length 2 or less, or no such '/', gives "".
	 */
	public static final String getParentPath(String str) {
		Intrinsics.checkNotNullParameter(str, "pathname");
		int length = str.length();
		if (length > 2) {
			// skip the trailing character and look for the previous '/'
			int i = length - 2;
			while (true) {
				if (-1 >= i) {
					i = -1;
					break;
				}
				if (str.charAt(i) == '/') {
					break;
				}
				i--;
			}
			if (-1 != i) {
				String substring = str.substring(0, i + 1);
				Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
				return substring;
			}
		}
		return "";
	}

	/**
	 * Returns the prefix through the last '/', so "OEBPS/content.opf" gives "OEBPS/". No '/' or
	 * length 1 or less gives null, not "".
	 */
	public static final String getDirectoryPrefix(String str) {
		int length = str.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (str.charAt(i) == '/') {
					String substring = str.substring(0, i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return null;
	}

	public static CoroutineContext plusContext(CoroutineContext.Element contextElement, CoroutineContext coroutineContext) {
		Intrinsics.checkNotNullParameter(coroutineContext, "context");
		return combineContexts(contextElement, coroutineContext);
	}

    /**
     * When the second context is EmptyCoroutineContext.INSTANCE, the first is returned without folding.
     */
    public static CoroutineContext combineContexts(CoroutineContext coroutineContext, CoroutineContext coroutineContext2) {
		Intrinsics.checkNotNullParameter(coroutineContext2, "context");
		return coroutineContext2 == EmptyCoroutineContext.INSTANCE ? coroutineContext : coroutineContext.plus(coroutineContext2);
	}

	/**
	 * A null or empty entry throws before anything is requested. Below API 33, POST_NOTIFICATIONS
	 * entries are collected by index. When every entry is one of them, the method returns without
	 * requesting.
	 */
	public static void requestPermissionsCompat(Activity activity, String[] strArr, int i) {
		ActivityCompat.OnRequestPermissionsResultCallback permissionResultCallback;
		HashSet hashSet = new HashSet();
		for (int i2 = 0; i2 < strArr.length; i2++) {
			if (TextUtils.isEmpty(strArr[i2])) {
				throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(strArr) + " must not contain null or empty values");
			}
			if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(strArr[i2], "android.permission.POST_NOTIFICATIONS")) {
				hashSet.add(Integer.valueOf(i2));
			}
		}
		int size = hashSet.size();
		String[] strArr2 = size > 0 ? new String[strArr.length - size] : strArr;
		if (size > 0) {
			if (size == strArr.length) {
				return;
			}
			int i3 = 0;
			for (int i4 = 0; i4 < strArr.length; i4++) {
				if (!hashSet.contains(Integer.valueOf(i4))) {
					strArr2[i3] = strArr[i4];
					i3++;
				}
			}
		}
		if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
			permissionResultCallback = (ActivityCompat.OnRequestPermissionsResultCallback) activity;
		} else {
			permissionResultCallback = null;
		}
		ActivityCompat.requestPermissions(activity, strArr2, i);
	}

	/**
	 * -1793 is ~1792, so true clears and false sets the same three bits (0x700) of the system UI
	 * visibility. From API 30 the work is delegated.
	 */
	public static void setLightStatusBar(Window window, boolean z) {
		if (Build.VERSION.SDK_INT >= 30) {
			window.setDecorFitsSystemWindows(z);
			return;
		}
		View decorView = window.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(z ? (-1793) & systemUiVisibility : systemUiVisibility | 1792);
	}

	/**
	 * The bitmap is set first, then faded in from transparent over j milliseconds.
	 */
	public static final void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap, long j) {
		Intrinsics.checkNotNullParameter(imageView, "<this>");
		Intrinsics.checkNotNullParameter(bitmap, "bitmap");
		imageView.setImageBitmap(bitmap);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(j);
		imageView.startAnimation(alphaAnimation);
	}

	public static void setDrawableTint(Drawable drawable, int i) {
		DrawableCompat.setTint(drawable, i);
	}

	public static void showToast(Context context, String str) {
		Intrinsics.checkNotNullParameter(str, "<this>");
		Toast.makeText(context, str, 0).show();
	}

	/**
	 * iArr is row-major: column i and row i2 sit at i2 * i3 + i, with i3 the width and i4 the
	 * height. z, z2, z3 and z4 allow the +x, -x, +y and -y directions. i5 skips one straight
	 * direction (0 +x, 1 -x, 2 +y, 3 -y). A diagonal is tried whenever both of its axes are
	 * allowed.
	 */
	public static final boolean hasNeighborMatch(int[] iArr, int i, int i2, int i3, int i4, boolean z, boolean z2, boolean z3, boolean z4, int i5) {
		if (z && i5 != 0) {
			int i6 = i + 1;
			if (i6 < i3 && isOpaqueNear(iArr[(i2 * i3) + i6], 200)) {
				return hasNeighborMatchAt(iArr, i6, i2, i3, i4, z, z2, z3, z4);
			}
		}
		if (z2 && 1 != i5) {
			int i6 = i - 1;
			if (i6 >= 0 && isOpaqueNear(iArr[(i2 * i3) + i6], 200)) {
				return hasNeighborMatchAt(iArr, i6, i2, i3, i4, z, z2, z3, z4);
			}
		}
		if (z3 && 2 != i5) {
			int i6 = i2 + 1;
			if (i6 < i4 && isOpaqueNear(iArr[(i6 * i3) + i], 200)) {
				return hasNeighborMatchAt(iArr, i, i6, i3, i4, z, z2, z3, z4);
			}
		}
		if (z4 && 3 != i5) {
			int i6 = i2 - 1;
			if (i6 >= 0 && isOpaqueNear(iArr[(i6 * i3) + i], 200)) {
				return hasNeighborMatchAt(iArr, i, i6, i3, i4, z, z2, z3, z4);
			}
		}
		if (z && z3) {
			int i7 = i + 1;
			int i8 = i2 + 1;
			if (i7 < i3 && i8 < i4 && isOpaqueNear(iArr[(i8 * i3) + i7], 200)) {
				return hasNeighborMatchAt(iArr, i7, i8, i3, i4, z, z2, z3, z4);
			}
		}
		if (z && z4) {
			int i9 = i + 1;
			int i10 = i2 + (-1);
			if (i9 < i3 && i10 >= 0 && isOpaqueNear(iArr[(i10 * i3) + i9], 200)) {
				return hasNeighborMatchAt(iArr, i9, i10, i3, i4, z, z2, z3, z4);
			}
		}
		if (z2 && z3) {
			int i11 = i + (-1);
			int i12 = i2 + 1;
			if (i11 >= 0 && i12 < i4 && isOpaqueNear(iArr[(i12 * i3) + i11], 200)) {
				return hasNeighborMatchAt(iArr, i11, i12, i3, i4, z, z2, z3, z4);
			}
		}
		if (z2 && z4) {
			int i13 = i + (-1);
			int i14 = i2 + (-1);
			if (i13 >= 0 && i14 >= 0 && isOpaqueNear(iArr[(i14 * i3) + i13], 200)) {
				return hasNeighborMatchAt(iArr, i13, i14, i3, i4, z, z2, z3, z4);
			}
		}
		// Only the first qualifying neighbour in this order is followed. If it has no qualifying
		// neighbour of its own, the result is false and the remaining candidates are not tried.
		return false;
	}

	/**
	 * True when any neighbour in the allowed directions passes isOpaqueNear with threshold 200.
	 * The pixel this search started from is checked again when its direction is allowed.
	 */
	public static boolean hasNeighborMatchAt(int[] iArr, int i, int i2, int i3, int i4, boolean z, boolean z2, boolean z3, boolean z4) {
		if (z) {
			int i5 = i + 1;
			if (i5 < i3 && isOpaqueNear(iArr[(i2 * i3) + i5], 200)) {
				return true;
			}
		}
		if (z2) {
			int i5 = i - 1;
			if (i5 >= 0 && isOpaqueNear(iArr[(i2 * i3) + i5], 200)) {
				return true;
			}
		}
		if (z3) {
			int i5 = i2 + 1;
			if (i5 < i4 && isOpaqueNear(iArr[(i5 * i3) + i], 200)) {
				return true;
			}
		}
		if (z4) {
			int i5 = i2 - 1;
			if (i5 >= 0 && isOpaqueNear(iArr[(i5 * i3) + i], 200)) {
				return true;
			}
		}
		if (z && z3) {
			int i6 = i + 1;
			int i7 = i2 + 1;
			if (i6 < i3 && i7 < i4 && isOpaqueNear(iArr[(i7 * i3) + i6], 200)) {
				return true;
			}
		}
		if (z && z4) {
			int i8 = i + 1;
			int i9 = i2 + (-1);
			if (i8 < i3 && i9 >= 0 && isOpaqueNear(iArr[(i9 * i3) + i8], 200)) {
				return true;
			}
		}
		if (z2 && z3) {
			int i10 = i + (-1);
			int i11 = i2 + 1;
			if (i10 >= 0 && i11 < i4 && isOpaqueNear(iArr[(i11 * i3) + i10], 200)) {
				return true;
			}
		}
		if (z2 && z4) {
			int i12 = i + (-1);
			int i13 = i2 + (-1);
			return i12 >= 0 && i13 >= 0 && isOpaqueNear(iArr[(i3 * i13) + i12], 200);
		}
		return false;
	}

	/**
	 * Returns the text after the last '/', so "a/b.jpg" gives "b.jpg" and a trailing '/' gives "".
	 * No '/' or length 1 or less gives null.
	 */
	public static final String getFileName(String str) {
		Intrinsics.checkNotNullParameter(str, "pathname");
		int length = str.length();
		if (length > 1) {
			for (int i = length - 1; -1 < i; i--) {
				if (str.charAt(i) == '/') {
					String substring = str.substring(i + 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves str2 against the directory of str. When str has no '/' at all, str2 is returned
	 * unchanged.
	 */
	public static String resolvePath(String str, String str2) {
		logError("EpubReader", "nowPath: ".concat(str));
		String directoryPrefix = getDirectoryPrefix(str);
		if (directoryPrefix != null) {
			List split = kotlin.text.StringsKt.split(str2, new char[]{'/'}, false, 0);
			if (!split.isEmpty()) {
				Iterator it = split.iterator();
				String replace = directoryPrefix;
				// ".." drops the last directory through getParentPath; any other element is
				// appended with a trailing '/'. For base "OEBPS/Text/ch1.xhtml" and elements "..",
				// "Images", "p.jpg" the steps are "OEBPS/", "OEBPS/Images/",
				// "OEBPS/Images/p.jpg/".
				while (it.hasNext()) {
					String str3 = (String) it.next();
					if (Intrinsics.areEqual(str3, "..")) {
						Intrinsics.checkNotNull(replace);
						replace = getParentPath(replace);
					} else {
						replace = replace + str3 + "/";
					}
				}
				Intrinsics.checkNotNull(replace);
				// Removes the '/' added after the last element. A result of two characters or
				// fewer yields null.
				if (replace.length() > 2) {
					String substring = replace.substring(0, replace.length() - 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					return substring;
				}
				return null;
			}
			return directoryPrefix.concat(str2);
		}
		return str2;
	}

	/**
	 * Always returns a power of two, and requested sizes must be positive. For 4000×3000 bounds
	 * and a 1000×750 request, the halves 2000×1500 pass twice, giving 4. The area check
	 * (4/4)*(4/4) = 1 keeps 4.
	 */
	public static final int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
		int i3 = options.outWidth;
		int i4 = options.outHeight;
		int i5 = 1;
		if (i3 > i || i4 > i2) {
			int i6 = i3 / 2;
			int i7 = i4 / 2;
			while (i6 / i5 >= i && i7 / i5 >= i2) {
				i5 *= 2;
			}
		}
		// keep halving until the decoded area is at most four times the requested one
		float f = (float) i3 / i;
		float f2 = (float) i4 / i2;
		while (((f2 / i5) * (f / i5)) > 4.0f) {
			i5 *= 2;
		}
		return i5;
	}

	public static void checkArgument(String str, boolean z) {
		if (!z) {
			throw new IllegalArgumentException(str);
		}
	}

	public static void checkNonNegative(int i) {
		if (i < 0) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkNotNull(Object obj, String str) {
		if (obj == null) {
			throw new NullPointerException(str);
		}
	}

	/**
	 * Returns -1 when the permission is denied or no package name can be found. Returns -2 when
	 * the permission is held but its app-op is not allowed. Returns 0 otherwise, including for
	 * permissions with no app-op.
	 */
	public static int checkSelfPermission(Context context, String str) {
		int myPid = Process.myPid();
		int myUid = Process.myUid();
		String packageName = context.getPackageName();
		if (context.checkPermission(str, myPid, myUid) == -1) {
			return -1;
		}
		String permissionToOp = AppOpsManagerCompat.permissionToOp(str);
		if (permissionToOp == null) {
			return 0;
		}
		if (packageName == null) {
			// Without a package name, the first package listed for this uid stands in.
			String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
			if (packagesForUid != null && packagesForUid.length > 0) {
				packageName = packagesForUid[0];
			} else {
				return -1;
			}
		}
		int myUid2 = Process.myUid();
		String packageName2 = context.getPackageName();
		int i;
		if (myUid2 == myUid && Objects.equals(packageName2, packageName)) {
			AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
			// The op is checked for the Binder calling uid first. Only when that is allowed is it
			// checked again for this process's own uid and package.
			i = appOps.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
			if (i == 0) {
				i = appOps.checkOpNoThrow(permissionToOp, myUid, context.getOpPackageName());
			}
		} else {
			i = AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, packageName);
		}
		return i != 0 ? -2 : 0;
	}

	public static int checkPermission(Activity activityBase, String str) {
		if (str == null) {
			throw new NullPointerException("permission must be non-null");
		}
		// Below API 33, POST_NOTIFICATIONS is answered by whether notifications are enabled (0 or
		// -1), not by a permission check.
		if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
			return NotificationManagerCompat.from(activityBase).areNotificationsEnabled() ? 0 : -1;
		}
		return activityBase.checkPermission(str, Process.myPid(), Process.myUid());
	}

	public static int clamp(int i, int i2, int i3) {
		return i < i2 ? i2 : i > i3 ? i3 : i;
	}

	/**
	 * A close failure is attached to th as suppressed, so th stays the primary exception.
	 */
	public static final void closeQuietly(Closeable closeable, Throwable th) {
		try {
			closeable.close();
		} catch (Throwable th3) {
			th.addSuppressed(th3);
		}
	}

	// Natural-order comparison: digit runs are compared by their numeric length, surrogate pairs by code point.
    public static int compareVersions(String str, String str2) {
		// Returns -1, 0 or 1. Only the first differing position decides. If one string is a prefix
		// of the other, the shorter one is smaller, so "ab" < "abc".
		Intrinsics.checkNotNullParameter(str, "s1");
		Intrinsics.checkNotNullParameter(str2, "s2");
		int length = str.length();
		int length2 = str2.length();
		int min = Math.min(length, length2);
		boolean digitsEnded = false;
		for (int i4 = 0; i4 < min; i4++) {
			char charAt = str.charAt(i4);
			char charAt2 = str2.charAt(i4);
			int compare;
			if (charAt < charAt2) {
				compare = -1;
			} else {
				compare = charAt == charAt2 ? 0 : 1;
			}
			if (compare != 0) {
				int i5 = i4 + 1;
				boolean z = i5 < min;
				int i2 = i4 - 1;
				boolean z2 = i2 >= 0;
				// At a surrogate mismatch, the surrogate side is greater. When both sides are
				// surrogates, full code points are compared: a high surrogate is paired with the
				// next char and a low one with the previous char, and only when that neighbour
				// lies within the shorter length.
				if (isSurrogate(str.charAt(i4)) || isSurrogate(str2.charAt(i4))) {
					if (isSurrogate(str.charAt(i4))) {
						if (isSurrogate(str2.charAt(i4))) {
							char charAt3 = str.charAt(i4);
							if ('\ud800' <= charAt3 && charAt3 < '\udc00') {
								if (z) {
									int codePoint = toCodePoint(str.charAt(i4), str.charAt(i5));
									int codePoint2 = toCodePoint(str2.charAt(i4), str2.charAt(i5));
									compare = codePoint > codePoint2 ? 1 : codePoint < codePoint2 ? -1 : 0;
								}
							} else if (z2) {
								int codePoint = toCodePoint(str.charAt(i2), str.charAt(i4));
								int codePoint2 = toCodePoint(str2.charAt(i2), str2.charAt(i4));
								compare = codePoint > codePoint2 ? 1 : codePoint < codePoint2 ? -1 : 0;
							}
						} else {
							compare = 1;
						}
					} else {
						compare = -1;
					}
				}
				// Two rules for two non-digits. A '.' followed by a digit sorts after the other
				// character. A '_' sorts before an uppercase letter, even though '_' has the
				// higher char value.
				if (!Character.isDigit(str.charAt(i4)) && !Character.isDigit(str2.charAt(i4))) {
					if ('.' != str.charAt(i4)) {
						if ('.' != str2.charAt(i4)) {
							if ('_' != str.charAt(i4)) {
								if ('_' == str2.charAt(i4) && Character.isUpperCase(str.charAt(i4))) {
									return 1;
								}
							} else if (Character.isUpperCase(str2.charAt(i4))) {
								return -1;
							}
						} else if (i5 < length2 && Character.isDigit(str2.charAt(i5))) {
							return -1;
						}
					} else if (i5 < length && Character.isDigit(str.charAt(i5))) {
						return 1;
					}
				} else if (Character.isDigit(str.charAt(i4))) {
					if (Character.isDigit(str2.charAt(i4))) {
						boolean nonZeroBefore;
						boolean afterDot;
						if (i2 >= 0) {
							nonZeroBefore = false;
							// walk back over the digits preceding the mismatch
							while (true) {
								if (-1 < i2) {
									if (Character.isDigit(str.charAt(i2))) {
										if (!nonZeroBefore && '0' != str.charAt(i2)) {
											nonZeroBefore = true;
										}
										i2--;
										continue;
									}
									if (str.charAt(i2) == '.') {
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
						// Outside a fractional part, the longer digit run wins. For "file9" vs
						// "file10" the mismatch is '9' vs '1', the runs have lengths 1 and 2, and
						// the result is -1. After a '.', plain char order applies instead, so
						// "1.9" vs "1.10" gives 1.
						if (!afterDot) {
							boolean z4 = str.charAt(i4) == '0';
							boolean z5 = str2.charAt(i4) == '0';
							int count1;
							int count2;
							// Leading zeros do not count toward the run length while no nonzero
							// digit precedes the mismatch. "a007" and "a7" both count as one
							// digit, so char order decides and the result is -1.
							if (!nonZeroBefore) {
								if (z4) {
									count1 = 0;
									count2 = 1;
								} else if (z5) {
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
							int max = Math.max(length, length2);
							if (i5 < max) {
								boolean digitsEnded2 = false;
								for (; i5 < max; i5++) {
									if (!digitsEnded && i5 < length && Character.isDigit(str.charAt(i5))) {
										if (count1 != 0) {
											count1++;
										} else if ('0' != str.charAt(i5)) {
											count1 = 1;
										}
									} else {
										digitsEnded = true;
									}
									if (!digitsEnded2 && i5 < length2 && Character.isDigit(str2.charAt(i5))) {
										if (count2 != 0) {
											count2++;
										} else if ('0' != str2.charAt(i5)) {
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
					} else if (i4 > 0 && Character.isDigit(str.charAt(i2))) {
						return 1;
					}
				} else if (i4 > 0 && Character.isDigit(str.charAt(i2))) {
					return -1;
				}
				return compare;
			}
		}
		if (length <= length2) {
			if (length2 > length) {
				return -1;
			}
			return 0;
		}
		return 1;
	}

	/**
	 * Returns an array of length i holding the first min(i, fArr.length) values, padded with
	 * zeros. A negative i throws.
	 */
	public static float[] copyFloatArray(float[] fArr, int i) {
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		int length = fArr.length;
		if (i >= 0) {
			length = Math.min(i, length);
			float[] fArr2 = new float[i];
			System.arraycopy(fArr, 0, fArr2, 0, length);
			return fArr2;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

    /**
     * Splits SVG-style path data into one PathSegment per command letter plus its numeric
     * arguments. "M10,20l5-5z" yields M[10,20], l[5,-5] and z[].
     */
    public static PathSegment[] parsePathData(String str) {
		ArrayList arrayList = new ArrayList();
		int start = 0;
		int end;
		for (end = 1; end < str.length(); end++) {
			// advance to the next command letter; 'e' and 'E' belong to exponents
			for (; end < str.length(); end++) {
				char c = str.charAt(end);
				// Every letter except e and E ends the current segment, so an exponent such as
				// "1e-3" stays inside one number.
				if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
					break;
				}
			}
			String segment = str.substring(start, end).trim();
			if (!segment.isEmpty()) {
				float[] floats;
				if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
					try {
						// Sized to the segment length as an upper bound on the number count.
						// copyFloatArray trims it to count.
						float[] results = new float[segment.length()];
						int length = segment.length();
						int count = 0;
						int startPosition = 1;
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
										// A '-' right after an exponent marker is the exponent's
										// sign. Anywhere else past the first character it starts a
										// new number.
										if (currentIndex != startPosition && !wasExponent) {
											endFound = true;
											explicitEnd = true;
										}
										break;
									// A second '.' starts a new number, so "M.5.5" reads as 0.5
									// and 0.5.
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
							// Consecutive separators give an empty slice, which is skipped rather
							// than parsed.
							if (startPosition < currentIndex) {
								results[count] = Float.parseFloat(segment.substring(startPosition, currentIndex));
								count++;
							}
							startPosition = explicitEnd ? currentIndex : currentIndex + 1;
						}
						floats = copyFloatArray(results, count);
					} catch (NumberFormatException e) {
						// The offending segment text goes into the message, with the
						// NumberFormatException as the cause.
						throw new RuntimeException("error in parsing \"" + segment + "\"", e);
					}
				} else {
					floats = new float[0];
				}
				arrayList.add(new PathSegment(segment.charAt(0), floats));
			}
			start = end;
		}
		// A command letter in the last position is never sliced by the loop. It is added here
		// without arguments, like the trailing z of "M0 0z".
		if (end - start == 1 && start < str.length()) {
			arrayList.add(new PathSegment(str.charAt(start), new float[0]));
		}
		return (PathSegment[]) arrayList.toArray(new PathSegment[0]);
	}

	/**
	 * Two passes: the first reads only the bounds, the second decodes with the computed sample
	 * size. A true z selects RGB_565 at 2 bytes per pixel instead of 4.
	 */
	public static final Bitmap decodeSampledBitmapFromBytes(byte[] bArr, int i, int i2, boolean z) {
		Intrinsics.checkNotNullParameter(bArr, "bytes");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = z ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
		options.inSampleSize = calculateInSampleSize(options, i, i2);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
	}

	public static final Bitmap decodeSampledBitmapFromFd(FileDescriptor fileDescriptor, int i, int i2) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, i, i2);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	public static final Bitmap decodeSampledBitmapFromZip(ZipFile epubArchive, FileHeader epubFileHeader, int i, int i2, boolean z) {
		try {
		Intrinsics.checkNotNullParameter(epubArchive, "zipFile");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = z ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		// The bounds pass consumes the stream, so the entry is opened again for the real decode.
		ZipInputStream openEntry = epubArchive.getInputStream(epubFileHeader);
		BitmapFactory.decodeStream(openEntry, null, options);
		openEntry.close();
		options.inSampleSize = calculateInSampleSize(options, i, i2);
		options.inJustDecodeBounds = false;
		ZipInputStream openEntry2 = epubArchive.getInputStream(epubFileHeader);
		Bitmap decodeStream = BitmapFactory.decodeStream(openEntry2, null, options);
		openEntry2.close();
		return decodeStream;
		} catch (IOException e) {
			// zip4j's IOException passes on undeclared, as it did from the Kotlin original.
			throw sneakyThrow(e);
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static PathSegment[] deepCopyPathNodes(PathSegment[] pathSegmentArr) {
		PathSegment[] pathSegmentArr2 = new PathSegment[pathSegmentArr.length];
		for (int i = 0; i < pathSegmentArr.length; i++) {
			pathSegmentArr2[i] = new PathSegment(pathSegmentArr[i]);
		}
		return pathSegmentArr2;
	}

	/**
	 * Unit 1 is COMPLEX_UNIT_DIP. Adding 0.5 rounds positive values to nearest, so 10dp at density
	 * 2.75 gives 27.5, then 28.
	 */
	public static final int dpToPx(float f, Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return (int) (0.5f + TypedValue.applyDimension(1, f, context.getResources().getDisplayMetrics()));
	}

	public static String decodeHref(String str) {
		Intrinsics.checkNotNullParameter(str, "path");
		String replace = str.replace("%20", " ");
		if (replace.startsWith("/")) {
			replace = replace.substring(1);
			Intrinsics.checkNotNullExpressionValue(replace, "substring(...)");
		}
		if (replace.indexOf("?") > 0) {
			replace = replace.substring(0, replace.indexOf("?"));
			Intrinsics.checkNotNullExpressionValue(replace, "substring(...)");
		}
		return replace;
	}

	/**
	 * Follows META-INF/container.xml to the OPF file, then to the first spine document, and loads
	 * an image from it at size i by i2. Any missing step gives null. An exception is logged and
	 * gives null. Once opened, the archive is closed on both the normal and the failing path.
	 */
	public static Bitmap extractCoverImage(String str, int i, int i2) {
		Intrinsics.checkNotNullParameter(str, "filePath");
		EpubReader epubReader = new EpubReader(0);
		try {
			ZipFile epubArchive = new ZipFile(str);
			epubReader.source = epubArchive;
			Bitmap loadImageByPath = null;
			try {
				lookup: {
					List listEntries = epubArchive.getFileHeaders();
					epubReader.owner = listEntries;
					// A null entry list does not stop the lookup; only an empty one does.
					if (listEntries != null && listEntries.isEmpty()) {
						break lookup;
					}
					FileHeader findFileHeader = epubReader.findFileHeader("META-INF/container.xml", false);
					if (findFileHeader == null) {
						break lookup;
					}
					String opfPath = epubReader.getOpfPath(findFileHeader);
					logError("EpubReader tryGetFirstImage", "optPath:".concat(opfPath));
					FileHeader findFileHeader2 = epubReader.findFileHeader(opfPath, false);
					if (findFileHeader2 == null) {
						break lookup;
					}
					String directoryPrefix = getDirectoryPrefix(opfPath);
					if (directoryPrefix != null) {
						logError("getPrefixAddress", directoryPrefix);
						epubReader.extra = directoryPrefix;
					}
					String findSpineItemPath = findSpineItemPath(epubArchive, findFileHeader2);
					if (findSpineItemPath == null) {
						break lookup;
					}
					loadImageByPath = epubReader.loadImageByPath(findSpineItemPath, i, i2);
				}
			} catch (Throwable th) {
				closeQuietly(epubArchive, th);
				throw th;
			}
			epubArchive.close();
			return loadImageByPath;
		} catch (Exception e) {
			Log.e("EpubReader tryGetFirstImage", Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Returns the href of the first spine itemref whose idref names an application/xhtml+xml
	 * manifest item, exactly as written in the file. Returns null if none is found before </spine>
	 * or the end of the document. Items are recorded only while <manifest> is open, so the
	 * manifest must come before the spine. Namespace processing is off, so element names are
	 * matched literally.
	 */
	public static final String findSpineItemPath(ZipFile epubArchive, FileHeader epubFileHeader) throws IOException, XmlPullParserException {
		String str = null;
		ZipInputStream openEntry = epubArchive.getInputStream(epubFileHeader);
		try {
			XmlPullParser newPullParser = Xml.newPullParser();
			newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
			newPullParser.setInput(openEntry, null);
			int eventType = newPullParser.getEventType();
			// manifest item id -> href of xhtml documents
			HashMap hashMap = new HashMap();
			boolean z = false;
			boolean z2 = false;
			parse:
			while (eventType != 1) {
				// Event 2 is START_TAG, 3 is END_TAG and 1 is END_DOCUMENT.
				if (eventType != 2) {
					if (eventType == 3) {
						String name = newPullParser.getName();
						if (Intrinsics.areEqual(name, "manifest")) {
							z = false;
						} else if (Intrinsics.areEqual(name, "spine")) {
							break;
						}
					}
					eventType = newPullParser.next();
				} else {
					String name2 = newPullParser.getName();
					if (name2 != null) {
						// The switch is on the name's hashCode, and each case confirms with equals
						// so a colliding name falls through to next().
						switch (name2.hashCode()) {
							case 3242771:
                                if (!name2.equals("item") || !z || !Intrinsics.areEqual(newPullParser.getAttributeValue(null, "media-type"), "application/xhtml+xml")) {
                                    eventType = newPullParser.next();
                                    break;
                                }
                                hashMap.put(newPullParser.getAttributeValue(null, "id"), newPullParser.getAttributeValue(null, "href"));
                                eventType = newPullParser.next();
                                break;
                            case 109645923:
                                if (!name2.equals("spine")) {
                                    eventType = newPullParser.next();
                                    break;
                                }
                                z2 = true;
                                eventType = newPullParser.next();
                                break;
                            case 130625071:
                                if (!name2.equals("manifest")) {
                                    eventType = newPullParser.next();
                                    break;
                                }
                                z = true;
                                eventType = newPullParser.next();
                                break;
                            case 2116223136:
                                if (!name2.equals("itemref") || !z2) {
                                    eventType = newPullParser.next();
                                    break;
                                }
                                // An itemref whose idref is not a recorded xhtml item is skipped,
                                // and parsing goes on.
                                if ((str = (String) hashMap.get(newPullParser.getAttributeValue(null, "idref"))) != null) {
                                    break parse;
                                }
                                eventType = newPullParser.next();
                                break;
                            default:
                                eventType = newPullParser.next();
                                break;
                        }
					} else {
						eventType = newPullParser.next();
					}
				}
			}
		} catch (Throwable th2) {
			closeQuietly(openEntry, th2);
			throw th2;
		}
		openEntry.close();
		return str;
	}

	public abstract void setFullscreen(boolean z);
	public abstract void setStatusBarVisible(boolean z);
	
	public void onResume() {}
	public void onPause() {}
	
}
