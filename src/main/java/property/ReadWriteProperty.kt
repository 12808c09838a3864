/*
 * Extends Kotlin's ReadOnlyProperty with a setValue operator, so one delegate serves both reads
 * and writes of a var.
 */
package property

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> : ReadOnlyProperty<T, V> {
    operator override fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
