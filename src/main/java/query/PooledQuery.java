/*
 * Reusable SQL query holder that records bound arguments and later replays them onto another
 * SqlBinder. acquire takes the pooled instance with the smallest sufficient capacity from a shared
 * TreeMap keyed by capacity, or allocates a new one. release puts the instance back and trims the
 * pool. Each bind call stores a type code and a value at its 1-based index. bindTo replays indices
 * 1 through argCount according to their stored types.
 */
package query;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sql.SqlBinder;
import sql.SqlQuery;

public class PooledQuery implements SqlQuery, SqlBinder {
    /**
     * Holds at most one instance per capacity, since putting a second one replaces the first.
     * acquire and release synchronize on this map.
     */
    static final TreeMap<Integer, PooledQuery> POOL = new TreeMap<>();
    // Bound type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    private volatile String sql;
    final String[] stringValues;
    final long[] longValues;
    final double[] doubleValues;
    int argCount;
    final byte[][] blobValues;
    final int capacity;

    @Override
    public void bindNull(int index) {
        types[index] = 1;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = 3;
        doubleValues[index] = value;
    }

    private PooledQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because indices start at 1, so index capacity itself is valid.
        final int size = capacity + 1;
        this.types = new int[size];
        this.longValues = new long[size];
        this.doubleValues = new double[size];
        this.stringValues = new String[size];
        this.blobValues = new byte[size][];
    }

    public static PooledQuery acquire(String sql, int argCount) {
        synchronized (PooledQuery.POOL) {
            // Picks the smallest capacity at or above argCount; for example, a pool of {2, 5, 8}
            // with argCount 4 takes the 5-capacity instance.
            Map.Entry<Integer, PooledQuery> entry = POOL.ceilingEntry(argCount);
            if (entry != null) {
                POOL.remove(entry.getKey());
                PooledQuery query = entry.getValue();
                // init replaces only sql and argCount, so slots that are not rebound still hold
                // their values from the previous use.
                query.init(sql, argCount);
                return query;
            }
        }
        // New instances are built outside the lock and size their arrays to exactly argCount.
        PooledQuery query = new PooledQuery(argCount);
        query.init(sql, argCount);
        return query;
    }

    private static void trimPool() {
        // Past 15 entries, the pool is cut back to 10 by dropping the largest capacities; for
        // example, 16 entries lose the 6 biggest.
        if (POOL.size() > 15) {
            int excess = POOL.size() - 10;

            // Each step calls next in the body before the update calls remove, as Iterator.remove
            // requires.
            for (Iterator iterator = POOL.descendingKeySet().iterator(); excess-- > 0; iterator.remove()) {
                iterator.next();
            }
        }
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = 2;
        longValues[index] = value;
    }

    @Override
    public String sql() {
        return sql;
    }

    @Override
    public void bindTo(SqlBinder binder) {
        // An index never bound keeps type 0, matches no case and is skipped.
        for (int index = 1; index <= argCount; index++) {
            switch (types[index]) {
                case 2:
                    binder.bindLong(index, longValues[index]);
                    break;
                case 3:
                    binder.bindDouble(index, doubleValues[index]);
                    break;
                case 4:
                    binder.bindString(index, stringValues[index]);
                    break;
                case 5:
                    binder.bindBlob(index, blobValues[index]);
                    break;
                case 1:
                    binder.bindNull(index);
                    break;
            }
        }
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = 5;
        blobValues[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = 4;
        stringValues[index] = value;
    }

    @Override
    public void close() {

    }

    public void release() {
        synchronized (PooledQuery.POOL) {
            // Keyed by capacity rather than argCount, so the instance can later serve any argCount
            // up to its capacity.
            PooledQuery.POOL.put(capacity, this);
            PooledQuery.trimPool();
        }
    }
}
