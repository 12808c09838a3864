/*
 * A ViewModelProvider factory that builds a ViewModel by running the initializer registered for
 * the requested class. It passes the given CreationExtras to that initializer, or Empty when
 * ViewModelProvider calls the one-argument create.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

public class InitializerViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    /**
     * What ViewModelProvider calls: the initializers get no extras.
     */
    public override fun <T : ViewModel> create(modelClass: Class<T>): T =
        create(modelClass, CreationExtras.Empty)

    public fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // The last initializer registered for the class wins
        var viewModel: T? = null
        for (initializer in initializers) {
            // Matching uses exact Class equality, so an initializer for a superclass or subclass
            // of the requested class is not used.
            if (initializer.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.initializer(extras) as? T
            }
        }
        // If no initializer matched, requireNotNull throws IllegalArgumentException naming the
        // class.
        return requireNotNull(viewModel) {
            "No initializer set for given class ${modelClass.name}"
        }
    }
}
