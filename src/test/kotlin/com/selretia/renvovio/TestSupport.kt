/*
 * Holds setup shared by the Robolectric tests. StartApp and BookshelfTest call grantStorage before
 * the launcher activity is built.
 */
package com.selretia.renvovio

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import org.robolectric.Shadows.shadowOf

/** Grants all-files access (API 30+), which the bookshelf checks before it lists the library. */
fun grantStorage(context: Context) {
    // The uid is mapped to the package first, so the app-op mode set next applies to that
    // package's uid.
    shadowOf(context.packageManager).setPackagesForUid(Process.myUid(), context.packageName)
    shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode("android:manage_external_storage", Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
    // Environment.isExternalStorageManager() reads the first external volume; Robolectric has none by default.
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
}
