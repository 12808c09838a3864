/*
 * A RandomBase whose backing java.util.Random comes from an ImplStorage held by each instance.
 */
package util.random

import java.util.Random

class StorageRandom : RandomBase() {
    private val implStorage =
        ImplStorage()

    override fun impl(): Random {
        return implStorage.get()
    }
}
