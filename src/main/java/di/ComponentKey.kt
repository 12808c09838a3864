package di

/**
 * The Dagger components that screens look up with [getComponent].
 */
enum class ComponentKey {
    USAGE
}
