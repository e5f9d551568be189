/*
 * Drives one Robolectric run of the real app and asserts nothing. start may first seed the library
 * preference and call grantStorage. It then resolves the launcher activity class from the package
 * manager, builds it through setup and gives the main looper about three seconds of idle rounds.
 * Last, it draws the decor view into a bitmap sized to the view.
 */
package com.selretia.renvovio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.preference.PreferenceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app (README: "Start the app"), not a test: Robolectric is the host here. It launches
 * the manifest's LAUNCHER activity, brings it to resumed and writes a PNG of its window to
 * target/screenshots/main.png. With -Dlibrary=DIR, DIR is stored first as the library folder,
 * in the preference the app reads at start, and storage access is granted.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // An unset or empty property means no library is stored, and the app starts with the
        // preferences it already has.
        val library = System.getProperty("library").orEmpty()
        if (library.isNotEmpty()) {
            // commit writes synchronously, so the folder is stored before the activity is built
            // and reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_preview_confirmation), File(library).absolutePath)
                .commit()
            grantStorage(app)
        }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, resume and becoming visible before it is
        // returned.
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Each of the 30 rounds runs the queued main-looper work and then sleeps 100 ms.
        // Background work thus gets about three seconds to post its results.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if that width
        // or height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        // The folder is resolved against the working directory, and an existing main.png is
        // overwritten.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${launcher.simpleName}; screenshot: ${out.absolutePath}")
    }
}
