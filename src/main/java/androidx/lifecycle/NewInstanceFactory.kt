/*
 * A ViewModel factory with three create overloads that all reach the one-argument create(Class).
 * The KClass overload is final and the extras overload drops its extras, so a subclass that
 * overrides create(Class) alone decides every creation. The companion's instance is exposed to
 * Java as a plain static field through @JvmField and starts null.
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import app.accessibility.ByteUtils
import kotlin.reflect.KClass

open class NewInstanceFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ByteUtils.newInstance(modelClass)
    }

    /**
     * Extras are ignored; every creation path ends in create(modelClass), which takes only the class.
     */
    final override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
        create(modelClass.java, extras)

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        create(modelClass)

    companion object {
        @JvmField
        var instance: NewInstanceFactory? = null
    }
}
