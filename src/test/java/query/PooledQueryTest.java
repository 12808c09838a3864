/*
 * Tests PooledQuery, whose acquire(sql, capacity) takes a query from a shared static POOL or makes
 * one, and whose release puts it back. POOL is a sorted map keyed by capacity, so it is cleared
 * before each test to stop earlier tests' queries leaking in. A Recorder stands in for the SQL
 * binder and lists each binding as "index=value".
 */
package query;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import sql.SqlBinder;

public class PooledQueryTest {
    static final class Recorder extends ArrayList<String> implements SqlBinder {
        public void bindNull(int i) { add(i + "=null"); }
        public void bindLong(int i, long v) { add(i + "=" + v); }
        public void bindDouble(int i, double v) { add(i + "=" + v); }
        public void bindString(int i, String v) { add(i + "=" + v); }
        /**
         * A blob is recorded by its length only.
         */
        public void bindBlob(int i, byte[] v) { add(i + "=blob" + v.length); }
        public void close() { }
    }

    @Before
    public void emptyPool() {
        PooledQuery.POOL.clear();
    }

    @Test
    public void bindsInOrderAndIsReusedForTheSmallestFittingCapacity() {
        PooledQuery query = PooledQuery.acquire("SELECT * FROM s WHERE a=? AND b=? AND c=? AND d=?", 4);
        query.bindString(1, "x");
        query.bindLong(2, 7);
        query.bindNull(3);
        query.bindBlob(4, new byte[2]);
        Recorder binder = new Recorder();
        query.bindTo(binder);
        assertEquals(List.of("1=x", "2=7", "3=null", "4=blob2"), binder);
        query.release();

        PooledQuery.acquire("SELECT 1", 8).release();
        // After capacities 4 and 8 are released, asking for 3 must return the 4-capacity object
        // with its SQL replaced.
        assertSame(query, PooledQuery.acquire("SELECT ?", 3));
        assertEquals("SELECT ?", query.sql());
    }

    @Test
    public void poolKeepsTheTenSmallestOnceOverFifteen() {
        // Releases capacities 1 to 16 in turn; the pool is expected to hold 10 entries with 10 as
        // the largest key, so the larger capacities are dropped.
        for (int capacity = 1; capacity <= 16; capacity++) {
            PooledQuery.acquire("SELECT 1", capacity).release();
        }
        assertEquals(10, PooledQuery.POOL.size());
        assertEquals(Integer.valueOf(10), PooledQuery.POOL.lastKey());
    }
}
