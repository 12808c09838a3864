/*
 * Checks that a factory from InitializerViewModelFactoryBuilder builds a ViewModel with the last
 * initializer added for its class. Asking ViewModelProvider for a class with no initializer throws
 * IllegalArgumentException, and its message names that class.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.*
import org.junit.Test

class InitializerViewModelFactoryTest {
    class Counter(val start: Int) : ViewModel()
    class Other : ViewModel()

    @Test
    fun providerBuildsWithTheLastInitializerOfTheClass() {
        val factory = InitializerViewModelFactoryBuilder().apply {
            addInitializer(Counter::class) { Counter(1) }
            addInitializer(Counter::class) { Counter(2) }
        }.build()
        val provider = ViewModelProvider(ViewModelStore(), factory)

        /**
         * A start of 2 means the second initializer built the ViewModel, not the first.
         */
        assertEquals(2, provider.get(Counter::class.java).start)
        val error = assertThrows(IllegalArgumentException::class.java) { provider.get(Other::class.java) }
        assertEquals("No initializer set for given class ${Other::class.java.name}", error.message)
    }
}
