/*
 * Tests that StorageRandom.impl returns one Random per thread: the same one on every call from
 * that thread, and a different one on another thread.
 */
package util.random

import org.junit.Assert.*
import org.junit.Test
import kotlin.concurrent.thread

class StorageRandomTest {

    @Test
    fun eachThreadDrawsFromItsOwnRandom() {
        val random = StorageRandom()
        var other: java.util.Random? = null
        // join waits for the other thread to finish, so other is set before the asserts read it.
        thread { other = random.impl() }.join()

        assertSame(random.impl(), random.impl())
        assertNotSame(random.impl(), other)
        // nextInt draws from this thread's Random.
        random.impl().setSeed(42)
        assertEquals(java.util.Random(42).nextInt(), random.nextInt())
    }
}
