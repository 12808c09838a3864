/*
 * Resolves a fragment's dependency map from the nearest ancestor fragment implementing
 * HasComponentDependencies, or failing that from the activity's application. If neither provides
 * one, it throws IllegalStateException.
 */
package app.provider

import androidx.fragment.app.Fragment

fun getDependencies(fragment: Fragment): Map<Class<Any>, Any> {
    // Walk up to the closest parent fragment that provides dependencies
    var parent = fragment.parentFragment
    while (parent != null && parent !is HasComponentDependencies) {
        parent = parent.parentFragment
    }

    val component = parent as HasComponentDependencies? ?: (if (fragment.activity?.application is HasComponentDependencies) {
        fragment.activity?.application as HasComponentDependencies
    } else throw IllegalStateException("Can not find suitable dagger provider for $fragment"))

    return component.dependencies
}
