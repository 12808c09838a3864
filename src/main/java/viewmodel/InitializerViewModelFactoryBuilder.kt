/*
 * Collects ViewModelInitializer entries one class at a time, then builds an
 * InitializerViewModelFactory from them.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

public class InitializerViewModelFactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (creationExtras: CreationExtras) -> T
    ) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    public fun build(): ViewModelProvider.Factory {
        // toTypedArray copies the list, so initializers added after build do not reach a factory
        // that was already built.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
