/*
 * Holds typed extras in an internal map keyed by Key objects. Each subclass defines get, and Empty
 * returns null for every key.
 */
package viewmodel

public abstract class CreationExtras {

    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    public abstract operator fun <T : Any?> get(key: Key<T>): T?

    public interface Key<T>

    public object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>):  T? {
            return null
        }
    }
}
