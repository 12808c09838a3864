/*
 * Abstract int source whose companion object is itself a RandomSource, sending every nextInt call
 * to one shared platform default random.
 */
package util.random

import platform.PlatformRandoms
import java.io.Serializable

abstract class RandomSource {
    companion object : RandomSource(), Serializable {
        private val shared = PlatformRandoms.defaultRandom()

        override fun nextInt(): Int {
            return shared.nextInt()
        }
    }

    abstract fun nextInt(): Int
}
