package util.random

import org.junit.Assert.*
import org.junit.Test
import kotlin.concurrent.thread

class StorageRandomTest {

    @Test
    fun eachThreadDrawsFromItsOwnRandom() {
        val random = StorageRandom()
        var other: java.util.Random? = null
        thread { other = random.impl() }.join()

        assertSame(random.impl(), random.impl())
        assertNotSame(random.impl(), other)
        RandomSource.nextInt()
        random.nextInt()
    }
}
