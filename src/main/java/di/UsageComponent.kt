package di

import app.usage2.StatusFragment
import app.usage2.UsageFragment
import app.usage2.UsageFragment2
import dagger.Component

/**
 * Injects the usage and status screens from the dependencies of their host (see [UsageModule]).
 */
@Component(modules = [UsageModule::class])
internal interface UsageComponent {
    fun inject(fragment: StatusFragment)

    fun inject(fragment: UsageFragment)

    fun inject(fragment: UsageFragment2)

    @Component.Factory
    interface Factory {
        fun create(module: UsageModule): UsageComponent
    }
}
