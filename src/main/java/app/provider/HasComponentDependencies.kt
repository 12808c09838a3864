/*
 * Exposes instances keyed by Class, which getDependencies returns for fragments.
 */
package app.provider

interface HasComponentDependencies {
    val dependencies: Map<Class<Any>, Any>
}
