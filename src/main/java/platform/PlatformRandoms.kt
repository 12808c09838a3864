package platform

import util.random.RandomSource
import util.random.StorageRandom

/**
 * The platform's default source of random numbers: a per-thread java.util.Random.
 */
object PlatformRandoms {
    fun defaultRandom(): RandomSource = StorageRandom()
}
