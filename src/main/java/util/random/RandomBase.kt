package util.random

import java.util.Random

/**
 * A RandomSource that draws from the java.util.Random that impl() returns.
 */
abstract class RandomBase : RandomSource() {
    abstract fun impl(): Random

    override fun nextInt(): Int = impl().nextInt()
}
