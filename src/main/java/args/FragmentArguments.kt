package args

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import property.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in the fragment's arguments under the property's name, so the value
 * outlives the fragment instance when it is recreated.
 */
private class ArgumentProperty<V>(
    private val read: Bundle.(String) -> V?,
    private val write: Bundle.(String, V?) -> Unit
) : ReadWriteProperty<Fragment, V?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): V? =
        thisRef.arguments?.read(property.name)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: V?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.write(property.name, value)
    }
}

fun stringArgument(): ReadWriteProperty<Fragment, String?> =
    ArgumentProperty({ getString(it) }, { key, value -> putString(key, value) })

/** Kept as a CharSequence in the arguments. */
fun textArgument(): ReadWriteProperty<Fragment, String?> =
    ArgumentProperty({ getCharSequence(it)?.toString() }, { key, value -> putCharSequence(key, value) })

fun <T : Parcelable> parcelableArgument(): ReadWriteProperty<Fragment, T?> =
    ArgumentProperty({ getParcelable<T>(it) }, { key, value -> putParcelable(key, value) })
