/*
 * Holds a SQL string and its bind arguments in per-type arrays so the query can be replayed onto
 * any SupportSQLiteProgram through bindTo. Instances are recycled through a static pool keyed by
 * capacity: obtain takes the smallest pooled instance that fits or allocates a new one, and
 * release puts it back and trims the pool. Each bind call records a type code for its index, and
 * bindTo reads that code to choose the matching program call.
 */
package app.db.statement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class PooledSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    void init(String query, int bindArgCount) {
        this.sql = query;
        this.bindArgCount = bindArgCount;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return bindArgCount;
    }

    @Override
    public void close() {
        // Nothing to do.
    }

    @Override
    public void bindNull(int index) {
        // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob; the index is used directly
        // because the arrays have one extra slot.
        bindTypes[index] = 1;
    }

    @Override
    public void clearBindings() {
        // Back to "never bound" (0) for every index.
        Arrays.fill(bindTypes, 0);
        // Only the reference arrays are cleared; leftover longs and doubles are ignored because
        // their type code is now 0.
        Arrays.fill(stringValues, null);
        Arrays.fill(blobValues, null);
    }

    // Released queries, keyed by capacity.
    static final TreeMap<Integer, PooledSqlQuery> pool = new TreeMap<>();

    final int capacity;
    private final int[] bindTypes;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;
    int bindArgCount;
    private volatile String sql;



    private PooledSqlQuery(int capacity) {
        this.capacity = capacity;
        // A capacity of 3 gives arrays of length 4, so indices 1 to 3 are valid and slot 0 is
        // never used.
        int size = capacity + 1; // bind indices start at 1
        bindTypes = new int[size];
        longValues = new long[size];
        doubleValues = new double[size];
        stringValues = new String[size];
        blobValues = new byte[size][];
    }

    public static PooledSqlQuery obtain(String sql, int argCount) {
        synchronized (pool) {
            // Find smallest pooled statement with capacity >= argCount
            final Map.Entry<Integer, PooledSqlQuery> entry =
                    pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                final PooledSqlQuery query = entry.getValue();
                query.init(sql, argCount);
                return query;
            }
        }
        // Allocation happens outside the lock, and the new instance's capacity equals argCount
        // exactly.
        PooledSqlQuery query = new PooledSqlQuery(argCount);
        query.init(sql, argCount);
        return query;
    }



    @Override
    public void bindString(int index, String value) {
        bindTypes[index] = 4;
        stringValues[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        bindTypes[index] = 3;
        doubleValues[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] bytes) {
        bindTypes[index] = 5;
        blobValues[index] = bytes;
    }

    @Override
    public void bindLong(int index, long value) {
        bindTypes[index] = 2;
        longValues[index] = value;
    }

    /**
     * Returns this query to the pool.
     */
    public void release() {
        synchronized (pool) {
            // An instance already pooled under the same capacity is replaced and dropped.
            pool.put(capacity, this);
            trimPool();
        }
    }

    private static void trimPool() {
        final int desiredSize = 10;
        // Trimming starts only above 15 entries and then cuts down to 10 by removing the largest
        // capacities, so 16 entries lose their 6 largest.
        if (pool.size() > desiredSize + 5) {
            int remove = pool.size() - desiredSize;
            final Iterator<Integer> iterator =
                    pool.descendingKeySet().iterator(); // remove from largest keys
            while (remove-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int i = 1; i <= bindArgCount; i++) {
            // Index 0 is skipped, and type 0 matches no case, so an index that was never bound is
            // left unbound on the program.
            final int argType = bindTypes[i];
            switch (argType) {
                case 5:
                    program.bindBlob(i, blobValues[i]);
                    break;
                case 4:
                    program.bindString(i, stringValues[i]);
                    break;
                case 3:
                    program.bindDouble(i, doubleValues[i]);
                    break;
                case 2:
                    program.bindLong(i, longValues[i]);
                    break;
                case 1:
                    program.bindNull(i);
                    break;
            }
        }
    }

}
