/*
 * Copies the entries of the given extras into its own map when constructed, then lets callers add
 * or replace values by key.
 */
package viewmodel

public class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> get(key: Key<T>): T? = map[key] as T?

    public fun <T> set(key: Key<T>, t: T) {
        map[key] = t
    }
}
