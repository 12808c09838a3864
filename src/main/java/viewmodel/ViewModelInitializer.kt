package viewmodel

import androidx.lifecycle.ViewModel

/**
 * Pairs a ViewModel class with the function that builds it from CreationExtras; the factory
 * matches on clazz.
 */
public class ViewModelInitializer<T : ViewModel>(
    public val clazz: Class<T>,
    public val initializer: (creationExtras: CreationExtras) -> T
)
