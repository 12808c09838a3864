package di

import androidx.fragment.app.Fragment
import app.provider.getDependencies

/**
 * The component named by [key], built from the dependencies that [fragment]'s host provides.
 */
fun getComponent(key: ComponentKey, fragment: Fragment): Any = when (key) {
    ComponentKey.USAGE -> DaggerUsageComponent.factory().create(UsageModule(getDependencies(fragment)))
}
