package androidx.lifecycle

import a0.l_2
import app.accessibility.ByteUtils
import kotlin.reflect.KClass

open class U_2 : T_2 {

    override fun <T : Q_2> a(modelClass: Class<T>): T {
        return ByteUtils.newInstance(modelClass)
    }

    /**
     * Extras are ignored; every creation path ends in a(), which takes only the class.
     */
    final override fun <T : Q_2> b(modelClass: KClass<T>, extras: l_2): T =
        c(modelClass.java, extras)

    override fun <T : Q_2> c(modelClass: Class<T>, extras: l_2): T =
        a(modelClass)

    companion object {
        @JvmField
        var a: U_2? = null
    }
}
