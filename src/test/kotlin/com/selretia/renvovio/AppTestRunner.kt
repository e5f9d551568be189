/*
 * Sets up Robolectric for the app's tests so every test class run with it gets the same
 * class-loader rule and the same per-test lifecycle. createClassLoaderConfig starts from
 * Robolectric's own configuration and adds only the 7-Zip-JBinding package exclusion.
 * getTestLifecycleClass points Robolectric at the nested Lifecycle. Robolectric creates that
 * Lifecycle and calls beforeTest before each test method runs.
 */
package com.selretia.renvovio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method

/**
 * The runner of every Robolectric test here. 7-Zip-JBinding loads its native library once per
 * JVM, from a fixed path; it is kept out of Robolectric's sandbox class loaders so that two
 * sandboxes never load it twice.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Built for each test method from the parent's configuration, so all of Robolectric's defaults
     * stay in place apart from the one excluded package.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("net.sf.sevenzipjbinding").build()

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = Lifecycle::class.java

    /**
     * Decodes a file descriptor on the test thread before each test. Robolectric's native
     * graphics look up their JNI classes on the first such decode, and the process aborts
     * ("Class not found: java/nio/FloatBuffer") when that first decode runs on one of the app's
     * worker threads, as the bookshelf's cover loading does.
     */
    class Lifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            // A 1x1 PNG is written to a temp file so that there is a real file descriptor to
            // decode, which is the call the warm-up needs.
            val file = File.createTempFile("warm-up", ".png")
            file.outputStream().use {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            FileInputStream(file).use { BitmapFactory.decodeFileDescriptor(it.fd) }
            // The stream is already closed by use when the file is deleted, and the decoded bitmap
            // is thrown away.
            file.delete()
        }
    }
}
