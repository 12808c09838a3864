package app.usage2

import androidx.fragment.app.Fragment
import di.ComponentKey
import di.UsageComponent
import di.getComponent

/**
 * The usage component of a status or usage fragment.
 */
internal object Injector {
    fun component(fragment: Fragment): UsageComponent =
        getComponent(ComponentKey.USAGE, fragment) as UsageComponent
}
