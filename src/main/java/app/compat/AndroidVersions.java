/*
 * Reports whether the device runs API 33 or later, or a level-32 preview build named Tiramisu or
 * later. Class loading passes four fixed values to SdkExtensions.register.
 */
package app.compat;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import java.util.Locale;

public abstract class AndroidVersions {
    public static final boolean isTiramisuOrLater() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            return true;
        }
        if (sdkInt >= 32) {
            String codeName = Build.VERSION.CODENAME;
            Intrinsics.checkNotNullExpressionValue(codeName, "CODENAME");
            // Both sides are uppercased with Locale.ROOT, so "Tiramisu" compares equal and passes,
            // while a release build ("REL") never does.
            return (!"REL".equals(codeName)) && (codeName.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) >= 0);
        }
        return false;
    }

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        SdkExtensions extensions = SdkExtensions.INSTANCE;
        if (sdkInt >= 30) extensions.register(30);
        if (sdkInt >= 30) extensions.register(31);
        if (sdkInt >= 30) extensions.register(33);
        if (sdkInt >= 30) extensions.register(1000000);
    }
}
